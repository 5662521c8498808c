/*
 * Shows the user's collected courses for one category in a list, and lets the user open a course,
 * filter by category, or select rows and delete them after a confirmation dialog.
 * MyCollectionPresenter loads the rows into the shared list through success(List).
 * DeleteFollowPresenter sends the selected ids, and success(String) then reloads the list. Edit
 * mode is tracked by isEdit and changes how a row tap behaves. Each row's isSelect flag is the
 * source of the selection, and getCheckCount rebuilds checkList and the delete label from those
 * flags after every change.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.DeleteFollowPresenter
import com.example.gzj.presenter.MyCollectionPresenter
import com.example.gzj.ui.adapter.MyCollectionAdapter
import com.example.gzj.ui.contract.DeleteFollowContract
import com.example.gzj.ui.contract.MyCollectionContract
import com.example.gzj.ui.fragment.CollectionScreenFragment
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_my_collection.*

/**
 * 收藏
 */
class MyCollectionActivity : BaseActivity(), MyCollectionContract.View, SwipeRefreshLayout.OnRefreshListener
    , CollectionScreenFragment.OnItemClickListener, MyCollectionAdapter.OnCheckChangeListener, BaseQuickAdapter.OnItemChildClickListener
    , DeleteFollowContract.View {
    private lateinit var presenter: MyCollectionPresenter
    // Category sent to MyCollectionPresenter.load; 0 is the starting category, which onItemClick
    // labels as all collections.
    private var collectType = 0
    private lateinit var loadView: LoadingView
    private lateinit var adapter: MyCollectionAdapter
    // The same list instance is handed to the adapter, so rows are changed here in place and then
    // followed by a notify call rather than passed again.
    private val list: MutableList<ClassDetailBean> = ArrayList()
    // Ids of the selected rows, rebuilt by getCheckCount from the isSelect flags; a row's delete
    // button can also replace it with a single id.
    private val checkList: MutableList<Int> = ArrayList()


    // 0 means browse mode and 1 means edit mode; the adapter receives it through setEditState, and
    // onItemChildClick and onKeyDown branch on it.
    private var isEdit = 0

    private lateinit var deletePresenter: DeleteFollowPresenter

    override fun initView() {
        toolbarTitle.text = getString(R.string.my_collect)

        //删除收藏P层
        deletePresenter = DeleteFollowPresenter()
        deletePresenter.init(this)

        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = MyCollectionAdapter(R.layout.item_my_collection, list)
        adapter.setOnCheckChangeListener(this)
        recycler_view.adapter = adapter
        adapter.onItemChildClickListener = this

        tv_state.setTextColor(Color.parseColor(Utils.getThemeColor(context)))

        loadView = LoadingView(context)
        // Shown only when a load returns no rows; its button sends the user to the home fragment
        // at index 0.
        loadView.noData(R.mipmap.icon_no_collection, R.string.no_collection, R.string.no_collection_tips, R.string.go_other)
        loadView.setListener {
            Utils.goHomeFragment(this,0)
        }

        refresh_layout.setOnRefreshListener(this)

        tv_type.setOnClickListener {
            // The picker opens with the current category, and the user's choice comes back through
            // onItemClick.
            val screenFragment = CollectionScreenFragment().instance(collectType)
            screenFragment.setOnItemClickListener(this)
            screenFragment.show(supportFragmentManager, "收藏分类")
        }

        tv_state.setOnClickListener {
            if (isEdit == 0) {
                tv_state.text = getString(R.string.cancel)
                tv_state.setTextColor(getColor(R.color.color_black))
                isEdit = 1
                ll_bottom.visibility = View.VISIBLE
                // Pull-to-refresh is off while editing, since a reload would replace the list
                // being selected. Edit mode starts with no ids selected.
                refresh_layout.isEnabled = false
                checkList.clear()
            } else {
                tv_state.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
                tv_state.text = getString(R.string.editor)
                isEdit = 0
                ll_bottom.visibility = View.GONE
                tv_delete.text = getString(R.string.delete)
                tv_delete.setTextColor(getColor(R.color.color_999))
                refresh_layout.isEnabled = true
                // Leaving edit mode clears every row's flag so rows come back unchecked; checkList
                // itself is emptied when edit mode is next entered.
                for (i in list.indices) {
                    list[i].isSelect = 0
                }
            }
            adapter.setEditState(isEdit)
            adapter.notifyDataSetChanged()
        }

        tv_all_select.setOnClickListener {
            // Selects every row and does not toggle back, then getCheckCount rebuilds checkList
            // and the label.
            for (i in list.indices) {
                list[i].isSelect = 1
            }
            adapter.notifyDataSetChanged()
            getCheckCount()
        }

        tv_delete.setOnClickListener {
            // With nothing selected the tap does nothing, so no confirmation dialog opens.
            if (checkList.size == 0) {
                return@setOnClickListener
            } else {
                deleteFollowDialog()
            }
        }

        presenter = MyCollectionPresenter()
        presenter.init(this)

        // Runs only after both presenters are set up, so any callback finds them ready.
        load()
    }

    /**
     * 获取数据
     */
    private fun load() {
        // The loading dialog shown here is closed by whichever callback comes back: success(List),
        // networkError or error.
        dialog.show()
        presenter.load(collectType)
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        load()
    }

    override fun success(data: String) {
        ToastUtil.showShortToast(context, data)
        // Reloads without showing the loading dialog again; the dialog still open from the delete
        // confirmation is closed when success(List) returns.
        presenter.load(collectType)
    }

    /**
     * 获取收藏成功
     */
    override fun success(data: List<ClassDetailBean>) {
        // On an empty result the old rows are still cleared, and loadView becomes the adapter's
        // empty view. The reloaded rows come unselected, so checkList is recounted from them.
        if (data.isEmpty()) {
            list.clear()
            getCheckCount()
            adapter.notifyDataSetChanged()
            adapter.emptyView = loadView
            dialog.dismiss()
            refresh_layout.isRefreshing = false
            return
        }

        list.clear()
        list.addAll(data)
        getCheckCount()
        adapter.notifyDataSetChanged()
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    /**
     * 网络异常
     */
    override fun networkError() {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
    }

    /**
     * 请求出错
     * @param msg String
     */
    override fun error(msg: String) {
        dialog.dismiss()
        refresh_layout.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A tap on the row body goes to the content branch; a tap on any other child view is
        // handled as a delete of that one row.
        when (view!!.id) {
            R.id.content -> if (isEdit == 1) {
                if (list[position].isSelect == 0) {
                    list[position].isSelect = 1
                } else {
                    list[position].isSelect = 0
                }
                adapter!!.notifyItemChanged(position)

                getCheckCount()
            } else {
                Utils.goCourseDetailActivity(this, list[position])
            }

            else -> {
                // Only this row's id is kept, so the confirmation and the request cover a single
                // row even in edit mode.
                checkList.clear()
                checkList.add(list[position].id)
                deleteFollowDialog()
            }
        }
    }

    /**
     * 选择类型
     * @param type Int
     */
    override fun onItemClick(type: Int) {
        // Types outside 0 to 6 leave the label unchanged, but collectType is still set and the
        // list is reloaded.
        when (type) {
            0 -> tv_type.text = getString(R.string.all_collection)
            1 -> tv_type.text = getString(R.string.video)
            2 -> tv_type.text = getString(R.string.audio)
            3 -> tv_type.text = getString(R.string.live_in)
            4 -> tv_type.text = getString(R.string.image_text)
            5 -> tv_type.text = getString(R.string.series_lessons)
            6 -> tv_type.text = getString(R.string.package_course)
        }

        collectType = type
        load()
    }

    /**
     * 计算选择
     */
    private fun getCheckCount() {
        // Example: with three rows flagged 1, 0, 1, checkList ends up holding two ids and the
        // button reads "删除(2)" in red. With no flags set, it goes back to the gray plain label.
        checkList.clear()
        for (i in list.indices) {
            if (list[i].isSelect == 1) {
                checkList.add(list[i].id)
            }
        }

        if (checkList.size == 0) {
            tv_delete.text = getString(R.string.delete)
            tv_delete.setTextColor(getColor(R.color.color_999))
        } else {
            tv_delete.text = "删除(${checkList.size})"
            tv_delete.setTextColor(getColor(R.color.color_red))
        }
    }

    /**
     * 选择
     * @param position Int
     * @param isCheck Boolean
     */
    override fun onCheckChange(position: Int, isCheck: Boolean) {
        // Keeps the row's flag in step with its checkbox before checkList is recounted.
        if (isCheck) {
            list[position].isSelect = 1
        } else {
            list[position].isSelect = 0
        }
        getCheckCount()
    }

    /**
     * 删除收藏
     */
    private fun deleteFollowDialog() {
        // The request is sent only from the confirm click, so closing the dialog in any other way
        // sends nothing.
        val dialogFragment = MyDialogFragment().instance(Constants.DELETE_FOLLOW_MULTIPLE)
        dialogFragment.show(supportFragmentManager, "删除收藏")
        dialogFragment.setClickListener(object : MyDialogFragment.OnClickListener {
            override fun click() {
                dialog.show()
                // checkList is a list of Int, so the presenter receives a JSON array of ids such
                // as [12,34].
                val jsonStr = Gson().toJson(checkList)
                deletePresenter.load(jsonStr)
            }
        })
    }

    /**
     * 返回
     * @param keyCode Int
     * @param event KeyEvent?
     * @return Boolean
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the first back key event counts. A null event makes the comparison false and falls
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event?.repeatCount == 0) {
            if (isEdit == 1) {
                tv_state.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
                tv_state.text = getString(R.string.editor)
                isEdit = 0
                ll_bottom.visibility = View.GONE
                tv_delete.text = getString(R.string.delete)
                tv_delete.setTextColor(getColor(R.color.color_999))
                refresh_layout.isEnabled = true
                for (i in list.indices) {
                    list[i].isSelect = 0
                }
                adapter.setEditState(isEdit)
                adapter.notifyDataSetChanged()
            } else {
                this.onBackPressed()
            }
            // The key is consumed in both branches: in edit mode it only leaves edit mode, the
            // same way the cancel tap does.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun getLayoutId(): Int = R.layout.activity_my_collection

}
