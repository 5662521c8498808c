/*
 * Shows a bottom-sheet dialog in which the user writes a comment for the item given by a good_sn
 * string and a library id, checks the text and passes it to CommentAddPresenter, which answers
 * through success, networkError or error. The sheet opens collapsed at a 140dp peek and raises the
 * keyboard after a short delay. The open icon hides the keyboard, expands the sheet and swaps in
 * the top publish bar. One Handler runs these delayed steps and is cleared when the view is
 * destroyed, while isFull and toTop carry state between the click handling, the sheet callback and
 * dismissal. Callers build it with instance, may call setTopOffset before it starts, and must set
 * a dismiss listener before it is dismissed while isFull is still 0.
 */
package com.example.gzj.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.example.gzj.R
import com.example.gzj.presenter.CommentAddPresenter
import com.example.gzj.ui.contract.CommentAddContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView
import com.example.gzj.widget.LoadingDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.greenrobot.eventbus.EventBus

class PublishCommentFragment : BottomSheetDialogFragment(), CommentAddContract.View, View.OnClickListener {
    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Posts the delayed keyboard and expand steps; onDestroyView removes any still pending.
     */
    private val handler = Handler()
    /**
     * Pixels subtracted from the screen height in getHeight; it only changes the sheet if
     * setTopOffset runs before onStart.
     */
    private var topOffset: Int = 0
    /**
     * Set to 1 only by showFullLayout and never reset; while it is 0, onDismiss calls mListener.
     */
    private var isFull: Int = 0
    private var mListener: DismissListener? = null
    private var presenter: CommentAddPresenter? = null
    private var loadDialog: LoadingDialog? = null
    private var goodSn: String = ""
    private var libId: Int = -1

    /**
     * Stores both values under the keys onCreate reads. It is an instance member, so it is called
     * on an existing fragment and returns a new one.
     */
    fun instance(goodSn: String, libId: Int): PublishCommentFragment {
        val publishCommentFragment = PublishCommentFragment()
        val bundle = Bundle()
        bundle.putString("good_sn", goodSn)
        bundle.putInt("lib_details_id", libId)
        publishCommentFragment.arguments = bundle
        return publishCommentFragment
    }

    /**
     * Uses the transparent bottom-sheet style once a context is attached; otherwise it falls back
     * to the default dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = if (context == null) {
        super.onCreateDialog(savedInstanceState)
    } else {
        BottomSheetDialog(context!!, R.style.TransparentBottomSheetStyle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // The non-null assertions require that arguments exist and hold a good_sn string, as
        // instance provides.
        goodSn = arguments!!.getString("good_sn")!!
        libId = arguments!!.getInt("lib_details_id")
    }

    override fun onStart() {
        super.onStart()
        // Starts with the keyboard hidden; the delayed post in onCreateView is what raises it.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Giving the Material sheet container the height from getHeight makes the expanded state
        // fill the screen minus topOffset.
        val bottomSheet = (dialog as BottomSheetDialog).delegate.findViewById<FrameLayout>(com.example.gzj.R.id.design_bottom_sheet)!!
        val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.height = getHeight()
        behavior = BottomSheetBehavior.from(bottomSheet)
        behavior!!.peekHeight = Utils.dip2px(context, 140f)
        //初始为折叠状态
        behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Pins the sheet to one mode. Until it has expanded once, any drag snaps it back to
            // collapsed. After that, toTop stays 1 and any drag snaps it back to expanded, so a
            // drag never moves it between the two states.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    toTop = 1
                }
                if (newState == BottomSheetBehavior.STATE_DRAGGING && toTop == 0) {
                    behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                if (newState == BottomSheetBehavior.STATE_DRAGGING && toTop == 1) {
                    behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

        })
    }

    /**
     * Written and read only by the sheet callback in onStart.
     */
    private var toTop: Int = 0//顶级回复按钮位置，0底部,1顶部

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(com.example.gzj.R.layout.fragment_publish_comment, container, false)
        presenter = CommentAddPresenter()
        presenter!!.init(this)
        // The back key can cancel it, but a touch outside cannot. onClick shows it before the
        // presenter call, and each of the three result callbacks dismisses it.
        loadDialog = LoadingDialog.Builder(activity)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()

        // Raises the keyboard on the comment field 200 ms after inflation, overriding the hidden
        // state set in onStart.
        handler.postDelayed({
            Utils.showSoftInputFromWindow(activity, view.findViewById<EditText>(com.example.gzj.R.id.et_content))
        }, 200)
        (view.findViewById<TextView>(com.example.gzj.R.id.tv_top_publish).background as GradientDrawable)
            .setColor(Color.parseColor(Utils.getThemeColor(context)))
        //监听输入的评论
        view.findViewById<EditText>(com.example.gzj.R.id.et_content).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )
        // All four targets share onClick, which compares the clicked view with each one found by
        // id.
        view.findViewById<FontIconView>(com.example.gzj.R.id.tv_open).setOnClickListener(this)
        view.findViewById<TextView>(com.example.gzj.R.id.tv_cancel).setOnClickListener(this)
        view.findViewById<TextView>(com.example.gzj.R.id.tv_publish).setOnClickListener(this)
        view.findViewById<TextView>(com.example.gzj.R.id.tv_top_publish).setOnClickListener(this)

        return view
    }

    override fun onClick(v: View) {
        if (v == view!!.findViewById<TextView>(com.example.gzj.R.id.tv_publish) || v == view!!.findViewById<TextView>(com.example.gzj.R.id.tv_top_publish)) {
            // The empty check uses the untrimmed text, so input made only of spaces passes it.
            if (view!!.findViewById<EditText>(com.example.gzj.R.id.et_content).text.toString().isEmpty()) {
                ToastUtil.showShortToast(context, "评论内容不能为空~")
                return
            }
            // The limit counts trimmed text. For example, 103 characters that end in 3 spaces trim
            // to 100 and pass, while 101 visible characters fail.
            if (view!!.findViewById<EditText>(com.example.gzj.R.id.et_content).text.trim().toString().length > 100) {
                ToastUtil.showShortToast(context, "评论内容不能超过100字~")
                return
            }
            loadDialog!!.show()
            // The presenter gets the untrimmed text, together with the ids read in onCreate.
            presenter!!.load(goodSn, view!!.findViewById<EditText>(com.example.gzj.R.id.et_content).text.toString(), libId)

        } else if (v == view!!.findViewById<TextView>(com.example.gzj.R.id.tv_cancel)) {
            hideSoftInput()
            dismiss()
        } else if (v == view!!.findViewById<FontIconView>(com.example.gzj.R.id.tv_open)) {
            showFullLayout()
        }
    }

    /**
     * Hides the keyboard and marks the full layout at once. After 300 ms it expands the sheet,
     * which also sets toTop to 1, and switches to the top bar. After a further 200 ms it raises
     * the keyboard again, about 500 ms after the tap.
     */
    private fun showFullLayout() {
        hideSoftInput()
        isFull = 1
        handler.postDelayed({ //展开
            behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
            view!!.findViewById<RelativeLayout>(com.example.gzj.R.id.rl_top).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(com.example.gzj.R.id.rl_arrow).visibility = View.GONE
            view!!.findViewById<TextView>(com.example.gzj.R.id.tv_publish).visibility = View.GONE
            val linearLayoutParams =
                view!!.findViewById<RelativeLayout>(com.example.gzj.R.id.rl_bottom).layoutParams as LinearLayout.LayoutParams
            // A 220dp top margin moves the bottom bar down. The cast requires rl_bottom's parent
            // to be a LinearLayout.
            linearLayoutParams.setMargins(0, Utils.dip2px(context, 220f), 0, 0)
            view!!.findViewById<RelativeLayout>(com.example.gzj.R.id.rl_bottom).layoutParams = linearLayoutParams

            handler.postDelayed({
                Utils.showSoftInputFromWindow(activity, view!!.findViewById<EditText>(com.example.gzj.R.id.et_content))
            }, 200)
        }, 300)
    }

    /**
     * 获取dialog可用高度
     * @return 可用高度
     */
    private fun getHeight(): Int {
        // Fallback height used when no context is attached.
        var height = 1920
        if (context != null) {
            val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getSize(point)
            // For example, a display 2000 px tall with a topOffset of 200 gives a sheet 1800 px
            // tall.
            height = point.y - topOffset
        }
        return height
    }

    /**
     * 设置顶部距离,外部调用
     * @param topOffset 顶部距离
     */
    fun setTopOffset(topOffset: Int) {
        this.topOffset = topOffset
    }

    /**
     * 隐藏键盘
     */
    private fun hideSoftInput() {
        // With no window token the field is not attached, and nothing is hidden.
        if (view!!.findViewById<EditText>(com.example.gzj.R.id.et_content).windowToken != null) {
            //隐藏键盘
            val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive) {
                imm.hideSoftInputFromWindow(view!!.findViewById<EditText>(com.example.gzj.R.id.et_content).windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }


    /**
     * Runs for every close: the cancel button, success, or the back key. The listener hears only
     * closes that happen before the full layout was opened.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (isFull == 0) {
            mListener!!.onDismiss()
        }
        super.onDismiss(dialog)
    }

    /**
     * Hiding the keyboard here covers every close made through dismiss, including the one in
     * success.
     */
    override fun dismiss() {
        hideSoftInput()
        super.dismiss()
    }

    /** The delayed keyboard and expand steps read the view, so they go with it. */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * 设置关闭对话框监听,外部调用
     * @param listener DismissListener
     */
    fun setDismissListener(listener: DismissListener) {
        this.mListener = listener
    }

    /**
     * 关闭对话框监听
     */
    interface DismissListener {
        fun onDismiss()
    }

    override fun success(data: String) {
        // Posts the string "10001" on the default EventBus to whatever subscribers take String
        // events.
        EventBus.getDefault().post("10001")
        ToastUtil.showShortToast(context, "评论成功，请耐心等待老师审核通过")
        loadDialog!!.dismiss()
        // Closing here runs onDismiss, which notifies the listener only if isFull is still 0.
        dismiss()
    }

    override fun networkError() {
        // Closes the loader without a message, leaving the sheet open so the user can retry.
        loadDialog!!.dismiss()
    }

    override fun error(msg: String) {
        loadDialog!!.dismiss()
        // Shows the presenter's message and keeps the sheet and its text open.
        ToastUtil.showShortToast(context, msg)
    }

}
