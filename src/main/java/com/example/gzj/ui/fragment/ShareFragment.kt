/*
 * Shows a bottom-sheet menu that shares a link, with a title and an image, to WeChat chat, WeChat
 * Moments, QQ or QQ Zone. The values put in the arguments by newInstance are read into fields in
 * onCreate. onCreateView wires the four buttons and builds the QQ instance and the loading dialog,
 * which onClick and the share methods then rely on. For a WeChat share of a network image,
 * initNetWorkImage downloads the picture into imgBitmap in the background and then calls
 * shareToWechat, which turns it into a thumbnail. The image value "vip" instead selects a bundled
 * icon or a fixed image address. QQ results come back through onActivityResult into MyIUiListener,
 * which shows them as toasts.
 */
package com.example.gzj.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.example.gzj.R
import com.example.gzj.model.entity.BookShareBean
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * 分享
 */
class ShareFragment : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Filled in onCreate from the arguments and read by every share method.
     */
    private var shareUrl: String = ""
    private var shareTitle: String = ""
    /**
     * Holds either an image URL or the literal "vip", which selects fixed images in place of a
     * download.
     */
    internal var shareImg: String = ""
    /**
     * onCreate overwrites this default with getInt, which returns 0 when the three-argument
     * newInstance was used. Only the value 10 changes behaviour, in onClick.
     */
    private var goodsType = 1  // 商品类型 如果为10：电子书

    internal var loadDialog: LoadingDialog? = null
    /**
     * Written by the background download thread and read on the main thread in shareToWechat.
     */
    internal var imgBitmap: Bitmap? = null

    // QQ
    private var mTencent: Tencent? = null

    /**
     * Leaves goodsType out of the arguments, so it reads back as 0.
     */
    fun newInstance(shareUrl: String, shareTitle: String, shareImg: String): ShareFragment {
        val fragment = ShareFragment()
        val bundle = Bundle()
        bundle.putString("shareUrl", shareUrl)
        bundle.putString("shareTitle", shareTitle)
        bundle.putString("shareImg", shareImg)
        fragment.setArguments(bundle)
        return fragment
    }

    fun newInstance(shareUrl: String, shareTitle: String, shareImg: String, goodsType: Int): ShareFragment {
        val fragment = ShareFragment()
        val bundle = Bundle()
        bundle.putString("shareUrl", shareUrl)
        bundle.putString("shareTitle", shareTitle)
        bundle.putString("shareImg", shareImg)
        bundle.putInt("goodsType", goodsType)
        fragment.setArguments(bundle)
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Each string key must be present and non-null, or the !! throws. Both newInstance
        // variants put all three keys.
        shareUrl = arguments!!.getString("shareUrl")!!
        shareTitle = arguments!!.getString("shareTitle")!!
        shareImg = arguments!!.getString("shareImg")!!
        goodsType = arguments!!.getInt("goodsType")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_share, container, false)
        view.findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_wechat_circle).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_qq_zone).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(View.OnClickListener { dismiss() })

        // QQ
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity!!.getApplicationContext())

        // The user can dismiss it with back but not by touching outside; it stays hidden until
        // initNetWorkImage shows it.
        loadDialog = LoadingDialog.Builder(activity)
                .setMessage("图片压缩中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create()
        return view
    }

    /**
     * Finds the clicked button by comparing it with each id looked up in the current view.
     */
    override fun onClick(v: View) {
        if (v == view!!.findViewById<View>(R.id.ll_wechat)) {
            // The "vip" case needs no download and goes straight to the share with the bundled
            // icon.
            if (shareImg == "vip") {
                shareToWechat(SendMessageToWX.Req.WXSceneSession)
            } else {
                initNetWorkImage(SendMessageToWX.Req.WXSceneSession, activity!!)
            }
        } else if (v == view!!.findViewById<View>(R.id.ll_wechat_circle)) {
            if (shareImg == "vip") {
                shareToWechat(SendMessageToWX.Req.WXSceneTimeline)
            } else {
                initNetWorkImage(SendMessageToWX.Req.WXSceneTimeline, activity!!)
            }
        } else if (v == view!!.findViewById<View>(R.id.ll_qq)) {
            shareToQQ()
        } else if (v == view!!.findViewById<View>(R.id.ll_qq_zone)) {
            shareToQZone()
        }
        // Posted after any of the four buttons is tapped, whether or not the share succeeds, and
        // before an async WeChat download has finished.
        if (goodsType == 10) {
            EventBus.getDefault().post(BookShareBean())
        }
    }

    /**
     * shareType 0 分享对话  1 分享朋友圈
     */
    fun shareToWechat(shareType: Int) {
        // The API object is created and registered again on every share, using the app id from
        // Utils.
        val wxAPI = WXAPIFactory.createWXAPI(activity, Utils.getWechatAppId(context), true)
        wxAPI.registerApp(Utils.getWechatAppId(context))
        // 初始化消息对象
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareUrl
        val msg = WXMediaMessage(webpage)
        msg.title = context!!.getString(R.string.app_name)
        msg.description = shareTitle

        // 把图片缩放到用于分享的大小
        var thumbBitmap: Bitmap
        if (shareImg == "vip") {
            thumbBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_vip_order, null)
        } else {
            // On this path imgBitmap must already be loaded, as initNetWorkImage ensures before it
            // calls here. The image is stretched to 200x200 whatever its shape, so an 800x400
            // picture loses its aspect ratio.
            thumbBitmap = Bitmap.createScaledBitmap(imgBitmap!!, 200, 200, true)
        }
        // The source bitmap is recycled once the 200x200 thumbnail exists (unless it is the
        // thumbnail itself), so every WeChat share of a network image downloads it again.
        if (imgBitmap != null && imgBitmap !== thumbBitmap) {
            imgBitmap!!.recycle()
        }
        val baos = ByteArrayOutputStream()
        // Encoded at full JPEG quality; these bytes become the thumbnail WeChat shows.
        thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        msg.thumbData = baos.toByteArray()

        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg

        // 发送分享的时候的场景。 WXSceneTimeline（本地朋友圈）WXSceneSession（微信聊天）WXSceneFavorite（微信收藏）
        req.scene = shareType
        wxAPI.sendReq(req)
        dismiss()
    }

    /**
     * qq分享
     */
    private fun shareToQQ() {
        val params = Bundle()
        // For QQ, the title is always the app name and the summary carries shareTitle.
        params.putInt("req_type", 1)// 1 ：  图文
        params.putString("title", context!!.getString(R.string.app_name))
        params.putString("summary", shareTitle)
        params.putString("targetUrl", shareUrl)
        if (shareImg == "vip") {
            // A fixed image address stands in for the "vip" value, since QQ needs a URL rather
            // than a resource.
            params.putString("imageUrl", "https://cdn.example/uploads/images/vipDefault.png")
        } else {
            params.putString("imageUrl", shareImg)
        }
        // 其它附加功能
        params.putString("cflag", "其它附加功能")
        // The outcome arrives later through MyIUiListener, after onActivityResult forwards it.
        mTencent!!.shareToQQ(getActivity(), params, MyIUiListener())

        dismiss()
    }

    /**
     * qq空间分享
     */
    private fun shareToQZone() {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", context!!.getString(R.string.app_name))
        params.putString("summary", shareTitle)
        params.putString("targetUrl", shareUrl)
        // QQ Zone takes a list of image URLs under "imageUrl"; here it always holds one entry.
        val imageUrls = ArrayList<String>()
        if (shareImg == "vip") {
            imageUrls.add("https://cdn.example/uploads/images/vipDefault.png")
        } else {
            imageUrls.add(shareImg)
        }
        params.putStringArrayList("imageUrl", imageUrls)
        // 其它附加功能
        params.putString("cflag", "其它附加功能")
        mTencent!!.shareToQzone(getActivity(), params, MyIUiListener())

        dismiss()
    }

    /*
    加载网络图片中
     */
    private fun initNetWorkImage(shareType: Int, context: Activity) {
        // Shown before the download starts and hidden in onPostExecute.
        loadDialog!!.show()
        // 异步加载网络图片
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                try {
                    // decodeStream yields null when the bytes are not an image. An invalid URL
                    // throws MalformedURLException, an IOException, so both failures end with
                    // imgBitmap null.
                    URL(shareImg).openStream().use { imgBitmap = BitmapFactory.decodeStream(it) }
                } catch (e: IOException) {
                    imgBitmap = null
                }
                return null
            }

            // Runs on the main thread after the download. The share is skipped if the host
            // activity is finishing or this sheet has closed, because the dialog and WeChat request
            // would need a live activity and sheet. An image that did not load is told instead.
            override fun onPostExecute(aVoid: Void?) {
                if (!context.isFinishing && isAdded) {
                    if (loadDialog!!.isShowing) {
                        loadDialog!!.dismiss()
                    }
                    if (imgBitmap == null) ToastUtil.showShortToast(context, "图片加载失败") else shareToWechat(shareType)
                }
            }
        }.execute()
    }

    /**
     * Turns each QQ callback into a toast. A new listener is created for every share and for every
     * forwarded activity result.
     */
    inner class MyIUiListener : IUiListener {
        override fun onComplete(response: Any) {
            ToastUtil.showShortToast(activity, "onComplete: " + response)
        }

        override fun onError(uiError: UiError) {
            ToastUtil.showShortToast(activity, "onError: " + uiError.errorMessage)
        }

        override fun onCancel() {
            ToastUtil.showShortToast(activity, "onCancel: ")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result of the QQ activity to the SDK so that the listener callbacks fire.
        Tencent.onActivityResultData(requestCode, resultCode, data, MyIUiListener())
    }
}
