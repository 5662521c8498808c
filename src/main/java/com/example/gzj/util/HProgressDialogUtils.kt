package com.example.gzj.util

import android.app.ProgressDialog
import android.content.Context

/** The one horizontal progress dialog of the app update download. */
@Suppress("DEPRECATION")
object HProgressDialogUtils {
    private var dialog: ProgressDialog? = null

    /** Shows the dialog at 0 of 100; isShowSize shows the "n/100" count beside the percentage. */
    @JvmStatic
    fun showHorizontalProgressDialog(context: Context?, msg: String?, isShowSize: Boolean) {
        if (context == null) return
        cancel()
        val progressDialog = ProgressDialog(context)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setMessage(msg)
        progressDialog.max = 100
        if (!isShowSize) progressDialog.setProgressNumberFormat(null)
        progressDialog.show()
        dialog = progressDialog
    }

    @JvmStatic
    fun setProgress(progress: Int) {
        dialog?.progress = progress
    }

    @JvmStatic
    fun cancel() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
