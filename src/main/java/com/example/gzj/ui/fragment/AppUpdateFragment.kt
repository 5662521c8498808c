/*
 * Dialog offering an app update: it shows the version name and description from
 * Constants.SHOPDATABEAN, with an image and button tinted to the theme colour. Tapping update
 * passes through several gates in order: storage permission (onRequestPermissionsResult), then the
 * URL check, then, on Android 8.0+, the unknown-sources install permission (settings screen and
 * onActivityResult). Only then does updateApp pick a download folder and start
 * UpdateAppManager.download. The download callbacks drive a horizontal progress dialog and install
 * the APK while an activity is attached. The two request codes keep the permission reply and the
 * settings return apart.
 */
package com.example.gzj.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.example.gzj.R
import com.example.gzj.okhttp.UpdateAppHttpUtil
import com.example.gzj.util.Constants
import com.example.gzj.util.HProgressDialogUtils
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.service.DownloadService
import com.vector.update_app.utils.AppUpdateUtils
import java.io.File

/**
 * Description :APP更新弹窗
 */
class AppUpdateFragment : DialogFragment() {
    private val TAG = "AppUpdateFragment"
    private val REQUEST_CODE_WRITE_STORAGE = 1002
    private val REQUEST_CODE_UNKNOWN_APP = 2001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_app_update, container, false)
        // Version text and description come from the shared Constants.SHOPDATABEAN, which must
        // already be filled before the dialog is shown.
        view.findViewById<TextView>(R.id.tv_version).text = "发现新版本V${Constants.SHOPDATABEAN.android_version_name}"
        view.findViewById<TextView>(R.id.tv_version)
            .setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        //根据主题色设置图片
        if (Utils.getThemeColor(context) == "#FC6B06") {
            // Exact, case-sensitive string match: "#FC6B06" picks orange, "#0088FF" picks blue,
            // and anything else, including "#fc6b06", falls to green.
            view.findViewById<AppCompatImageView>(R.id.iv_img)
                .setImageResource(R.mipmap.icon_update_orange)
        } else if (Utils.getThemeColor(context) == "#0088FF") {
            view.findViewById<AppCompatImageView>(R.id.iv_img)
                .setImageResource(R.mipmap.icon_update_blue)
        } else {
            view.findViewById<AppCompatImageView>(R.id.iv_img)
                .setImageResource(R.mipmap.icon_update_green)
        }
        view.findViewById<TextView>(R.id.tv_desc).text = Constants.SHOPDATABEAN.android_version_desc
        //设置主题色
        Utils.setViewColor(view.findViewById<TextView>(R.id.tv_update), Utils.getThemeColor(context))
        view.findViewById<FontIconView>(R.id.tv_close).setOnClickListener { dismiss() }
        // When storage permission is missing and a rationale is due, only a toast is shown and
        // nothing is requested. Otherwise the request goes out and the flow resumes in
        // onRequestPermissionsResult; with permission already granted, the download starts at
        // once.
        view.findViewById<TextView>(R.id.tv_update).setOnClickListener {
            //检查读写权限
            if (ContextCompat.checkSelfPermission(
                    activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                //申请读写权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    //显示申请权限理由
                    ToastUtil.showShortToast(activity, "请到设置-应用管理中开启此应用的读写权限")
                } else {
                    //直接申请权限
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE_WRITE_STORAGE
                    )
                }
            } else {
                downloadAPK()
            }
        }
        return view
    }

    /**
     * Only REQUEST_CODE_WRITE_STORAGE is handled, and only the first result is read, matching the
     * single permission asked for in the click handler.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_WRITE_STORAGE) {
            // 回调方法里面的数组中，保存受影响权限的状态。成功授权，便是授权状态
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShortToast(activity, "请到设置-应用管理中打开应用的读写权限")
            } else {
                //已授权则下载
                downloadAPK()
            }
        }
    }

    /**
     * Runs after the user returns from the unknown-sources settings screen. The download is
     * retried only if installs are now allowed; otherwise nothing happens and the user must tap
     * update again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //用户开启权限回到app之后再次下载
        if (requestCode == REQUEST_CODE_UNKNOWN_APP && activity!!.packageManager.canRequestPackageInstalls()) {
            downloadAPK()
        }
    }

    /**
     * 下载APK
     */
    private fun downloadAPK() {
        if (TextUtils.isEmpty(Constants.SHOPDATABEAN.android_download_path) || !Constants.SHOPDATABEAN.android_download_path.contains(
                "http"
            )) {
            ToastUtil.showShortToast(context, "下载地址错误")
            return
        }
        //判断是否是 Android 8.0 以上版本，需要做未知应用安装授权判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //是否有安装未知来源应用的权限
            val hasInstallPermission = activity!!.packageManager.canRequestPackageInstalls()
            // canRequestPackageInstalls exists from API 26, which is why this check sits inside
            // the version branch and below 8.0 updateApp runs directly.
            if (hasInstallPermission) {
                //拥有权限 立即安装
                updateApp()
            } else {
                //没有权限 跳到设置打开未知应用安装权限界面，让用户手动开启安装未知来源应用安装权限
                ToastUtil.showShortToast(context, "请打开应用可安装未知应用权限")
                val intent =
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                // The result returns through onActivityResult under REQUEST_CODE_UNKNOWN_APP.
                startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP)

            }
        } else {
            updateApp()
        }
    }

    /**
     * app更新
     */
    private fun updateApp() {
        // The APK URL is the same one downloadAPK validated.
        val updateAppBean = UpdateAppBean()
        updateAppBean.apkFileUrl = Constants.SHOPDATABEAN.android_download_path
        var targetPath = ""
        // External cache is used when storage is mounted or not removable. If externalCacheDir is
        // null, the !! throws, the catch leaves targetPath empty, and the public Downloads folder
        // is used instead. Otherwise the internal cache dir is used.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            try {
                targetPath = activity!!.externalCacheDir!!.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (TextUtils.isEmpty(targetPath)) {
                targetPath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
            }
        } else {
            targetPath = activity!!.cacheDir.absolutePath
        }
        updateAppBean.targetPath = targetPath
        updateAppBean.setHttpManager(UpdateAppHttpUtil())

        // Callbacks run in the library's order: onStart opens the progress dialog, and onProgress
        // updates it. Either onFinish or onError closes it.
        UpdateAppManager.download(activity, updateAppBean, object : DownloadService.DownloadCallback {
            override fun onStart() {
                HProgressDialogUtils.showHorizontalProgressDialog(activity, "下载进度", false)
                Log.d(TAG, "onStart() called")
            }

            override fun onProgress(progress: Float, totalSize: Long) {
                // The progress fraction is scaled to percent and rounded, so 0.427 becomes 43.
                HProgressDialogUtils.setProgress(Math.round(100 * progress))
                Log.d(
                    TAG,
                    "onProgress() called with: progress = [$progress], totalSize = [$totalSize]"
                )
            }

            override fun setMax(totalSize: Long) {
                Log.d(TAG, "setMax() called with: totalSize = [$totalSize]")
            }

            override fun onFinish(file: File): Boolean {
                HProgressDialogUtils.cancel()
                Log.d(TAG, "onFinish() called with: file = [" + file.absolutePath + "]")
                return true
            }

            override fun onError(msg: String) {
                HProgressDialogUtils.cancel()
                Log.e(TAG, "onError() called with: msg = [$msg]")
            }

            // Installs only while the fragment is still attached; after detachment activity is
            // null and false is returned.
            override fun onInstallAppAndAppOnForeground(file: File): Boolean {
                Log.d(TAG, "onInstallAppAndAppOnForeground() called with: file = [$file]")
                if (activity != null) {
                    AppUpdateUtils.installApp(activity, file)
                    return true
                }
                return false
            }
        })
    }
}
