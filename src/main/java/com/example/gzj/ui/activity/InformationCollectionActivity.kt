/*
 * Runs a server-defined form screen for the good_sn given in the intent. It fetches the form,
 * keeps its items in list for InformationCollectAdapter, and fills back earlier answers by key. On
 * submit, each item is checked by its int_type and copied into requestList. If a newly picked
 * local image must be sent, it goes to Qiniu storage first, then to the upload presenter, and only
 * then is requestList submitted as JSON. A phone SMS code is requested only after a Geetest
 * captcha whose result goes into Constants. One shared progress dialog is shown before requests
 * and dismissed in their callbacks.
 */
package com.example.gzj.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ImageBean
import com.example.gzj.model.entity.InfoItemBean
import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.presenter.GeetestPresenter
import com.example.gzj.presenter.GetCodePresenter
import com.example.gzj.presenter.InfoCollectionPresenter
import com.example.gzj.presenter.QiniuTokenPresenter
import com.example.gzj.presenter.SubmitFormPresenter
import com.example.gzj.presenter.UploadFilePresenter
import com.example.gzj.ui.adapter.InformationCollectAdapter
import com.example.gzj.ui.contract.GeetestContract
import com.example.gzj.ui.contract.GetCodeContract
import com.example.gzj.ui.contract.InfoCollectionContract
import com.example.gzj.ui.contract.QiniuTokenContract
import com.example.gzj.ui.contract.SubmitFormContract
import com.example.gzj.ui.contract.UploadFileContract
import com.example.gzj.util.Constants
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideEngine
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.example.gzj.okhttp.OkHttp
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import kotlinx.android.synthetic.main.activity_information_collection.*
import org.json.JSONObject

/**
 * Serves as the view for six presenter contracts and as the adapter's image and get-code listener,
 * so every network result comes back through the overrides below.
 */
class InformationCollectionActivity : BaseActivity(), InformationCollectAdapter.OnAddImgClickListener, UploadFileContract.View, QiniuTokenContract.View, SubmitFormContract.View, InfoCollectionContract.View, InformationCollectAdapter.OnGetCodeClickListener, GeetestContract.View, GetCodeContract.View {
    private val TAG = InformationCollectionActivity::class.java.simpleName
    /**
     * The adapter is built on this same list instance, so edits made here appear after a notify
     * call.
     */
    private var list: MutableList<InfoItemBean> = ArrayList()
    private var adapter: InformationCollectAdapter? = null
    /**
     * Index of the item whose image button was last tapped; onActivityResult writes the picked
     * path back to this index.
     */
    private var clickPosition = 0
    private var imgPath: String = ""
    private var imgRealPath: String = ""
    private var uploadManager: UploadManager? = null
    private var uploadPresenter: UploadFilePresenter? = null
    private var isDoneImg = 0
    private var qiniuToken = ""
    private var submitPresenter: SubmitFormPresenter? = null
    /**
     * Stays 0 when the intent carries no collect_id extra.
     */
    private var collectId = 0
    private var goodSn = ""
    /**
     * Reset to 0 on each submit; set to 1 when the loop finds an image that must be uploaded
     * before the form is sent.
     */
    private var havePic = 0
    private var imgPosition = 0
    /**
     * Submit builds one entry per list item in the same order, so an index into list also indexes
     * this list; uploadSuccess relies on that through imgPosition.
     */
    private var requestList: MutableList<InfoItemBean> = ArrayList()
    /**
     * Kept from onGetCodeClick until getSuccess so the reply can be written to the right item.
     */
    private var phonePosition = 0
    private var phoneText = ""
    private var gt3GeetestUtils: GT3GeetestUtils? = null
    private var gt3ConfigBean: GT3ConfigBean? = null
    private var geetestPresenter: GeetestPresenter? = null
    private var codePresenter: GetCodePresenter? = null
    override fun getLayoutId(): Int
        = R.layout.activity_information_collection

    override fun initView() {
        setToolBarTitle(R.string.information_collect)
        gt3GeetestUtils = GT3GeetestUtils(this)
        collectId = intent.getIntExtra("collect_id", 0)
        // The good_sn extra is required, because the !! throws when it is absent; success later
        // replaces it with goods_sn from the loaded form.
        goodSn = intent.getStringExtra("good_sn")!!
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = InformationCollectAdapter(list)
        recycler_view.adapter = adapter
        adapter!!.setOnAddImgClickListener(this)
        adapter!!.setOnGetCodeClickListener(this)
        // The button background must be a shape drawable for this cast; it is tinted with the
        // theme color.
        val drawable: GradientDrawable = bt_submit.getBackground() as GradientDrawable
        drawable.setColor(Color.parseColor(Utils.getThemeColor(context)))
        geetestPresenter = GeetestPresenter()
        geetestPresenter!!.init(this)
        codePresenter = GetCodePresenter()
        codePresenter!!.init(this)

        uploadPresenter = UploadFilePresenter()
        uploadPresenter!!.init(this)
        // The Qiniu token is fetched once here; qiniuSuccess stores it and every later upload
        // reuses it.
        val qiniuPresenter = QiniuTokenPresenter()
        qiniuPresenter.init(this)
        qiniuPresenter.load()
        submitPresenter = SubmitFormPresenter()
        submitPresenter!!.init(this)
        val infoCollectionPresenter = InfoCollectionPresenter()
        infoCollectionPresenter.init(this)
        // Dismissed by the form success callback or by the error callbacks.
        dialog.show()
        infoCollectionPresenter.load(goodSn)
        // Like every request, the upload goes to the backend setting when one is set.
        val backend = OkHttp.backend?.let { okhttp3.HttpUrl.get(it) }
        // With a backend set, Qiniu uploads use a fixed zone of that host and port, with HTTPS
        // taken from its scheme; OkHttp gives the scheme's default port when none is written, so
        // an https backend yields host:443. Without one, the default Configuration is used.
        val config = Configuration.Builder().apply {
            if (backend != null) zone(FixedZone(arrayOf(backend.host() + ":" + backend.port()))).useHttps(backend.isHttps)
        }.build()
        uploadManager = UploadManager(config)
        bt_submit.setOnClickListener {
            if (list.isEmpty()) {
                ToastUtil.showShortToast(context, "获取信息收集表单失败")
                return@setOnClickListener
            }
            // Validation stops at the first failing item. requestList and the image to upload are
            // rebuilt from scratch on every click, so nothing from an earlier failed attempt
            // carries over.
            requestList.clear()
            havePic = 0
            var i = 0
            val listSize = list.size
            while (i < listSize) {
                val requestBean = InfoItemBean()
                requestBean.key = list[i].key
                requestBean.int_type = list[i].int_type
                // int_type picks the check: 1 and 7 are text that may need an SMS code, 2 is
                // single choice, 3 to 5 are required-content checks, 6 is multiple choice, and 8
                // is an image.
                when ((list[i].int_type)) {
                    1 -> {
                        val content = list[i].content
                        if (list[i].isRequire && (content == null || content.isEmpty())) {
                            ToastUtil.showShortToast(context, "${list[i].label}必须填写")
                            return@setOnClickListener
                        }
                        // For a phone field with isCodeCheck, the entered code must be non-empty
                        // and is sent with the value.
                        if (list[i].renderProps.validateType == "phone") {
                            if (list[i].renderProps.isCodeCheck) {
                                val code = list[i].code
                                if (code == null) {
                                    ToastUtil.showShortToast(context, "验证码不能为空")
                                    return@setOnClickListener
                                } else {
                                    if (code.isEmpty()) {
                                        ToastUtil.showShortToast(context, "验证码不能为空")
                                        return@setOnClickListener
                                    }
                                }
                                requestBean.code = list[i].code
                            }
                        }
                        requestBean.value = list[i].content
                    }
                    2 -> {
                        // The value is the index of the checked option as a string; if several are
                        // checked, the last one wins, so checks on options 1 and 3 send "3". With
                        // none checked, value stays null and a required item fails.
                        val optionSize = list[i].renderProps.options.size
                        for (j in 0 until optionSize) {
                            if (list[i].renderProps.options[j].isCheck == 1) {
                                requestBean.value = j.toString()
                            }
                        }
                        if (list[i].isRequire && requestBean.value == null) {
                            ToastUtil.showShortToast(context, "${list[i].label}必须选择")
                            return@setOnClickListener
                        }
                    }
                    3 -> {
                        val content = list[i].content
                        if (list[i].isRequire && (content == null || content.isEmpty())) {
                            ToastUtil.showShortToast(context, "${list[i].label}必须选择")
                            return@setOnClickListener
                        }
                        requestBean.value = list[i].content
                    }
                    4 -> {
                        val content = list[i].content
                        if (list[i].isRequire && (content == null || content.isEmpty())) {
                            ToastUtil.showShortToast(context, "${list[i].label}必须选择")
                            return@setOnClickListener
                        }
                        requestBean.value = list[i].content
                    }
                    5 -> {
                        val content = list[i].content
                        if (list[i].isRequire && (content == null || content.isEmpty())) {
                            ToastUtil.showShortToast(context, "${list[i].label}必须选择")
                            return@setOnClickListener
                        }
                        requestBean.value = list[i].content
                    }
                    6 -> {
                        // Sends the list of checked indices, so checks on options 0 and 2 send [0,
                        // 2]; a required item needs at least one.
                        val checkList: MutableList<Int> = ArrayList()
                        val optionSize = list[i].renderProps.options.size
                        for (j in 0 until optionSize) {
                            if (list[i].renderProps.options[j].isCheck == 1) {
                                checkList.add(j)
                            }
                        }
                        requestBean.value = checkList
                        if (list[i].isRequire && checkList.isEmpty()) {
                            ToastUtil.showShortToast(context, "${list[i].label}至少选择一个")
                            return@setOnClickListener
                        }
                    }
                    7 -> {
                        val content = list[i].content
                        if (list[i].isRequire && (content == null || content.isEmpty())) {
                            ToastUtil.showShortToast(context, "${list[i].label}必须填写")
                            return@setOnClickListener
                        }
                        val validate = list[i].renderProps.validateType
                        if (validate == "phone") {
                            if (list[i].renderProps.isCodeCheck) {
                                val code = list[i].code
                                if (code == null) {
                                    ToastUtil.showShortToast(context, "验证码不能为空")
                                    return@setOnClickListener
                                } else {
                                    if (code.isEmpty()) {
                                        ToastUtil.showShortToast(context, "验证码不能为空")
                                        return@setOnClickListener
                                    }
                                }
                                requestBean.code = list[i].code
                            }
                        }
                        requestBean.value = list[i].content
                    }
                    8 -> {
                        // urlLocal is the path picked on this device; an empty path fails a
                        // required item.
                        val urlLocal: String? = list[i].urlLocal
                        if (list[i].isRequire &&
                            (urlLocal == null || urlLocal.isEmpty())) {
                            ToastUtil.showShortToast(context, list[i].label + "必须上传")
                            return@setOnClickListener
                        }
                        // Only one image per submit is uploaded: each type-8 item with a local
                        // path and no stored value overwrites imgPath and imgPosition, so the last
                        // such item wins. isDoneImg is 1 once any add or delete click has happened
                        // on this screen.
                        if (!list[i].urlLocal.isNullOrEmpty() && isDoneImg == 1 && list[i].value == null) {
                            imgPath = list[i].urlLocal
                            havePic = 1
                            imgPosition = i
                        }
                        // An item that still holds the value filled back by showData (not deleted
                        // since) sends it unchanged instead of uploading again.
                        if (list[i].value != null) {
                            requestBean.value = list[i].value
                        }
                    }
                }
                // Only reached when the item passed its checks, so a complete requestList exists
                // only after the whole loop runs.
                requestList.add(requestBean)
                i++
            }
            // The dialog stays up through both the upload and the submit; each error path
            // dismisses it.
            dialog.show()
            if (havePic == 1) {
                uploadToNiu(imgPath)
            } else {
                val jsonStr = Gson().toJson(requestList)
                submitPresenter!!.load(collectId, goodSn, jsonStr)
            }
        }
    }

    override fun onAddClick(position: Int, type: Int) {
        // Any add or delete click sets isDoneImg, which lets submit upload a picked local image.
        isDoneImg = 1
        clickPosition = position
        // Type 0 opens the gallery; any other type deletes the image, clearing both the local path
        // and the stored value so submit treats the item as empty.
        if (type == 0)
            openPhotoAlbum()
        else {
            list[position].urlLocal = ""
            list[position].value = null
            adapter!!.notifyItemChanged(position)
        }
    }

    private fun openPhotoAlbum() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCamera(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave the item unchanged.
        if (resultCode != RESULT_OK) return
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // Selection is single mode, so only the first result is used; imgRealPath is also kept
            // for the MD5 sent after upload.
            list[clickPosition].urlLocal = selectList[0].realPath
            imgRealPath = selectList[0].realPath
            adapter!!.notifyItemChanged(clickPosition)
        }
    }

    override fun success(data: InformationCollectionBean) {
        dialog.dismiss()
        setToolBarTitle(data.collection_title)
        // The server's goods_sn replaces the intent value and is the one used by submit.
        goodSn = data.goods_sn
        list.clear()
        list.addAll(data.info)
        showData(data)
        adapter!!.notifyDataSetChanged()
        // The summary text shows only when show_summary is 1 and the summary is not empty;
        // otherwise tv_instruction keeps its layout visibility.
        val showSummary = data.show_summary
        if (showSummary != null) {
            if (showSummary==1) {
                val summary  = data.summary
                if(summary.length>0){
                    tv_instruction.visibility = View.VISIBLE
                    tv_instruction.text = data.summary
                }
            }
        }
    }

    // 将已提交的内容按 key 回填到表单项
    private fun showData(data: InformationCollectionBean) {

        // list was just refilled from data.info, so index j in data.info is the same item in list.
        // Each saved answer with a matching key is copied into that item's value; an item with
        // more than one match keeps the last.
        val content = data.content
        if (content != null && content!!.size > 0) {
            if (data.info.size > 0) {
                for (i in 0 until content.size) {
                    for (j in 0 until data.info.size) {
                        if (content!!.get(i).key.equals(data.info.get(j).key)) {
                            list[j].value = content!!.get(i).value
                        }
                    }
                }
            }
        }
    }

    override fun uploadSuccess(data: ImageBean) {
        // Replaces the type-8 entry with the uploaded image bean, then submits the whole form.
        requestList[imgPosition].value = data
        val jsonStr = Gson().toJson(requestList)
        submitPresenter!!.load(collectId, goodSn, jsonStr)
    }

    /**
     * Only closes the dialog; no message is shown for a network failure.
     */
    override fun networkError() {
        dialog.dismiss()
    }

    override fun uploadError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, "上传文件失败，请重试2~")
    }

    /**
     * Stored for uploadToNiu; put uses whatever token is held at the time of the upload.
     */
    override fun qiniuSuccess(data: String) {
        qiniuToken = data
    }

    /**
     * A failed token fetch is ignored, and qiniuToken keeps its previous value.
     */
    override fun qiniuError(msg: String) {

    }

    /**
     * After a successful submit, the message is shown, RESULT_OK is set for the caller and the
     * screen closes.
     */
    override fun success(data: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, data)
        setResult(RESULT_OK)
        onBackPressed()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    private fun uploadToNiu(path: String) {
        // 1 + random × 99999 lies in [1, 100000), so rid is between 1 and 99999; with the time
        // value, this gives keys like image_<time>_4821.png.
        val rid = (1 + Math.random() * 99999).toInt()
        val fileName: String = "image_" + Utils.getTime() + "_" + rid + ".png"
        // The Qiniu key built above is later passed to the upload presenter with a separate
        // millisecond-based display name.
        uploadManager!!.put(path, fileName, qiniuToken, { s, info, jsonObject ->
            if (info.isOK) {
                val nFileName = System.currentTimeMillis().toString() + ".png"
                // The upload presenter registers the stored file; its uploadSuccess then triggers
                // the form submit.
                uploadPresenter!!.load(nFileName, fileName, "image", Utils.getMD5Checksum(imgRealPath))
            } else {
                ToastUtil.showShortToast(context, "上传文件失败，请重试1~")
                dialog.dismiss()
            }
        },
            null
        )
    }

    /**
     * Stores which item asked and its phone number, then starts the captcha; the SMS request is
     * sent only after the captcha passes.
     */
    override fun onGetCodeClick(position: Int, phone: String) {
        phonePosition = position
        phoneText = phone
        customVerity()
    }

    private fun customVerity() {
        // A new config and listener are built on each tap, and geetSuccess later writes the server
        // parameters into this config.
        gt3ConfigBean = GT3ConfigBean()
        gt3ConfigBean!!.pattern = 1 //设置验证弹框模式

        gt3ConfigBean!!.isCanceledOnTouchOutside = false //设置自定义弹出验证框是否可以通过触摸关闭滑动验证框
        gt3ConfigBean!!.lang = null //设置语言，如果为null则使用系统默认语言
        gt3ConfigBean!!.timeout = 10000 //设置webview加载及二次验证超时时间，单位毫秒ms
        gt3ConfigBean!!.webviewTimeout = 10000 //设置webview超时时间，单位毫秒ms
        gt3ConfigBean!!.listener = object : GT3Listener() {
            /**
             * 验证弹框准备完成的回调
             */
            override fun onDialogReady(duration: String) {
                Log.e(TAG, "GT3BaseListener-->onDialogReady-->$duration")
            }

            override fun onReceiveCaptchaCode(captchaCode: Int) {
                Log.e(TAG, "GT3BaseListener-->onReceiveCaptchaCode-->$captchaCode")
            }

            // The captcha result fields go into the global Constants, where the code request reads
            // them. The request then goes out with the +86 prefix, and the captcha dialog closes.
            override fun onDialogResult(result: String) {
                Log.e(TAG, "GT3BaseListener-->onDialogResult-->$result")
                val res = JSONObject(result)
                Constants.GEETEST_CHALLENGE = res.optString("geetest_challenge")
                Constants.GEETEST_SECCODE = res.optString("geetest_seccode")
                Constants.GEETEST_VALIDATE = res.optString("geetest_validate")
                dialog.show()
                codePresenter!!.load(phoneText, "+86", 0)
                gt3GeetestUtils!!.dismissGeetestDialog()
            }

            override fun onStatistics(result: String) {
                Log.e(TAG, "GT3BaseListener-->onStatistics-->$result")
            }

            override fun onClosed(num: Int) {
                Log.e(TAG, "GT3BaseListener-->onClosed-->$num")
            }

            /**
             * 验证回调
             */
            override fun onSuccess(result: String) {
                Log.e(TAG, "GT3BaseListener-->onSuccess-->$result")
            }

            override fun onFailed(errorBean: GT3ErrorBean) {
                Log.e(TAG, "GT3BaseListener-->onFailed-->$errorBean")
            }

            override fun onButtonClick() {
                //请求服务端获取challenge以及其他参数
                geetestPresenter!!.load()
            }
        }
        gt3GeetestUtils!!.init(gt3ConfigBean)
        gt3GeetestUtils!!.startCustomFlow()
    }

    /**
     * Called after onButtonClick's server request; the challenge JSON must be set on the config
     * before getGeetest shows the puzzle.
     */
    override fun geetSuccess(data: String) {
        gt3ConfigBean!!.api1Json = JSONObject(data)
        gt3GeetestUtils!!.getGeetest()
    }

    /**
     * successGet = 1 marks the item as having received a code, and value holds the phone number
     * the code was sent to.
     */
    override fun getSuccess(data: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, "获取验证码成功")
        list[phonePosition].successGet = 1
        list[phonePosition].value = phoneText
        adapter!!.notifyItemChanged(phonePosition)
    }

    override fun getError(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * Only closes the dialog, with no message.
     */
    override fun showFailed(msg: String) {
        dialog.dismiss()
    }
}
