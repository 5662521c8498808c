/*
 * Confirms a payment and reports the user's next step to the caller as a "type" extra with
 * RESULT_OK: 0 from tv_study and 1 from tv_look_order. Leaving with back without tapping either
 * button still returns type 0.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_pay_state.*

class PayStateActivity : BaseActivity() {
    // Stays -1 until a button is tapped, and onBackPressed then skips writing its default result.
    private var type=-1
    override fun initView() {
        toolbarTitle.text = "支付成功"
        (tv_study.background as GradientDrawable).setColor(Color.parseColor(Utils.getThemeColor(context)))
        // Only a question_open extra of 100 changes the study button's label.
        if (intent.getIntExtra("question_open",0)==100){
            tv_study.text = "立即做题"
        }
        val intent= Intent()
        tv_study.setOnClickListener {
            type=0
            intent.putExtra("type",0)
            setResult(Activity.RESULT_OK,intent)
            onBackPressed()
        }
        tv_look_order.setOnClickListener {
            type=1
            intent.putExtra("type",1)
            setResult(Activity.RESULT_OK,intent)
            onBackPressed()
        }

    }

    override fun onBackPressed() {
        if (type==-1){
            val intent= Intent()
            intent.putExtra("type",0)
            setResult(Activity.RESULT_OK,intent)
        }
        super.onBackPressed()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_pay_state
    }
}
