package com.example.gzj.widget

import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import com.example.gzj.app.MyApplication

/**
 * Registered on a WebView as "imagelistener": the page's script calls openImage(src) when an image
 * is tapped, and the image is opened full size in the viewer the system has for it.
 */
class MJavascriptInterface {

    @JavascriptInterface
    fun openImage(img: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(img))
        // Started from the application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MyApplication.getContext().startActivity(intent)
    }
}
