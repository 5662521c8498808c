/*
 * Shows a shared course's name, cover and kind, and when the course cannot be bought alone, lists
 * related series courses to pick from. initView creates a ClassDetailPresenter, shows the loading
 * dialog and requests the course by the "id" extra. The presenter answers through success,
 * showFailed, error or networkError, and each of these dismisses the dialog. The adapter is built
 * over the activity's own list, which success refills, and tapping an item opens the chosen
 * related course.
 */
package com.example.gzj.ui.activity

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.ClassDetailPresenter
import com.example.gzj.ui.adapter.ShareCourseAdapter
import com.example.gzj.ui.contract.ClassDetailContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil

/**
 *    desc   :分享的课程详情
 */
class ShareCourseActivity : BaseActivity(), ClassDetailContract.View {

    /**
     * Backing list shared with the adapter: success clears and refills it, and item clicks index
     * into it by position.
     */
    private val list: MutableList<ClassDetailBean> = mutableListOf()
    private var adapter: ShareCourseAdapter? = null

    override fun getLayoutId() = R.layout.activity_share_course

    override fun initView() {
        val id = intent.getStringExtra("id")
        val presenter = ClassDetailPresenter()
        presenter.init(this)

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        adapter = ShareCourseAdapter(R.layout.item_share_course, list)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        adapter!!.setOnItemClickListener { _, _, position ->
            val bean = ClassDetailBean()
            bean.goods_type = list[position].goods_type
            bean.goods_sn = list[position].goods_sn
            Utils.goCourseDetailActivity(this, bean)
        }
        dialog.show()
        // The id extra is required: a missing one throws here, after the dialog is already
        // showing.
        presenter.load(id!!, "")
    }

    override fun success(data: ClassDetailBean) {
        dialog.dismiss()
        setToolBarTitle(data.goods_name)
        findViewById<TextView>(R.id.tv_name).text = data.goods_name

        GlideUtil.load(context, data.thumb, findViewById<AppCompatImageView>(R.id.iv_img))

        // Kinds 1 to 6 map to fixed labels; any other value leaves tv_kind unchanged.
        when (data.goods_type) {
            1 -> findViewById<TextView>(R.id.tv_kind).text = "视频课"
            2 -> findViewById<TextView>(R.id.tv_kind).text = "音频课"
            3 -> findViewById<TextView>(R.id.tv_kind).text = "直播课"
            4 -> findViewById<TextView>(R.id.tv_kind).text = "图文课"
            5 -> findViewById<TextView>(R.id.tv_kind).text = "系列课"
            6 -> findViewById<TextView>(R.id.tv_kind).text = "套餐"
        }

        // A null or empty related_goods list hides the recycler and shows the not-for-sale notice
        // instead.
        if (data.related_goods != null && data.related_goods!!.size != 0) {
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tips).text = "该课程未开通单独售卖，请从以下相关系列课进行选购"
            list.clear()
            list.addAll(data.related_goods!!)
            adapter!!.setNewData(list)
        } else {
            findViewById<TextView>(R.id.tv_tips).text = "非单卖的课程暂不支持购买"
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        }
    }

    override fun showFailed(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * Unlike the other failure callbacks, this one shows no toast and only closes the dialog.
     */
    override fun networkError() {
        dialog.dismiss()
    }
}
