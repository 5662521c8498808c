/*
 * Shows a paged list of the courses in one goods package, identified by the "goods_sn" argument,
 * and loads each page through a presenter that reports back through success, networkError or
 * error. The page and totalPage fields are shared by these paths. onLoadMoreRequested moves page
 * forward, success replaces the list on page 1 and appends to it on later pages, and the failure
 * callbacks step page back. initView must run before any request because it creates the presenter
 * and the adapter that the callbacks use.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.PackageCourseBean
import com.example.gzj.presenter.PackageCoursePresenter
import com.example.gzj.ui.adapter.TeacherClassAdapter
import com.example.gzj.ui.contract.PackageCourseContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView

class PackageCourseFragment : BaseFragment(), PackageCourseContract.View, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private var goodSn: String? = ""
    private var page = 1
    private val limit = 10
    private var totalPage = 1

    private val list: MutableList<ClassDetailBean> = ArrayList()
    private var adapter: TeacherClassAdapter? = null
    private var loadView: LoadingView? = null
    private var presenter: PackageCoursePresenter? = null

    /**
     * This is a member function, so an existing instance is needed to call it; it returns a new
     * fragment with goodsSn stored under "goods_sn".
     */
    fun instance(goodsSn: String): PackageCourseFragment {
        val fragment = PackageCourseFragment()
        val bundle = Bundle()
        bundle.putString("goods_sn", goodsSn)
        fragment.arguments = bundle
        return fragment
    }

    override fun getLayoutId() = R.layout.fragment_class

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no arguments. goodSn can still be null if the key is missing,
        // and load() would then throw.
        goodSn = arguments!!.getString("goods_sn")
    }

    override fun initView() {
        presenter = PackageCoursePresenter()
        presenter!!.init(this)

        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        adapter = TeacherClassAdapter(R.layout.item_teacher_class, list)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setOnItemClickListener(this)
        // Load-more is bound to the same RecyclerView, so scrolling to the footer calls
        // onLoadMoreRequested.
        adapter!!.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.recycler_view))
        loadView = LoadingView(context)
        loadView!!.noData(R.mipmap.icon_no_class, R.string.no_class, R.string.no_class_tips, -1)
        // The first request uses page 1, so success takes the replace branch.
        load()
    }

    override fun loadData() {
    }

    private fun load() {
        presenter!!.load(goodSn!!, page, limit)
    }

    override fun onLoadMoreRequested() {
        // For example, with totalPage 3, requests made at page 1 and page 2 fetch pages 2 and 3;
        // at page 3 the footer is marked as ended.
        if (page < totalPage) {
            page++
            load()
        } else {
            adapter!!.loadMoreEnd()
        }
    }

    override fun success(data: PackageCourseBean) {
        // The header shows data.total from the response, not the number of items loaded so far.
        view!!.findViewById<TextView>(R.id.tv_count).text = "共" + data.total + "门课程"
        val listData = data.data
        // A null or empty page clears every item shown, including earlier pages, and returns
        // before totalPage is updated.
        if (listData == null || listData.size == 0) {
            list.clear()
            adapter!!.notifyDataSetChanged()
            dialog.dismiss()
            return
        }
        totalPage = data.last_page

        if (page == 1) {
            list.clear()
            list.addAll(listData)
            adapter!!.setNewData(list)
            adapter!!.loadMoreComplete()
            // One page in total means there is nothing left to request, so the footer ends at
            // once.
            if (totalPage == 1) {
                adapter!!.loadMoreEnd()
            }
        } else {
            // Later pages go after the existing items, and the footer is reset so it can ask for
            // the next page.
            adapter!!.addData(listData)
            adapter!!.loadMoreComplete()
        }
        dialog.dismiss()
    }

    /**
     * A failed later page steps page back and lets the footer ask for it again.
     */
    override fun networkError() {
        dialog.dismiss()
        if (page > 1) { page -= 1; adapter!!.loadMoreFail() }
    }

    /**
     * Rolls the page back the same way as networkError, and also shows msg as a toast.
     */
    override fun error(msg: String) {
        dialog.dismiss()
        if (page > 1) { page -= 1; adapter!!.loadMoreFail() }
        ToastUtil.showShortToast(context, msg)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes list, the items currently shown.
        Utils.goCourseDetailActivity(activity, list[position])
    }
}
