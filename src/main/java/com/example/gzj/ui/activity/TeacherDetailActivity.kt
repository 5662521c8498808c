/*
 * Shows one teacher: the id from the intent is sent to TeacherDetailPresenter while a dialog is
 * shown, and success fills the header and builds two tabs in sliding_tab. The first tab holds the
 * teacher's content, and the second holds the classes for teacherId. The share button needs a
 * stored token and a loaded bean. Error paths only dismiss the dialog, and error also shows a
 * toast.
 */
package com.example.gzj.ui.activity

import android.graphics.Color

import androidx.fragment.app.Fragment

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.presenter.TeacherDetailPresenter
import com.example.gzj.ui.contract.TeacherDetailContract
import com.example.gzj.ui.fragment.ShareFragment
import com.example.gzj.ui.fragment.TeacherClassFragment
import com.example.gzj.ui.fragment.TeacherIntroduceFragment
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import kotlinx.android.synthetic.main.activity_teacher_detail.*

/**
 * @Description 老师详情
 */
class TeacherDetailActivity : BaseActivity(), TeacherDetailContract.View {

    /**
     * 标签标题
     */
    private lateinit var titles: Array<String>

    // Set only in success; share checks isInitialized before reading it.
    private lateinit var bean: TeacherBean

    private var teacherId = 0

    private val fragments: ArrayList<Fragment> = ArrayList()

    override fun initView() {
        // Defaults to 0 when the intent has no "id" extra; the same value is reused for the
        // classes tab.
        teacherId = intent.getIntExtra("id", 0)
        setToolBarTitle(R.string.teacher_detail)
        val presenter =
            TeacherDetailPresenter()
        presenter.init(this)
        dialog.show()
        presenter.load(teacherId)

        tv_share.setOnClickListener {
            val token = PrefUtil.getToken(context)
            // A user with an empty token is sent to login instead of sharing.
            if (token.isEmpty()){
                Utils.goLoginActivity(this)
                return@setOnClickListener
            }
            // bean is a lateinit assigned only in success: before the detail loads, share does
            // nothing.
            if (!::bean.isInitialized) {
                return@setOnClickListener
            }
            ShareFragment().newInstance(bean.h5_link, bean.teacher_name, bean.thumb)
                .show(supportFragmentManager, "分享")
        }
    }

    override fun success(data: TeacherBean) {
        this.bean = data
        GlideUtil.loadHead(context, data.thumb, iv_head)
        tv_des.text = data.info
        tv_name.text = data.teacher_name
        // 分类数据
        titles = arrayOf(
            getString(R.string.teacher_introduce),
            getString(R.string.teacher_class)
        )
        // Fragments are added in the same order as titles: introduction first, classes second.
        fragments.add(TeacherIntroduceFragment().instance(data.content))
        fragments.add(TeacherClassFragment().instance(teacherId))
        sliding_tab.setViewPager(view_pager, titles, this,  fragments)
        sliding_tab.setIndicatorColor(Color.parseColor(Utils.getThemeColor(context)))
        sliding_tab.setTextSelectColor(Color.parseColor(Utils.getThemeColor(context)))
        // Dismissed only after the header and tabs are set up.
        dialog.dismiss()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teacher_detail
    }
}
