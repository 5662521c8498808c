/*
 * Shows a course directory in a bottom sheet, either as groups of courses or as a flat list, and
 * lets the user reorder it or open a course. The series goods number, the playing goods number and
 * the first data arrive as arguments, and onCreateView picks the adapter from the is_have_lib
 * flag. Tapping the sort row flips the order and reloads through CourseDirectoryPresenter, whose
 * success, error and networkError callbacks close the loading dialog, and success also refills the
 * list. Both click paths end in checkCourse, which either posts the chosen course on EventBus or
 * shows a purchase prompt.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.model.entity.BottomDirectoryItemBean
import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.model.entity.DirectoryDataBean
import com.example.gzj.presenter.CourseDirectoryPresenter
import com.example.gzj.ui.adapter.FragmentDirectoryAdapter
import com.example.gzj.ui.adapter.FragmentSecondDirectoryAdapter
import com.example.gzj.ui.contract.CourseDirectoryContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.widget.LoadingDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_directory_bottom.view.*
import org.greenrobot.eventbus.EventBus

class DirectoryBottomFragment : BottomSheetDialogFragment(), CourseDirectoryContract.View,
    BaseQuickAdapter.OnItemClickListener, FragmentDirectoryAdapter.OnCourseClickListener {

    private var fragmentView: View? = null
    private var presenter: CourseDirectoryPresenter? = null
    private var loadDialog: LoadingDialog? = null

    /**
     * This backs whichever adapter is active, and success() clears and refills this same instance
     * before handing it to setNewData.
     */
    private var list = ArrayList<CourseDirectoryBean>()
    private var adapter : FragmentDirectoryAdapter? = null
    private var secondAdapter: FragmentSecondDirectoryAdapter? = null
    private var bean : DirectoryDataBean? = null
    
    private var goodSn = ""
    private var sort = "asc"
    private var playGoodSn = ""
    /**
     * A value of 1 means entries are groups holding goods_list children; any other value means the
     * entries are courses themselves.
     */
    private var haveSecond = 0

    /**
     * Returns a new fragment carrying both goods numbers and the parcelled directory data; the
     * receiver itself is not configured.
     */
    fun instance(goodsSn: String, playGoodSn: String, data: DirectoryDataBean): DirectoryBottomFragment {
        val fragment = DirectoryBottomFragment()
        val bundle = Bundle()
        bundle.putString("goods_sn", goodsSn)
        bundle.putString("play_good_sn", playGoodSn)
        bundle.putParcelable("bean", data)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        goodSn = arguments!!.getString("goods_sn")!!
        playGoodSn = arguments!!.getString("play_good_sn")!!
        bean = arguments!!.getParcelable("bean")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_directory_bottom, container, false)
        presenter = CourseDirectoryPresenter()
        presenter!!.init(this)
        loadDialog = LoadingDialog.Builder(activity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()

        // 是否含有二级
        haveSecond = bean!!.is_have_lib
        list.addAll(bean!!.data)
        fragmentView!!.recycler_view.layoutManager = LinearLayoutManager(context)
        // Grouped data gets the adapter that reports parent and child positions to onCourseClick,
        // while flat data gets the adapter whose row taps arrive in onItemClick.
        if (haveSecond == 1) {
            adapter = FragmentDirectoryAdapter(R.layout.item_fragment_directory, list)
            adapter!!.setPlayGoodSn(playGoodSn)
            adapter!!.setOnCourseClickListener(this)
            fragmentView!!.recycler_view.adapter = adapter
        } else {
            secondAdapter = FragmentSecondDirectoryAdapter(R.layout.item_fragment_second_directory, list)
            secondAdapter!!.setPlayGoodSn(playGoodSn)
            fragmentView!!.recycler_view.adapter = secondAdapter
            secondAdapter!!.setOnItemClickListener(this)
        }

        // 排序
        fragmentView!!.ll_sort.setOnClickListener {
            if (sort == "asc") {
                sort = "desc"
                fragmentView!!.tv_sort.text = context!!.getString(R.string.desc)
                fragmentView!!.iv_sort.setImageResource(R.mipmap.icon_desc)
            } else {
                sort = "asc"
                fragmentView!!.tv_sort.text = context!!.getString(R.string.asc)
                fragmentView!!.iv_sort.setImageResource(R.mipmap.icon_asc)
            }
            loadDialog!!.show()
            // Requests page 1 with a page size of 1000 in the new order, so a directory of up to
            // 1000 entries comes back as one page.
            presenter!!.load(goodSn, sort, 1, 1000)
        }

        // 切换系列课
        fragmentView!!.ll_series.setOnClickListener {
            dismiss()
            activity!!.onBackPressed()
        }

        // 关闭
        fragmentView!!.tv_close.setOnClickListener {
            dismiss()
        }
        return fragmentView
    }

    override fun success(data: DirectoryDataBean) {
        loadDialog!!.dismiss()
        // The flag is re-read from the response because it decides which adapter is refreshed and
        // the value sent with later events.
        haveSecond = data.is_have_lib
        list.clear()
        list.addAll(data.data)
        if (haveSecond == 1) {
            adapter!!.setNewData(list)
        } else {
            secondAdapter!!.setNewData(list)
        }
    }

    override fun networkError() {
        loadDialog!!.dismiss()
    }

    override fun error(msg: String) {
        loadDialog!!.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        checkCourse(list[position])
    }

    override fun onCourseClick(parentsPosition: Int, childPosition: Int) {
        // Resolves the tapped child inside its group, e.g. parent 2, child 0 is the first entry of
        // list[2].goods_list.
        checkCourse(list[parentsPosition].goods_list[childPosition])
    }

    /**
     * 检查课程
     */
    private fun checkCourse(bean: CourseDirectoryBean) {
        // A trial course always opens; otherwise is_show decides, e.g. is_try 0 with is_show 0
        // shows the purchase toast, while is_try 0 with is_show 1 opens it.
        if (bean.is_try == 1) {
            goCourse(bean)
        } else {
            if (bean.is_show == 0) {
                ToastUtil.showShortToast(context, "需要先购买系列课才能观看该课程~")
            } else {
                goCourse(bean)
            }
        }
    }

    /**
     * 跳转
     */
    private fun goCourse(bean: CourseDirectoryBean) {
        // The event pairs the course with the current haveSecond value, so subscribers also learn
        // which directory layout it came from.
        EventBus.getDefault().post(BottomDirectoryItemBean(haveSecond, bean))
        dismiss()
    }

}
