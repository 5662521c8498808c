/*
 * Shows a first-launch notice dialog, styled with the bottom sheet theme, whose two links open the
 * user agreement screen and whose buttons accept or decline. Accepting stores false for the
 * first-notice preference before closing. Declining calls the registered CancelClickListener, so
 * setListener must be called before the cancel button is used.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.example.gzj.R
import com.example.gzj.ui.activity.UserAgreementActivity
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import kotlinx.android.synthetic.main.fragment_first_notice.view.*

class FirstNoticeFragment : DialogFragment() {

    private var listener: CancelClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_first_notice, container, false)
        // One bundle serves both links; each click overwrites the type key, 0 for the usage rules
        // and 1 for the privacy policy, before starting UserAgreementActivity.
        val bundle = Bundle()

        // 使用规则
        view.tv_rule.setOnClickListener {
            bundle.putInt("type", 0)
            StartActivityUtil.start(activity, UserAgreementActivity::class.java, bundle)
        }

        // 隐私政策
        view.tv_secret.setOnClickListener {
            bundle.putInt("type", 1)
            StartActivityUtil.start(activity, UserAgreementActivity::class.java, bundle)
        }

        // 同意
        view.tv_ok.setOnClickListener {
            PrefUtil.setFirstNotice(context, false)
            dismiss()
        }

        // 取消
        view.tv_cancel.setOnClickListener {
            listener!!.onCancelClick()
            dismiss()
        }
        return view
    }

    fun setListener(listener: CancelClickListener) {
        this.listener = listener
    }

    interface CancelClickListener {
        fun onCancelClick()
    }

}
