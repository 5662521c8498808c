/*
 * Runs a keyword search over courses, live classes, packages, articles and questions, and keeps up
 * to ten recent keywords as tags. At start, initView loads the saved history from preferences,
 * wires the search box, the five result lists and the buttons, and asks SelectTagPresenter for
 * suggestion tags. A search saves the keyword first through addToRecord and then calls
 * SearchCoursePresenter. The result comes back in success, which shows at most three items per
 * category. The full response is kept in courseBean so that the "more" rows can pass whole lists
 * on to CourseListActivity.
 */
package com.example.gzj.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.model.entity.QuestionChapterBean
import com.example.gzj.model.entity.SearchCourseBean
import com.example.gzj.model.entity.SearchHistoryBean
import com.example.gzj.presenter.SearchCoursePresenter
import com.example.gzj.presenter.SelectTagPresenter
import com.example.gzj.ui.adapter.InformationListAdapter
import com.example.gzj.ui.adapter.QuestionListAdapter
import com.example.gzj.ui.adapter.TeacherClassAdapter
import com.example.gzj.ui.contract.SearchCourseContract
import com.example.gzj.ui.contract.SelectTagContract
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.google.gson.Gson
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search_course.*

class SearchCourseActivity : BaseActivity(), SearchCourseContract.View, TagFlowLayout.OnTagClickListener, BaseQuickAdapter.OnItemClickListener, MyDialogFragment.OnClickListener, SelectTagContract.View {

    private var presenter: SearchCoursePresenter? = null
    // The current query. It is set from the search box or from a clicked history tag and passed to
    // the presenter by load.
    private var keyword: String = ""
    private var courseAdapter: TeacherClassAdapter? = null
    private var liveAdapter: TeacherClassAdapter? = null
    private var packageAdapter: TeacherClassAdapter? = null
    private var informationAdapter: InformationListAdapter? = null
    private var questionAdapter: QuestionListAdapter? = null
    // These are the preview lists that the adapters display. Each holds at most three items copied
    // from the latest response, and onItemClick indexes into them by position.
    private val courseList: MutableList<ClassDetailBean> = arrayListOf()
    private val liveList: MutableList<ClassDetailBean> = arrayListOf()
    private val packageList: MutableList<ClassDetailBean> = arrayListOf()
    private val informationList: MutableList<InformationListBean> = arrayListOf()
    private val questionList: MutableList<QuestionChapterBean> = arrayListOf()
    // Suggestion tags from SelectTagPresenter. onTagClick reads them by position for taps on
    // flow_layout_select.
    private val selectTagList: MutableList<InformationListBean> = arrayListOf()
    // Search history that is persisted through PrefUtil. Every branch of initView and click leaves
    // it non-null, which addToRecord relies on when it uses bean!!.
    private var bean: SearchHistoryBean? = null
    // The last full search response. goCourseListActivity reads it with !!, so it must have been
    // set by success first.
    private var courseBean: SearchCourseBean? = null
    private var isAdd: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_search_course
    }

    override fun initView() {
        // A stored record is JSON of SearchHistoryBean. If Gson yields null or a bean with no
        // strings, the code falls back to a fresh empty bean and shows the "no record" text.
        if (!TextUtils.isEmpty(PrefUtil.getSearchRecord(context))) {
            bean = Gson().fromJson(PrefUtil.getSearchRecord(context), SearchHistoryBean::class.java)
            if (bean?.strList == null || bean?.strList?.size == 0) {
                bean = SearchHistoryBean()
                ll_history.visibility = View.VISIBLE
                tv_no_search_record.visibility = View.VISIBLE
                flow_layout.visibility = View.GONE
            } else {
                ll_history.visibility = View.VISIBLE
                tv_no_search_record.visibility = View.GONE
                flow_layout.visibility = View.VISIBLE
                nested_result.visibility = View.GONE
                // The tag adapter keeps a reference to this list, and addToRecord later changes
                // bean's list in place.
                val strList: MutableList<String> = bean?.strList!!
                flow_layout.adapter = object : TagAdapter<String>(strList) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        val view: View = LayoutInflater.from(context).inflate(
                                R.layout.item_search_history, flow_layout, false
                        )
                        val textView = view.findViewById<TextView>(R.id.tv_tag_name)
                        textView.text = strList[position]
                        return view
                    }
                }
                flow_layout.setOnTagClickListener(this)
            }
        } else {
            bean = SearchHistoryBean()
            tv_delete.visibility = View.GONE
            ll_history.visibility = View.VISIBLE
            tv_no_search_record.visibility = View.VISIBLE
            flow_layout.visibility = View.GONE
        }
        // Only the IME search action is handled here. Returning false lets the keyboard do its
        // default handling for other actions and for a blank query.
        et_text.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Emptiness is checked on the trimmed text, but the keyword itself is taken
                // untrimmed on the next lines.
                if (TextUtils.isEmpty(et_text.text.toString().trim())) {
                    ToastUtil.showShortToast(context, "搜索内容不能为空")
                    return@OnEditorActionListener false
                }
                // 隐藏键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                keyword = et_text.text.toString()
                // The keyword is recorded before the request is sent, so even a search that fails
                // or finds nothing appears in the history.
                addToRecord()
                load()
                ll_history.visibility = View.GONE
                nested_result.visibility = View.VISIBLE
                return@OnEditorActionListener true
            }
            false
        })
        // All five lists report taps to this activity. onItemClick tells them apart by comparing
        // the adapter instance.
        recycler_course.layoutManager = LinearLayoutManager(context)
        courseAdapter = TeacherClassAdapter(R.layout.item_teacher_class, courseList)
        recycler_course.adapter = courseAdapter
        courseAdapter?.onItemClickListener = this
        recycler_live.layoutManager = LinearLayoutManager(context)
        liveAdapter = TeacherClassAdapter(R.layout.item_teacher_class, liveList)
        recycler_live.adapter = liveAdapter
        liveAdapter?.onItemClickListener = this
        recycler_package.layoutManager = LinearLayoutManager(context)
        packageAdapter = TeacherClassAdapter(R.layout.item_teacher_class, packageList)
        recycler_package.adapter = packageAdapter
        packageAdapter?.onItemClickListener = this
        recycler_information.layoutManager = LinearLayoutManager(context)
        informationAdapter = InformationListAdapter(R.layout.item_information, informationList)
        recycler_information.adapter = informationAdapter
        informationAdapter?.onItemClickListener = this
        recycler_question.layoutManager = LinearLayoutManager(context)
        questionAdapter = QuestionListAdapter(R.layout.item_question_list, questionList)
        recycler_question.adapter = questionAdapter
        questionAdapter?.onItemClickListener = this
        tv_cancel.setOnClickListener {
            onBackPressed()
        }
        // The type numbers 1 to 5 select, in order, the course, live, package, article and
        // question lists in goCourseListActivity.
        ll_course_more.setOnClickListener {
            goCourseListActivity(1)
        }
        ll_live_more.setOnClickListener {
            goCourseListActivity(2)
        }
        ll_package_more.setOnClickListener {
            goCourseListActivity(3)
        }
        ll_information_more.setOnClickListener {
            goCourseListActivity(4)
        }
        ll_question_more.setOnClickListener {
            goCourseListActivity(5)
        }
        ll_support.setOnClickListener {
            StartActivityUtil.start(this@SearchCourseActivity, SupportActivity::class.java)
        }
        tv_delete.setOnClickListener {
            // On confirmation the dialog calls click(), which wipes the stored history.
            val deleteDialog = MyDialogFragment().instance(Constants.DELETE_SEARCH_RECORD)
            deleteDialog.setClickListener(this)
            deleteDialog.show(supportFragmentManager, "删除搜索历史")
        }
        // The search presenter is only created here. load uses presenter!!, so no search can run
        // before initView.
        presenter = SearchCoursePresenter()
        presenter?.init(this)
        // The tag presenter is a local variable and loads once, so the suggestion tags arrive
        // later in success(List).
        val tagPresenter = SelectTagPresenter()
        tagPresenter.init(this)
        tagPresenter.load()
    }

    // Packs the full category list from courseBean, not the three-item preview, together with the
    // type code. The "more" rows become visible only in success, after courseBean has been
    // assigned. The cast to ArrayList is needed because putParcelableArrayList takes ArrayList.
    private fun goCourseListActivity(type: Int) {
        val bundle = Bundle()
        bundle.putInt("type", type)
        when (type) {
            1 -> {
                bundle.putParcelableArrayList("list", courseBean!!.course as ArrayList<ClassDetailBean>)
            }
            2 -> {
                bundle.putParcelableArrayList("list", courseBean!!.live as ArrayList<ClassDetailBean>)
            }
            3 -> {
                bundle.putParcelableArrayList("list", courseBean!!.package_app as ArrayList<ClassDetailBean>)
            }
            4 -> {
                bundle.putParcelableArrayList("list", courseBean!!.article as ArrayList<InformationListBean>)
            }
            5 -> {
                bundle.putParcelableArrayList("list", courseBean!!.question as ArrayList<QuestionChapterBean>)
            }
        }
        StartActivityUtil.start(this, CourseListActivity::class.java, bundle)
    }

    // Shows the BaseActivity progress dialog before the request. success, networkError and error
    // each dismiss it.
    private fun load() {
        dialog.show()
        presenter!!.load(keyword)
    }

    // Both tag layouts share this listener and are told apart by the parent's id. A history tag
    // reruns its search without calling addToRecord, so the history order does not change. A
    // suggestion tag opens TagListActivity with that tag's id and title. Returning false does not
    // mark the tap as consumed.
    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
        if (parent!!.id == R.id.flow_layout) {
            keyword = bean!!.strList[position]
            ll_history.visibility = View.GONE
            nested_result.visibility = View.VISIBLE
            et_text.setText(keyword)
            load()
        } else {
            val bundle = Bundle()
            bundle.putInt("id", selectTagList[position].id)
            bundle.putString("title", selectTagList[position].title)
            StartActivityUtil.start(this, TagListActivity::class.java, bundle)
        }
        return false
    }

    // Keeps the history newest-first, with no duplicates and at most ten entries. For example,
    // with ten stored keywords and a new one "x", the oldest at index 9 is removed and "x" is
    // inserted at index 0, so the size stays ten. A keyword that is already present keeps its
    // position, but the record is still saved again.
    private fun addToRecord() {
        if (bean?.strList == null || bean?.strList?.size == 0) {
            val arrayList: MutableList<String> = arrayListOf(keyword)
            bean!!.strList = arrayList
            PrefUtil.setSearchRecord(context, bean)
        } else {
            if (!bean?.strList!!.contains(keyword)) {
                if (bean?.strList!!.size == 10) {
                    bean?.strList!!.removeAt(9)
                    bean?.strList!!.add(0, keyword)
                } else {
                    bean?.strList!!.add(0, keyword)
                }
            }
            PrefUtil.setSearchRecord(context, bean)
        }

    }

    // Handles the search presenter's result. If all five categories are empty, the result area is
    // hidden and load_view shows the no-result state.
    override fun success(data: SearchCourseBean) {
        dialog.dismiss()
        courseBean = data
        if (data.course.size == 0 && data.live.size == 0 && data.package_app.size == 0 && data.article.size == 0 && data.question.size == 0) {
            nested_result.visibility = View.GONE
            load_view.noData(R.mipmap.icon_no_search, R.string.no_search, R.string.no_search_tips, -1)
            return
        }
        nested_result.visibility = View.VISIBLE
        load_view.visibility = View.GONE
        if (data.course.size == 0) {
            ll_course_result.visibility = View.GONE
        } else {
            ll_course_result.visibility = View.VISIBLE
            // The count label always shows the full server total, even though only a preview is
            // listed below it.
            tv_course_num.text = getString(R.string.search_course_count, data.course.size)
            // The list is cleared first so that a new search replaces the previous preview instead
            // of adding to it.
            courseList.clear()
            // Fewer than four items are shown in full with no "more" row. With four or more, only
            // the first three are shown and "more" appears. For example, five courses give a count
            // of 5, three rows and a visible "more". The live, package, article and question
            // blocks below follow the same rule.
            if (data.course.size < 4) {
                ll_course_more.visibility = View.GONE
                courseList.addAll(data.course)
            } else {
                ll_course_more.visibility = View.VISIBLE
                courseList.addAll(data.course.subList(0, 3))
            }
            courseAdapter!!.setNewData(courseList)
        }
        if (data.live.size == 0) {
            ll_live_result.visibility = View.GONE
        } else {
            ll_live_result.visibility = View.VISIBLE
            tv_live_num.text = getString(R.string.search_live_count, data.live.size)
            liveList.clear()
            if (data.live.size < 4) {
                ll_live_more.visibility = View.GONE
                liveList.addAll(data.live)
            } else {
                ll_live_more.visibility = View.VISIBLE
                liveList.addAll(data.live.subList(0, 3))
            }
            liveAdapter!!.setNewData(liveList)
        }
        if (data.package_app.size == 0) {
            ll_package_result.visibility = View.GONE
        } else {
            ll_package_result.visibility = View.VISIBLE
            tv_package_num.text = getString(R.string.search_package_count, data.package_app.size)
            packageList.clear()
            if (data.package_app.size < 4) {
                ll_package_more.visibility = View.GONE
                packageList.addAll(data.package_app)
            } else {
                ll_package_more.visibility = View.VISIBLE
                packageList.addAll(data.package_app.subList(0, 3))
            }
            packageAdapter!!.setNewData(packageList)
        }
        if (data.article.size == 0) {
            ll_information_result.visibility = View.GONE
        } else {
            ll_information_result.visibility = View.VISIBLE
            tv_information_num.text = getString(R.string.search_information_count, data.article.size)
            informationList.clear()
            if (data.article.size < 4) {
                ll_information_more.visibility = View.GONE
                informationList.addAll(data.article)
            } else {
                ll_information_more.visibility = View.VISIBLE
                informationList.addAll(data.article.subList(0, 3))
            }
            informationAdapter!!.setNewData(informationList)
        }
        if (data.question.size == 0) {
            ll_question_result.visibility = View.GONE
        } else {
            ll_question_result.visibility = View.VISIBLE
            tv_question_num.text = getString(R.string.search_question_count, data.question.size)
            questionList.clear()
            if (data.question.size < 4) {
                ll_question_more.visibility = View.GONE
                questionList.addAll(data.question)
            } else {
                ll_question_more.visibility = View.VISIBLE
                questionList.addAll(data.question.subList(0, 3))
            }
            questionAdapter!!.setNewData(questionList)
        }
    }

    // Handles the tag presenter's result. selectTagList is refilled so that onTagClick positions
    // match the adapter built from the same data.
    override fun success(data: List<InformationListBean>) {
        selectTagList.clear()
        selectTagList.addAll(data)
        // With no tags, the whole suggestion section is hidden and no adapter or listener is
        // attached.
        if (data.isEmpty()) {
            ll_select.visibility = View.GONE
        } else {
            ll_select.visibility = View.VISIBLE
            flow_layout_select.adapter = object : TagAdapter<InformationListBean>(data) {
                override fun getView(parent: FlowLayout?, position: Int, t: InformationListBean?): View {
                    val view: View = LayoutInflater.from(context).inflate(
                            R.layout.item_search_history, flow_layout_select, false
                    )
                    val textView = view.findViewById<TextView>(R.id.tv_tag_name)
                    textView.text = data[position].title
                    return view
                }
            }
            flow_layout_select.setOnTagClickListener(this)
        }
    }

    // Failures only close the progress dialog. Earlier results and visibility states are left as
    // they are.
    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
    }

    // The bundle is filled only for article and question taps. Course, live and package items go
    // through Utils.goCourseDetailActivity with the bean itself.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val bundle = Bundle()
        if (adapter == courseAdapter) {
            Utils.goCourseDetailActivity(this@SearchCourseActivity, courseList[position])
        } else if (adapter == informationAdapter) {
            // The article id is passed as a String, while the question screen below receives Int
            // extras.
            bundle.putString("id", informationList[position].id.toString())
            StartActivityUtil.start(this@SearchCourseActivity, InformationDetailActivity::class.java, bundle)
        } else if (adapter == liveAdapter) {
            Utils.goCourseDetailActivity(this@SearchCourseActivity, liveList[position])
        } else if (adapter == packageAdapter) {
            Utils.goCourseDetailActivity(this@SearchCourseActivity, packageList[position])
        } else if (adapter == questionAdapter) {
            val chapterBean = questionList[position]
            bundle.putInt("id", chapterBean.id)
            bundle.putInt("chapter_id", chapterBean.chapter_id)
            bundle.putString("name", chapterBean.subject_title)
            bundle.putInt("mode", chapterBean.mode)
            bundle.putInt("subject_id", chapterBean.subject_id)
            StartActivityUtil.start(this@SearchCourseActivity, QuestionDetailActivity::class.java, bundle)
        }
    }

    // This is the confirmation callback of the delete dialog. It stores null as the record and
    // resets bean to an empty instance, so a later addToRecord starts a new list.
    override fun click() {
        PrefUtil.setSearchRecord(context, null)
        bean = SearchHistoryBean()
        tv_delete.visibility = View.GONE
        ll_history.visibility = View.VISIBLE
        tv_no_search_record.visibility = View.VISIBLE
        // The history tag layout is hidden rather than given a new adapter, and the "no record"
        // text is shown in its place.
        flow_layout.visibility = View.GONE
    }
}
