/*
 * Fragment listing a book's directory for the goods_sn passed to newInstance. onCreate reads that
 * key back, and initView wires a BookDirectoryPresenter to this view, binds the adapter to the
 * shared list and starts the load. success replaces the list contents. A tap on an entry posts an
 * OpenMiniProgramBean on EventBus, built from the entry's orderby minus one.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.CourseDirectoryBean
import com.example.gzj.model.entity.OpenMiniProgramBean
import com.example.gzj.presenter.BookDirectoryPresenter
import com.example.gzj.ui.adapter.BookDirectoryAdapter
import com.example.gzj.ui.contract.BookDirectoryContract
import com.example.gzj.util.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * Description :图书目录
 */
class BookDirectoryFragment : BaseFragment(), BookDirectoryContract.View {

    private var goodSn: String? = null
    private var adapter: BookDirectoryAdapter? = null
    /**
     * The same list object is handed to the adapter, so success mutates it in place before
     * refreshing.
     */
    private val list: MutableList<CourseDirectoryBean> = ArrayList()

    companion object {
        @JvmStatic
        fun newInstance(goodSn: String) =
            BookDirectoryFragment().apply {
                arguments = Bundle().apply {
                    putString("goods_sn", goodSn)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            goodSn = it.getString("goods_sn")
        }
    }

    override fun initView() {
        val bookDirectoryPresenter = BookDirectoryPresenter()
        bookDirectoryPresenter.init(this)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        adapter = BookDirectoryAdapter(R.layout.item_book_directory, list)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =
            adapter
        // orderby must be a non-null numeric string, or !! or toInt throws; for example, orderby
        // "3" posts 2.
        adapter!!.setOnItemClickListener { _, _, i ->
            EventBus.getDefault().post(
                OpenMiniProgramBean(list[i].orderby!!.toInt() - 1)
            )
        }
        // Requires the goods_sn argument, which only newInstance supplies.
        bookDirectoryPresenter.load(goodSn!!)
    }

    override fun success(data: List<CourseDirectoryBean>) {
        list.clear()
        list.addAll(data)
        adapter!!.setNewData(list)
    }

    override fun error(msg: String) {
        ToastUtil.showShortToast(context, msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_book_directory
    }

    /**
     * A network failure produces no visible feedback here.
     */
    override fun networkError() {
    }

    override fun loadData() {
    }
}
