/*
 * Shows one teacher's classes as a paged list that grows as the user scrolls. onCreate reads the
 * teacher id from the arguments. initView builds the presenter and the adapter, and loadData,
 * which needs that presenter, asks for the current page. The presenter answers through success,
 * networkError or error. page, totalPage and list are the state shared by those callbacks and the
 * load-more handler.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.TeacherClassPresenter
import com.example.gzj.ui.adapter.TeacherClassAdapter
import com.example.gzj.ui.contract.TeacherClassContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView

class TeacherClassFragment : BaseFragment(), TeacherClassContract.View,
    BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private lateinit var presenter: TeacherClassPresenter
    private var teacherId = 0
    private var page = 1
    private var limit = 10
    private var totalPage = 1
    private val list = ArrayList<ClassDetailBean>()
    private lateinit var adapter: TeacherClassAdapter

    /**
     * Builds and returns a new fragment that carries the id under "id"; the fragment it is called
     * on is left unchanged.
     */
    fun instance(id: Int): TeacherClassFragment {
        val fragment = TeacherClassFragment()
        val bundle = Bundle()
        bundle.putInt("id", id)
        fragment.arguments = bundle
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_teacher_class
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws at once if the fragment was created without arguments, so create it through
        // instance.
        teacherId = arguments!!.getInt("id")
    }

    override fun loadData() {
        dialog.show()
        presenter.load(teacherId, page, limit)
    }

    override fun initView() {
        presenter = TeacherClassPresenter()
        presenter.init(this)

        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        adapter = TeacherClassAdapter(R.layout.item_teacher_class, list)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        adapter.setOnItemClickListener(this)
        adapter.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.recycler_view))
        
        loadView = LoadingView(context)
        // Kept until a page comes back empty, when success installs it as the adapter's empty
        // view.
        loadView.noData(R.mipmap.icon_no_class, R.string.no_class, R.string.no_class_tips, -1)

    }

    private lateinit var loadView: LoadingView


    override fun success(data: List<ClassDetailBean>, total: Int) {
        if (data.isEmpty()) {
            list.clear()
            adapter.notifyDataSetChanged()
            adapter.setEmptyView(loadView)
        } else {
            // total is stored as a page count: with total 3, onLoadMoreRequested asks for pages 2
            // and 3 and then ends loading.
            totalPage = total
            // Page 1 replaces the whole list and later pages append. A one-page result ends
            // load-more at once, so the footer doesn't ask for more.
            if (page == 1) {
                list.clear()
                list.addAll(data)
                adapter.setNewData(list)
                adapter.loadMoreComplete()
                if (totalPage == 1) {
                    adapter.loadMoreEnd()
                }
            } else {
                // onItemClick indexes list by adapter position, so the appended rows must reach
                // the same list the adapter shows.
                adapter.addData(data)
                adapter.loadMoreComplete()
            }

        }
        dialog.dismiss()
    }

    override fun networkError() {
        dialog.dismiss()
        // Undo the increment made in onLoadMoreRequested. A failed page 2 sets page back to 1, so
        // the next scroll retries page 2. A failed first load leaves page at 1.
        if (page > 1) { page -= 1; adapter.loadMoreFail() }
    }

    override fun error(msg: String) {
        dialog.dismiss()
        if (page > 1) { page -= 1; adapter.loadMoreFail() }
        ToastUtil.showShortToast(context, msg)
    }

    override fun onLoadMoreRequested() {
        if (page < totalPage) {
            page++
            presenter.load(teacherId, page, limit)
        } else {
            adapter.loadMoreEnd()
        }


    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        Utils.goCourseDetailActivity(activity, list[position])
    }

}
