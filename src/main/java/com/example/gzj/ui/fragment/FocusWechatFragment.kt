/*
 * Shows a stored WeChat QR code image in a bottom-sheet styled dialog and lets the user save it to
 * the public Pictures folder. onCreateView loads the image address from PrefUtil through GlideUtil
 * and wires the close and save buttons; save shows the loading dialog and starts download.
 * download fetches the original-size image through Glide on a background thread, copies it under
 * Pictures/gzjWechatCode with copy, and asks the media scanner to index it. onPostExecute then
 * hides the loading dialog, toasts the result and closes this dialog on success. loadDialog is
 * built in onCreateView, so download must only run after the view exists.
 */
package com.example.gzj.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.example.gzj.R
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.LoadingDialog
import kotlinx.android.synthetic.main.fragment_focus_wechat.view.*
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

open class FocusWechatFragment : DialogFragment() {

    /**
     * Progress dialog for the save; created in onCreateView and dismissed in onPostExecute, so it
     * is non-null on the save button's path.
     */
    private var loadDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the same custom bottom-sheet theme that HomeLiveDialogFragment uses to this
        // plain DialogFragment.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_focus_wechat, container, false)

        // Skips loading when no QR code address is stored, leaving iv_qrcode with its layout
        // default.
        if (PrefUtil.getWechatQrcode(context).isNotEmpty()) {
            GlideUtil.load(context, PrefUtil.getWechatQrcode(context), view.iv_qrcode)
        }

        val themeColor = Utils.getThemeColor(context)
        Utils.setViewColor(view.tv_save, themeColor)

        // Cancelable with the back key but not by touching outside, so a stray tap during saving
        // does not hide the progress.
        loadDialog = LoadingDialog.Builder(activity)
            .setMessage("图片保存中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()

        view.tv_close.setOnClickListener {
            this.dismiss()
        }

        view.tv_save.setOnClickListener {
            // Shown before the task starts so it covers the whole background download;
            // onPostExecute dismisses it.
            loadDialog!!.show()
            download()
        }

        return view
    }

    fun download() {
        val task = object : AsyncTask<Void, Int, File>() {
            // Runs off the main thread because Glide's get() blocks until the image has been
            // fetched.
            override fun doInBackground(vararg params: Void?): File? {
                var file: File? = null
                try {
                    // downloadOnly with SIZE_ORIGINAL yields Glide's cached file of the unscaled
                    // image rather than a decoded bitmap.
                    file = Glide
                        .with(activity!!)
                        .load(PrefUtil.getWechatQrcode(context))
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get()
                    val absoluteFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absoluteFile

                    val appDir = File(absoluteFile, "gzjWechatCode")
                    if (!appDir.exists()) {
                        appDir.mkdirs()
                    }
                    // A millisecond timestamp name keeps repeated saves from overwriting each
                    // other.
                    val fileName = System.currentTimeMillis().toString() + ".jpg"
                    val toFile = File(appDir, fileName)
                    // The copied file replaces the cache file as the result, so the success toast
                    // reports the public path.
                    copy(file, toFile)
                    file = toFile
                    // Tells the media scanner about the new file so gallery apps can list it.
                    activity!!.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(File(toFile.path))
                        )
                    )
                } catch (e: Exception) {
                    // Any exception still returns the last value of file: null if the download
                    // itself failed, otherwise the cache or copied file.
                    Log.e("", e.message)
                }
                return file
            }

            override fun onPostExecute(result: File?) {
                // Runs on the main thread; a null result shows only the failure toast and leaves
                // this dialog open.
                loadDialog!!.dismiss()
                if (result == null) {
                    ToastUtil.showShortToast(activity, "图片保存失败")
                    return
                }
                ToastUtil.showShortToast(activity, "图片已保存在" + result.absolutePath)
                // Closes the QR code dialog only after a file was returned.
                dismiss()
            }
        }
        task.execute()
    }


    /**
     * Streams fromFile into toFile in 1 KB chunks; errors are printed and not rethrown, so the
     * caller gets no signal either way.
     */
    fun copy(fromFile: File?, toFile: File) {
        var input: FileInputStream? = null
        var output: FileOutputStream? = null
        try {
            //读入原文件
            input = FileInputStream(fromFile)
            output = FileOutputStream(toFile)
            val buffer = ByteArray(1024)
            var length = input.read(buffer)
            // read returns -1 at end of stream, which the > 0 test treats as the end.
            while (length > 0) {
                output.write(buffer, 0, length)
                length = input.read(buffer)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes whichever streams were opened; either may still be null if its constructor
            // threw.
            try {
                input?.close()
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

}
