/*
 * Shows a paged list of classes for one category, taken from the intent extra "cate_id", with a
 * drop-down that changes the sort order. initView sets up both lists, the listeners and the
 * presenter, then makes the first request. Each request goes through presenter.load, and the
 * answer comes back through success, networkError or error. The fields page, totalPage, sortString
 * and cateId hold the paging and sort state shared by these callbacks: a fresh load resets page to
 * 1, load-more raises it, and a failed load-more lowers it again.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.CourseRankBean
import com.example.gzj.presenter.ClassRankPresenter
import com.example.gzj.ui.adapter.CourseRankAdapter
import com.example.gzj.ui.adapter.TeacherClassAdapter
import com.example.gzj.ui.contract.ClassRankContract
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView
import kotlinx.android.synthetic.main.activity_class_rank.*

class ClassRankActivity : BaseActivity(), ClassRankContract.View, BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    private lateinit var presenter: ClassRankPresenter
    // Sort key sent with every request; it starts as "complex", which matches the drop-down entry
    // checked at startup.
    private var sortString = "complex"
    private lateinit var adapter: TeacherClassAdapter
    // One-based number of the page last requested.
    private var page = 1
    private var limit = 10
    // Set from the total passed to success and compared with page to decide whether load-more
    // should fetch again.
    private var totalPage = 1
    private val list: ArrayList<ClassDetailBean> = arrayListOf()
    private val titleList: ArrayList<CourseRankBean> = arrayListOf()
    private lateinit var titleAdapter: CourseRankAdapter
    private lateinit var loadView: LoadingView
    // Falls back to 0 when the intent carries no "cate_id" extra.
    private var cateId = 0



    override fun initView() {
        setToolBarTitle(R.string.class_list)
        cateId = intent.getIntExtra("cate_id", 0)
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = TeacherClassAdapter(R.layout.item_teacher_class, list)
        recycler_view.adapter = adapter
        adapter.onItemClickListener = this
        adapter.setOnLoadMoreListener(this, recycler_view)
        loadView = LoadingView(context)
        // Becomes the adapter's empty view when a response has no items; its listener goes to the
        // home fragment at index 0.
        loadView.noData(R.mipmap.icon_no_class, R.string.no_class, R.string.no_class_tips, -1)
        loadView.setListener{
            Utils.goHomeFragment(this, 0)
        }
        refresh_layout.setOnRefreshListener(this)

        // Opens the sort drop-down and highlights the sort header
        ll_sort.setOnClickListener {
            ll_sort_window.visibility = View.VISIBLE
            view_bg.visibility = View.VISIBLE
            tv_arrow.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
            tv_sort.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
            tv_arrow.text = getString(R.string.icon_sort_arrow_up)
        }
        view_bg.setOnClickListener {
            windowClose()
        }
        tv_bg.setOnClickListener {
            windowClose()
        }

        // Each entry pairs a label with the sort key sent to the presenter; index 0 must stay
        // "complex" because it is pre-checked to match the initial sortString.
        titleList.add(CourseRankBean(getString(R.string.default_sort), "complex"))
        titleList.add(CourseRankBean(getString(R.string.popular_sort), "popularity"))
        titleList.add(CourseRankBean(getString(R.string.price_up_sort), "lowest"))
        titleList.add(CourseRankBean(getString(R.string.price_down_sort), "highest"))
        recycler_rank.layoutManager = LinearLayoutManager(context)
        titleList[0].isCheck = 1
        titleAdapter = CourseRankAdapter(R.layout.item_course_rank, titleList)
        recycler_rank.adapter = titleAdapter
        titleAdapter.setOnItemClickListener { _, _, position ->
            tv_sort.text = titleList[position].title
            sortString = titleList[position].sortString
            // Leaves exactly one entry checked, the tapped one, so the drop-down highlights only
            // the current sort.
            for(i in 0 until titleList.size){
                if(i == position){
                    titleList[i].isCheck = 1
                }else{
                    titleList[i].isCheck = 0
                }
            }
            titleAdapter.notifyDataSetChanged()
            windowClose()
            // A new sort restarts from page 1, so the result replaces the list instead of being
            // appended.
            load()
        }
        ll_search.setOnClickListener {
            StartActivityUtil.start(this, SearchCourseActivity::class.java)
        }
        // presenter is lateinit, so it must be set up here before load runs on the next line.
        presenter = ClassRankPresenter()
        presenter.init(this)
        load()
    }

    // Hides the drop-down and its background and resets the header to black text and a down arrow;
    // backdrop taps and a sort choice both call it.
    private fun windowClose(){
        ll_sort_window.visibility = View.GONE
        view_bg.visibility = View.GONE
        tv_sort.setTextColor(getColor(R.color.color_black))
        tv_arrow.setTextColor(getColor(R.color.color_666))
        tv_arrow.text = getString(R.string.icon_sort_arrow_down)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_class_rank
    }

    // Initial open, pull-to-refresh and sort changes all use this, so the response is handled as a
    // first page.
    private fun load(){
        dialog.show()
        page = 1
        presenter.load(cateId, sortString, page, limit)
    }

    override fun onRefresh() {
        load()
    }

    override fun success(data: List<ClassDetailBean>, total: Int) {
        // An empty response clears the list and shows loadView on any page, and totalPage keeps
        // its earlier value.
        if(data.isEmpty()){
            list.clear()
            adapter.notifyDataSetChanged()
            adapter.setEmptyView(loadView)
            dialog.dismiss()
            refresh_layout.isRefreshing = false
            return
        }
        totalPage = total
        // A first page replaces the list, and if totalPage is 1 load-more is ended at once; later
        // pages are appended.
        if(page == 1){
            list.clear()
            list.addAll(data)
            adapter.setNewData(list)
            adapter.loadMoreComplete()
            if(totalPage == 1){
                adapter.loadMoreEnd()
            }
        }else{
            adapter.addData(data)
            adapter.loadMoreComplete()
        }
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        // Only load-more failures move page back, so a failed page 3 returns page to 2 and the
        // next load-more asks for 3 again.
        if(page > 1){
            page -= 1
            adapter.loadMoreFail()
        }
    }

    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
        if(page > 1){
            page -= 1
            adapter.loadMoreFail()
        }
    }

    override fun onLoadMoreRequested() {
        // Example: with totalPage 3 and page 3, no request is made and the adapter shows its end
        // state.
        if(page < totalPage){
            page += 1
            presenter.load(cateId, sortString, page, limit)
        }else{
            adapter.loadMoreEnd()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes list, the list handed to the adapter when it was created.
        Utils.goCourseDetailActivity(this, list[position])
    }
}
