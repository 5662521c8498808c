/*
 * Shows search results for one tag: it reads a title and category id from the launching intent,
 * wires four lists (courses, live, packages, articles) to adapters and asks TagListPresenter to
 * load results for that id while a dialog is shown. The presenter answers through success, error
 * or networkError, and each of these dismisses the dialog. success keeps the whole response in
 * courseBean but shows at most three items per section, with a "more" link when a section has four
 * or more. The "more" links read full sections from courseBean, while item clicks index the four
 * capped backing lists.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.model.entity.SearchCourseBean
import com.example.gzj.presenter.TagListPresenter
import com.example.gzj.ui.adapter.InformationListAdapter
import com.example.gzj.ui.adapter.TeacherClassAdapter
import com.example.gzj.ui.contract.TagListContract
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_tag_list.*

/**
 * 标签相关内容搜索
 */
class TagListActivity : BaseActivity(), TagListContract.View,
    BaseQuickAdapter.OnItemClickListener {

    // 分类id
    private var catId = 0

    private lateinit var courseAdapter: TeacherClassAdapter
    // Backing list owned by courseAdapter; success clears and refills this same instance, so the
    // adapter and onItemClick always index the same capped data.
    private val courseList = ArrayList<ClassDetailBean>()

    private lateinit var liveAdapter: TeacherClassAdapter
    private val liveList = ArrayList<ClassDetailBean>()

    private lateinit var packageAdapter: TeacherClassAdapter
    private val packageList = ArrayList<ClassDetailBean>()

    private lateinit var informationAdapter: InformationListAdapter
    // Holds at most three articles, like the other three backing lists.
    private val informationList = ArrayList<InformationListBean>()

    // Last full response from success, with every item in each section; null until the first
    // success.
    private var courseBean: SearchCourseBean? = null

    override fun initView() {
        // The !! throws if the launching intent carries no "title" string.
        val title = intent.getStringExtra("title")!!
        setToolBarTitle(title)
        // Falls back to -1 when no "id" extra is present; the value is passed to the presenter
        // unchanged.
        catId = intent.getIntExtra("id", -1)
        tv_symbol.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_tag_name.text = title
        // 课程列表
        recycler_course.layoutManager = LinearLayoutManager(context)
        courseAdapter =
            TeacherClassAdapter(R.layout.item_teacher_class,
                courseList)
        recycler_course.adapter = courseAdapter
        // All four adapters share this activity as listener; onItemClick tells them apart by
        // comparing adapter references.
        courseAdapter.onItemClickListener = this
        // 直播列表
        recycler_live.layoutManager = LinearLayoutManager(context)
        liveAdapter =
            TeacherClassAdapter(R.layout.item_teacher_class,
                liveList)
        recycler_live.adapter = liveAdapter
        liveAdapter.onItemClickListener = this
        // 套餐列表
        recycler_package.layoutManager = LinearLayoutManager(context)
        packageAdapter =
            TeacherClassAdapter(R.layout.item_teacher_class,
                packageList)
        recycler_package.adapter = packageAdapter
        packageAdapter.onItemClickListener = this
        // 资讯列表
        recycler_information.layoutManager = LinearLayoutManager(context)
        informationAdapter =
            InformationListAdapter(R.layout.item_information,
                informationList)
        recycler_information.adapter = informationAdapter
        informationAdapter.onItemClickListener = this
        // 课程更多
        ll_course_more.setOnClickListener { goCourseListActivity(1) }
        // 直播更多
        ll_live_more.setOnClickListener { goCourseListActivity(2) }
        // 套餐更多
        ll_package_more.setOnClickListener { goCourseListActivity(3) }
        // 资讯更多
        ll_information_more.setOnClickListener { goCourseListActivity(4) }
        // Opens SupportActivity with no extras.
        ll_support.setOnClickListener { StartActivityUtil.start(this, SupportActivity::class.java) }
        // 初始化Presenter
        val presenter =
            TagListPresenter()
        presenter.init(this)
        // Stays visible until success, error or networkError dismisses it.
        dialog.show()
        presenter.load(catId)
    }

    /**
     * 前往课程更多列表页面
     * type：1课程，2直播，3套餐,4资讯
     */
    private fun goCourseListActivity(type: Int) {
        // The bundle carries the type plus the full section list for it, e.g. type 2 sends every
        // live item from courseBean, not just the three on screen.
        val bundle = Bundle()
        bundle.putInt("type", type)
        when (type) {
            1 -> {
                // courseBean!! throws if no response has been stored yet; putParcelableArrayList
                // takes an ArrayList, so the section is cast to one.
                bundle.putParcelableArrayList("list", courseBean!!.course as ArrayList)
            }
            2 -> {
                bundle.putParcelableArrayList("list", courseBean!!.live as ArrayList)
            }
            3 -> {
                bundle.putParcelableArrayList("list", courseBean!!.package_app as ArrayList)
            }
            4 -> {
                bundle.putParcelableArrayList("list", courseBean!!.article as ArrayList)
            }
        }
        StartActivityUtil.start(this, CourseListActivity::class.java, bundle)
    }

    override fun success(data: SearchCourseBean) {
        dialog.dismiss()
        courseBean = data
        // The placeholder is shown only when all four sections are empty; otherwise load_view is
        // hidden and each section is shown or hidden on its own.
        if (data.course.size == 0 && data.live.size == 0 && data.package_app.size == 0 && data.article.size == 0) {
            nested_result.visibility = View.GONE
            load_view.noData(R.mipmap.icon_no_search,
                R.string.no_search, R.string.no_search_tips, -1)
        } else {
            nested_result.visibility = View.VISIBLE
            load_view.visibility = View.GONE
            if (data.course.size == 0) {
                ll_course_result.visibility = View.GONE
            } else {
                ll_course_result.visibility = View.VISIBLE
                // The heading counts the full section, not the shown items.
                tv_course_num.text = getString(R.string.search_course_count, data.course.size)
                courseList.clear()
                // Fewer than four items are all shown and "more" is hidden; with four or more,
                // subList(0, 3) keeps indices 0 to 2, e.g. 7 courses show 3, the count reads 7 and
                // "more" is visible.
                if (data.course.size < 4) {
                    ll_course_more.visibility = View.GONE
                    courseList.addAll(data.course)
                } else {
                    ll_course_more.visibility = View.VISIBLE
                    courseList.addAll(data.course.subList(0, 3))
                }
                // The adapter gets the same list object it was built with, now refilled.
                courseAdapter.setNewData(courseList)
            }
            // 直播
            if (data.live.size == 0) {
                ll_live_result.visibility = View.GONE
            } else {
                ll_live_result.visibility = View.VISIBLE
                tv_live_num.text = getString(R.string.search_live_count, data.live.size)
                liveList.clear()
                // Same three-item cap and "more" rule as courses.
                if (data.live.size < 4) {
                    ll_live_more.visibility = View.GONE
                    liveList.addAll(data.live)
                } else {
                    ll_live_more.visibility = View.VISIBLE
                    liveList.addAll(data.live.subList(0, 3))
                }
                liveAdapter.setNewData(liveList)
            }
            // 套餐
            if (data.package_app.size == 0) {
                ll_package_result.visibility = View.GONE
            } else {
                ll_package_result.visibility = View.VISIBLE
                tv_package_num.text = getString(R.string.search_package_count, data.package_app.size)
                packageList.clear()
                // Same three-item cap and "more" rule as courses.
                if (data.package_app.size < 4) {
                    ll_package_more.visibility = View.GONE
                    packageList.addAll(data.package_app)
                } else {
                    ll_package_more.visibility = View.VISIBLE
                    packageList.addAll(data.package_app.subList(0, 3))
                }
                packageAdapter.setNewData(packageList)
            }
            // 资讯
            if (data.article.size == 0) {
                ll_information_result.visibility = View.GONE
            } else {
                ll_information_result.visibility = View.VISIBLE
                tv_information_num.text = getString(R.string.search_information_count, data.article.size)
                informationList.clear()
                // Same three-item cap and "more" rule as courses.
                if (data.article.size < 4) {
                    ll_information_more.visibility = View.GONE
                    informationList.addAll(data.article)
                } else {
                    ll_information_more.visibility = View.VISIBLE
                    informationList.addAll(data.article.subList(0, 3))
                }
                informationAdapter.setNewData(informationList)
            }
        }
    }

    // Dismisses the dialog without a message; the result views keep whatever state they had.
    override fun networkError() {
        dialog.dismiss()
    }

    // Dismisses the dialog and shows the presenter's message as a short toast.
    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    // position indexes the clicked adapter's capped backing list; an adapter that matches none of
    // the four does nothing.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val bundle = Bundle()
        when {
            adapter == courseAdapter -> Utils.goCourseDetailActivity(this, courseList[position])
            adapter == informationAdapter -> {
                // The article id is sent as a String under "id".
                bundle.putString("id", informationList[position].id.toString())
                StartActivityUtil.start(this, InformationDetailActivity::class.java, bundle)
            }
            adapter == liveAdapter -> {
                Utils.goCourseDetailActivity(this, liveList[position])
            }
            adapter == packageAdapter -> {
                Utils.goCourseDetailActivity(this, packageList[position])
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_tag_list

}
