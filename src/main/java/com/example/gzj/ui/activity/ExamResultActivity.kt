/*
 * Shows a finished exam's result from the Parcelable passed in the intent: the counts, total
 * score, time used, the right score drawn as digit images, and a per-item list. Tapping the
 * look-parse button asks LookParsePresenter for the analysis using the id and exam_id extras. On
 * success the screen closes with RESULT_OK; on failure it only dismisses the dialog and may show a
 * message.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ExamResultBean
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.presenter.LookParsePresenter
import com.example.gzj.ui.adapter.ExamResultAdapter
import com.example.gzj.ui.contract.LookParseContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils

import kotlinx.android.synthetic.main.activity_exam_result.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.TimeZone

class ExamResultActivity : BaseActivity(), LookParseContract.View {
    override fun getLayoutId(): Int = R.layout.activity_exam_result

    override fun initView() {
        setToolBarTitle(intent.getStringExtra("chapter_name"))
        // The bean extra is required, and a missing one throws here.
        val bean = intent.getParcelableExtra<ExamResultBean>("bean")!!
        val examId = intent.getIntExtra("exam_id", 1)
        val id = intent.getIntExtra("id", 1)
        rl_bg.setBackgroundColor(Color.parseColor(Utils.getThemeColor(context)))
        // Prefixing the hex with 1a turns an #RRGGBB theme color into an #AARRGGBB value, giving a
        // translucent tint of the same color for the toolbar strip.
        Utils.setViewColor(rl_toolbar_type, Utils.getThemeColor(context).replace("#", "#1a"))
        Utils.setViewColor(tv_look_parse, Utils.getThemeColor(context))
        tv_type1.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_score1.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_total_question_num.text =
            getString(R.string.total_question_num, bean.total_question_number)
        tv_right_count.text = getString(R.string.answer_right, bean.right_question_number)
        tv_fault_count.text = getString(R.string.answer_fault, bean.error_question_number)
        // Building the BigDecimal from the text form drops trailing zeros without float noise, so
        // 90.0 shows as 90 and 87.50 as 87.5. toPlainString keeps 100 from printing as 1E+2.
        tv_total_score.text = getString(
            R.string.total_score,
            BigDecimal(bean.total_score.toString()).stripTrailingZeros().toPlainString()
        )
        // Formats use_time seconds as a duration. The value is treated as milliseconds since the
        // epoch and printed in GMT so no zone offset is added, so 3725 becomes 01:02:05. A null
        // use_time shows 01:00:00.
        val format = SimpleDateFormat("HH:mm:ss")
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"))
        val totalTime = if (bean.use_time == null) "01:00:00" else format.format(bean.use_time!!.toInt() * 1000)
        tv_total_time.text = getString(R.string.total_time, totalTime)
        ll_score.removeAllViews()
        val value = BigDecimal(bean.right_score.toString()).stripTrailingZeros().toPlainString()
        // Builds the score from images, one per character: 85.5 gives an 8, a narrower point image
        // and a 5. Digits are tinted white, while the point image is left untinted.
        for (v in value) {
            val view = AppCompatImageView(context)
            if (v.toString() == ".") {
                view.setImageResource(R.mipmap.icon_num_point)
                view.layoutParams = ViewGroup.LayoutParams(
                    Utils.dip2px(
                        context,
                        10F
                    ), Utils.dip2px(
                        context,
                        30F
                    )
                )
            } else {
                view.layoutParams = ViewGroup.LayoutParams(
                    Utils.dip2px(
                        context,
                        15F
                    ), Utils.dip2px(
                        context,
                        30F
                    )
                )
                view.setImageResource(Utils.getNumPic(v.toString().toInt()))
                view.setColorFilter(getColor(R.color.color_white))
            }
            ll_score.addView(view)
        }
        recycler_view.layoutManager = LinearLayoutManager(context)
        // main_list goes straight to the adapter, and the list is built once and not reloaded.
        val adapter = ExamResultAdapter(R.layout.item_exam_result, bean.main_list)
        recycler_view.adapter = adapter
        val presenter = LookParsePresenter()
        presenter.init(this)
        tv_look_parse.setOnClickListener {
            dialog.show()
            presenter.load(id, examId)
        }
    }

    /**
     * The returned questions are not used here; the screen only reports RESULT_OK to its caller
     * and closes.
     */
    override fun success(data: QuestionListBean) {
        dialog.dismiss()
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

}
