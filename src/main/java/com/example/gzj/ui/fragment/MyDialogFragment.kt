/*
 * Shows a confirmation dialog whose tip text, button labels and dismiss rules are chosen by an
 * integer type read from the fragment arguments. An instance overload packs the type, plus a price
 * or notDoCount for two types, into a Bundle. onCreate reads the Bundle back into fields, and
 * onCreateView fills in the layout and wires the buttons to the cancel and confirm listeners.
 * Callers set those listeners through the setters after building the fragment; they live only in
 * fields, while the type survives in the arguments. For EXAM_AUTO_CONFIRM the two-button row
 * becomes a single button and a countdown timer is started, and its onFinish is called on tap and
 * in onDestroy.
 */
package com.example.gzj.ui.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.gzj.R
import com.example.gzj.util.Constants
import com.example.gzj.util.Utils

/**
 * Implements OnKeyListener itself so that onCreateView can pass this to dialog.setOnKeyListener
 * for the types that must not close on back.
 */
class MyDialogFragment : DialogFragment(), DialogInterface.OnKeyListener {

    /**
     * Zero until onCreate copies it from the "type" argument; each branch of the when in
     * onCreateView matches one Constants value.
     */
    private  var type=0
    private var cancelListener:OnCancelClickListener? = null
    /**
     * Public, so a caller can assign it directly as well as through setClickListener. Both the
     * confirm button and the EXAM_AUTO_CONFIRM ok button invoke it.
     */
    var listener:OnClickListener? = null
    /**
     * Only read for EXAM_DONE_SUBMIT and stays 0 for every other type.
     */
    private var notDoCount=0
    /**
     * Builds and returns a new fragment rather than configuring this one, so the receiver's own
     * fields are left untouched.
     */
    fun instance(type : Int):MyDialogFragment {
        val fragment=MyDialogFragment()
        val bundle =  Bundle()
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }
    /**
     * Stays empty unless the type is QUESTION_BANK_CHAPTER_BUY, the one case where onCreate copies
     * the "price" argument.
     */
    private var price=""
    /**
     * Pair this overload with QUESTION_BANK_CHAPTER_BUY. With any other type the price is stored
     * in the Bundle but never read.
     */
    fun instance(type : Int,price:String):MyDialogFragment {
        val fragment=MyDialogFragment()
        val bundle =  Bundle()
        bundle.putInt("type", type)
        bundle.putString("price", price)
        fragment.arguments = bundle
        return fragment
    }
    /**
     * Pair this overload with EXAM_DONE_SUBMIT, the only type for which onCreate reads
     * "notDoCount".
     */
    fun instance(type : Int,notDoCount:Int):MyDialogFragment {
        val fragment=MyDialogFragment()
        val bundle =  Bundle()
        bundle.putInt("type", type)
        bundle.putInt("notDoCount",notDoCount)
        fragment.arguments = bundle
        return fragment
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the custom theme before the dialog is built, since setStyle only affects a
        // dialog created after it is called.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Requires arguments to be set, which every instance overload does. A fragment constructed
        // directly throws here.
        type=arguments!!.getInt("type")
        if (type==Constants.QUESTION_BANK_CHAPTER_BUY){
            // Requires a non-null "price" string for this type, so it must be created through the
            // price overload.
            price=arguments!!.getString("price")!!
        }
        if (type==Constants.EXAM_DONE_SUBMIT){
            notDoCount=arguments!!.getInt("notDoCount")
        }
    }

    /**
     * Runs after onCreate, so type, price and notDoCount are already filled in. Types with no
     * matching branch keep the layout's default texts.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view =inflater.inflate(R.layout.fragment_my_dialog, container, false)
        // The theme color comes back from Utils as a string and is parsed here, so it has to be in
        // a format Color.parseColor accepts.
        view.findViewById<TextView>(R.id.tv_confirm).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        when (type) {
            Constants.LOG_OUT -> {
                view.findViewById<TextView>(R.id.tv_tips).text=getString(R.string.log_out_text)
            }
            Constants.DELETE_PROMO_CODE -> {
                view.findViewById<TextView>(R.id.tv_tips).text=getString(R.string.delete_promo_text)
            }
            Constants.DELETE_SEARCH_RECORD -> {
                view.findViewById<TextView>(R.id.tv_tips).text=getString(R.string.delete_search_record)
            }


            Constants.SKIP_INFORMATION_COLLECT -> {
                view.findViewById<TextView>(R.id.tv_tips).text="您还没有完成报名信息的填写，是否填写报名信息？"
                view.findViewById<TextView>(R.id.tv_cancel).text=getString(R.string.never_remind)
                view.findViewById<TextView>(R.id.tv_confirm).text=getString(R.string.go_write)
                // Uses dialog!!, which depends on the fragment being shown as a dialog so that a
                // Dialog exists when the view is inflated. The same holds for every branch that
                // touches dialog.
                dialog!!.setCanceledOnTouchOutside(false)
                dialog!!.setOnKeyListener(this)
            }
            Constants.MUST_INFORMATION_COLLECT -> {
                view.findViewById<TextView>(R.id.tv_tips).text="您还没有完成报名信息的填写，需要填写报名信息才能进行上课哦!"
                view.findViewById<TextView>(R.id.tv_cancel).text=getString(R.string.cancel)
                view.findViewById<TextView>(R.id.tv_confirm).text=getString(R.string.go_write)
                dialog!!.setCanceledOnTouchOutside(false)
                dialog!!.setOnKeyListener(this)
            }


            Constants.DELETE_FOLLOW_MULTIPLE -> {
                view.findViewById<TextView>(R.id.tv_tips).text=getString(R.string.delete_follow)
            }
            Constants.DELETE_ORDER -> {
                view.findViewById<TextView>(R.id.tv_tips).text=getString(R.string.delete_order)
            }
            Constants.VIDEO_COMPLETE_BUY -> {
                view.findViewById<TextView>(R.id.tv_tips).text="试学已经完成，需要购买才能观看当前课程的全部内容哦"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.cancel)
                view.findViewById<TextView>(R.id.tv_confirm).text= getString(R.string.buy_now)
            }
            Constants.VIDEO_COMPLETE_BUY_DIRCTORY -> {
                view.findViewById<TextView>(R.id.tv_tips).text="试学已经完成，需要购买才能观看系列课的全部内容哦"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.cancel)
                view.findViewById<TextView>(R.id.tv_confirm).text= getString(R.string.buy_now)
            }
            Constants.NOT_SALE_FREE_FINISH -> {
                view.findViewById<TextView>(R.id.tv_tips).text="购买系列课后才能评论"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.think_about)
                view.findViewById<TextView>(R.id.tv_confirm).text=  getString(R.string.buy_now)
            }
            Constants.QUESTION_BANK_CHAPTER_BUY -> {
                view.findViewById<TextView>(R.id.tv_tips).text="暂未购买章节，是否立即购买？"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.next_time)
                view.findViewById<TextView>(R.id.tv_confirm).text= getString(R.string.to_buy)
                // tv_price is revealed only in this branch and EXAM_DONE_SUBMIT; all other types
                // leave it in its layout state.
                view.findViewById<TextView>(R.id.tv_price).visibility=View.VISIBLE
                view.findViewById<TextView>(R.id.tv_price).text=price
            }
            Constants.EXAM_DONE_SUBMIT -> {
                // Zero means every question was answered, so a plain confirmation is shown instead
                // of a count.
                if (notDoCount==0){
                    view.findViewById<TextView>(R.id.tv_tips).text="交卷后可查看考试情况，确认交卷吗？"
                }else{
                    // The count is joined into the tip, so notDoCount 3 shows a sentence
                    // containing "3".
                    view.findViewById<TextView>(R.id.tv_tips).text="还有"+notDoCount+"题未做，确认交卷吗？"
                }
                view.findViewById<TextView>(R.id.tv_cancel).text=getString(R.string.continue_to_do)
                view.findViewById<TextView>(R.id.tv_confirm).text=getString(R.string.confirm_exam)
                view.findViewById<TextView>(R.id.tv_price).visibility=View.VISIBLE
                view.findViewById<TextView>(R.id.tv_price).text=price
            }
            Constants.REMOVE_ERROR_QUESTION -> {
                view.findViewById<TextView>(R.id.tv_tips).text="确定移除该错题吗？"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.think_about)
                view.findViewById<TextView>(R.id.tv_confirm).text= getString(R.string.confirm)
            }
            Constants.EXAM_NEXT_CONTINUE -> {
                view.findViewById<TextView>(R.id.tv_tips).text="退出后将记录本次做题记录，下次可继续考试？"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.think_about)
                view.findViewById<TextView>(R.id.tv_confirm).text=  getString(R.string.confirm)
            }
            Constants.EXAM_START_AGAIN -> {
                view.findViewById<TextView>(R.id.tv_tips).text="继续做题还是重新开始"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.continue_to_do)
                view.findViewById<TextView>(R.id.tv_confirm).text=  getString(R.string.start_again)
            }
            Constants.CLEAR_PRACTICE_RECORD -> {
                view.findViewById<TextView>(R.id.tv_tips).text="确定清除练习记录吗"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.think_about)
                view.findViewById<TextView>(R.id.tv_confirm).text=  getString(R.string.confirm)
            }
            Constants.PRACTICE_NEXT_PAGE -> {
                view.findViewById<TextView>(R.id.tv_tips).text="是否按筛选条件继续做题"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.continue_to_do)
                view.findViewById<TextView>(R.id.tv_confirm).text=  getString(R.string.start_again)
            }
            Constants.PRACTICE_NOT_ENOUGH -> {
                view.findViewById<TextView>(R.id.tv_tips).text="没有题目啦"
                view.findViewById<TextView>(R.id.tv_cancel).text= getString(R.string.confirm)
                view.findViewById<TextView>(R.id.tv_confirm).text=  getString(R.string.start_again)
            }
            // Switches from the two-button row to ll_confirm, which has one ok button, and turns
            // off outside-touch and back-key dismissal, so the dialog ends only through that
            // button.
            Constants.EXAM_AUTO_CONFIRM -> {
                view.findViewById<TextView>(R.id.tv_tips).text="作答时间已结束，请交卷~"
                Utils.setViewColor(view.findViewById<TextView>(R.id.tv_ok), Utils.getThemeColor(context))
                dialog!!.setCanceledOnTouchOutside(false)
                dialog!!.setOnKeyListener(this)
                view.findViewById<LinearLayout>(R.id.ll_normal).visibility=View.GONE
                view.findViewById<LinearLayout>(R.id.ll_confirm).visibility=View.VISIBLE
                // Calls the timer's onFinish first, then the confirm listener, then dismiss.
                view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                    mCountDownTimer?.onFinish()
                    listener?.click()
                    dismiss()
                }
                // start() returns the timer itself, so the field keeps the running instance that
                // the ok button and onDestroy refer to.
                mCountDownTimer=AutoConfirmTimer(view,this).start()
            }
            Constants.CHOICE_ACCOUNT -> {
                view.findViewById<TextView>(R.id.tv_tips).text="当前手机号已被注册\n是否继续进行绑定"
                view.findViewById<TextView>(R.id.tv_cancel).text="否"
                view.findViewById<TextView>(R.id.tv_confirm).text="是"
                dialog!!.setCanceledOnTouchOutside(false)
                dialog!!.setOnKeyListener(this)
            }
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(View.OnClickListener {
            // Only these five types report cancel. Every other type, or a dialog re-created without
            // its listener, just closes.
            if (type==Constants.SKIP_INFORMATION_COLLECT||type==Constants.MUST_INFORMATION_COLLECT||type==Constants.EXAM_START_AGAIN
                ||type==Constants.PRACTICE_NEXT_PAGE||type==Constants.CHOICE_ACCOUNT){
                cancelListener?.cancelClick()
            }
            dismiss()
        })
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(View.OnClickListener {
            // The callback runs before dismiss(); a dialog re-created without its listener just
            // closes.
            listener?.click()
            dismiss()
        })
        return view
    }
    /**
     * Only reported for the five types listed in the cancel handler; for every other type the
     * listener stays unused.
     */
    fun setOnCancelClickListener(listener: OnCancelClickListener) {
        this.cancelListener = listener
    }
    fun setClickListener(listener: OnClickListener) {
        this.listener = listener
    }
    /**
     * Held separately and forwarded from onDismiss, so the caller learns of every dismissal,
     * whether from a button or from outside touch.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        this.dismissListener = listener
    }
    /**
     * The superclass call runs first, and the caller's listener is told afterwards.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener!=null){
            dismissListener!!.onDismiss(dialog)
        }
    }
    interface  OnCancelClickListener{
        fun cancelClick()
    }
    interface  OnClickListener{
        fun click()
    }
    /**
     * Non-null only after the EXAM_AUTO_CONFIRM branch has run; for every other type it stays null
     * and the calls on it do nothing.
     */
    private var mCountDownTimer: CountDownTimer?=null
    override fun onDestroy() {
        super.onDestroy()
        // Calls onFinish rather than cancel, so whatever the timer does on finishing also happens
        // when the fragment is destroyed before time runs out.
        mCountDownTimer?.onFinish()
    }
    /**
     * Registered only for SKIP_INFORMATION_COLLECT, MUST_INFORMATION_COLLECT, EXAM_AUTO_CONFIRM
     * and CHOICE_ACCOUNT. It returns true for both the down and the up event of the back key and
     * false for any other key, so those keys work as usual.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Consume the back key so the dialog cannot be closed with it
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return false
    }
}
