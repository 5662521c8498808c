/*
 * Builds a tabbed article list: one InformationListFragment per tab in view_pager, switched by
 * sliding_tab. The intent's type decides the path. Type 1 builds a single hidden "全部" tab at once,
 * with no request. Any other type shows the dialog and asks InformationListPresenter for page 1
 * with size 10 for this id, and success builds "全部" plus one tab per returned category.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.InforDataBean
import com.example.gzj.presenter.InformationListPresenter
import com.example.gzj.ui.contract.InformationListContract
import com.example.gzj.ui.fragment.InformationListFragment
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_information_list.*
import java.util.ArrayList

/**
 * @des：资讯列表
 */
class InformationListActivity : BaseActivity(), InformationListContract.View {

    /**
     * Defaults to -1 when the extra is missing and is passed unchanged to the "全部" fragment.
     */
    private var id: Int = -1
    private var type: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_information_list
    }

    override fun initView() {
        id = intent.getIntExtra("id", -1)
        toolbarTitle.text = intent.getStringExtra("title")
        val presenter = InformationListPresenter()
        presenter.init(this)
        type = intent.getIntExtra("type", 0)
        // Type 1 skips the category request entirely.
        if (type == 1) {
            val titles = arrayOf("全部")
            val list: ArrayList<Fragment> = arrayListOf()
            list.add(InformationListFragment().instance(id, 0, type))
            sliding_tab.visibility = View.GONE
            sliding_tab.setViewPager(view_pager, titles, this, list)
        } else {
            dialog.show()
            presenter.load(1, 10, id, type)
        }
    }

    override fun success(data: InforDataBean) {
        val list: ArrayList<Fragment> = arrayListOf()
        // Slot 0 is kept for "全部", so category i goes to title slot i+1 and fragment index i+1.
        // For example, 3 categories give 4 titles and 4 fragments.
        val titles = arrayOfNulls<String>(data.categorys.size + 1)
        titles[0] = "全部"
        list.add(InformationListFragment().instance(id, 0, type))
        // With no categories, only the "全部" tab exists and the tab strip is hidden.
        if (data.categorys.size == 0) {
            sliding_tab.visibility = View.GONE
        } else {
            sliding_tab.visibility = View.VISIBLE
            for (index in data.categorys.indices) {
                titles[index + 1] = data.categorys[index].title
                // Each category fragment gets that category's own id, not the screen's id, plus
                // its tab position.
                list.add(InformationListFragment().instance(data.categorys[index].id!!, index + 1, type))
            }
        }
        sliding_tab.setViewPager(view_pager, titles, this, list)
        sliding_tab.setIndicatorColor(Color.parseColor(Utils.getThemeColor(context)))
        sliding_tab.setTextSelectColor(Color.parseColor(Utils.getThemeColor(context)))
        dialog.dismiss()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * Unlike error, this path dismisses the dialog without showing a toast.
     */
    override fun showFailed(msg: String) {
        dialog.dismiss()
    }

}
