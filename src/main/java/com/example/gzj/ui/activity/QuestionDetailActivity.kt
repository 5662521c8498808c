/*
 * Loads one question by the id and chapter_id extras and shows it in a QuestionFragment, with a
 * button whose target depends on mode. initView reads the extras, shows the dialog and calls the
 * presenter. success sets the title and adds the fragment, while both failure callbacks only
 * dismiss the dialog.
 */
package com.example.gzj.ui.activity

import android.os.Bundle
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.QuestionBean
import com.example.gzj.presenter.QuestionDetailPresenter
import com.example.gzj.ui.contract.QuestionDetailContract
import com.example.gzj.ui.fragment.QuestionFragment
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_question_detail.*

class QuestionDetailActivity : BaseActivity(), QuestionDetailContract.View {
    private var subjectId = 0
    private var mode = 1//1.章节练习 2.模拟考试 3.历年真题
    private var bean = QuestionBean()
    private var name = ""

    override fun initView() {
        val id = intent.getIntExtra("id", 0)
        val chapterId = intent.getIntExtra("chapter_id", 0)
        subjectId = intent.getIntExtra("subject_id", 0)
        // The name extra is required: if it is missing, this throws before anything loads.
        name = intent.getStringExtra("name")!!
        mode = intent.getIntExtra("mode", 1)
        if (mode == 2) {
            tv_go.text = "进入模拟考试"
        } else if (mode == 3) {
            tv_go.text = "进入历年真题"
        }
        Utils.setViewColor(tv_go, Utils.getThemeColor(context))

        val presenter = QuestionDetailPresenter()
        presenter.init(this)
        tv_go.setOnClickListener {
            val bundle = Bundle()
            // Mode 1 opens MainActivity with type 2, while modes 2 and 3, and any other value,
            // open ExamListActivity with the mode and the subject id.
            when (mode) {
                1 -> {
                    bundle.putInt("type", 2)
                    StartActivityUtil.start(this, MainActivity::class.java, bundle)
                }
                else -> {
                    bundle.putInt("mode", mode)
                    bundle.putInt("subject_id", subjectId)
                    StartActivityUtil.start(this, ExamListActivity::class.java, bundle)
                }
            }

        }

        dialog.show()
        presenter.load(id, chapterId)
    }

    override fun success(data: QuestionBean) {
        dialog.dismiss()
        // An empty show_title falls back to the name extra as the toolbar title.
        if (data.show_title.isEmpty()) {
            setToolBarTitle(name)
        } else {
            setToolBarTitle(data.show_title)
        }
        bean = data
        // The loaded data and the subjectId read from the intent are both passed on to the
        // fragment.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.frame_question,
                QuestionFragment().instance(6, 0, 0, data, 0, 0, subjectId)).commit()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question_detail
    }

}
