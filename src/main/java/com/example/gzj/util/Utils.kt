package com.example.gzj.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.example.gzj.R
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.HomeModelBean
import com.example.gzj.ui.activity.AudioCourseActivity
import com.example.gzj.ui.activity.ClassDetailActivity
import com.example.gzj.ui.activity.EBookDetailActivity
import com.example.gzj.ui.activity.ImageTextCourseActivity
import com.example.gzj.ui.activity.LiveCourseActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.MainActivity
import com.example.gzj.ui.activity.PackageDetailActivity
import com.example.gzj.ui.activity.SupportActivity
import com.example.gzj.ui.activity.VideoCourseActivity
import com.example.gzj.ui.activity.VipActivity
import com.pili.pldroid.player.AVOptions
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared helpers of the screens: the shop's colours, sizes, HTML wrappers for WebViews, the
 * question-bank labels and the ways into other screens.
 */
object Utils {
    /** Used until the shop data has given its own colours. */
    private const val DEFAULT_THEME_COLOR = "#3F7CF7"
    private const val DEFAULT_SECOND_COLOR = "#FF8A00"

    /** The shop's main colour as "#RRGGBB" (publicData web_color_value.master). */
    @JvmStatic
    fun getThemeColor(context: Context?): String {
        val color = if (context == null) "" else PrefUtil.getThemeColor(context)
        return if (isColor(color)) color else DEFAULT_THEME_COLOR
    }

    /** The shop's second colour as "#RRGGBB" (publicData web_color_value.slave). */
    @JvmStatic
    fun getSecondColor(context: Context?): String {
        val color = if (context == null) "" else PrefUtil.getSecondColor(context)
        return if (isColor(color)) color else DEFAULT_SECOND_COLOR
    }

    private fun isColor(color: String?): Boolean {
        if (color == null || !color.startsWith("#")) return false
        return try {
            Color.parseColor(color)
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** The WeChat app id the shop data gave (publicData app_wx_appid). */
    @JvmStatic
    fun getWechatAppId(context: Context?): String {
        return if (context == null) "" else PrefUtil.getWechatAppId(context)
    }

    /** dpValue dp in px (dpValue is a Float, or a bean's Int). */
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Number): Int {
        val scale = context?.resources?.displayMetrics?.density ?: 1f
        return (dpValue.toFloat() * scale + 0.5f).toInt()
    }

    /**
     * Fills the view's background with the colour ("#RRGGBB" or "#AARRGGBB"). A shape background
     * keeps its corners and stroke; the drawable is mutated so other views sharing it keep theirs.
     */
    @JvmStatic
    fun setViewColor(view: View, color: String) {
        val background = view.background
        if (background is GradientDrawable) {
            (background.mutate() as GradientDrawable).setColor(Color.parseColor(color))
        } else {
            view.setBackgroundColor(Color.parseColor(color))
        }
    }

    /** Gives the view's shape background a stroke of width dp in the colour. */
    @JvmStatic
    fun setViewStrokeColor(view: View, width: Int, color: String) {
        val background = view.background
        val drawable = if (background is GradientDrawable) background.mutate() as GradientDrawable else GradientDrawable()
        drawable.setStroke(dip2px(view.context, width.toFloat()), Color.parseColor(color))
        view.background = drawable
    }

    /** Paints the view in the shop's main colour. */
    @JvmStatic
    fun setThemeColor(context: Context?, view: View) {
        setViewColor(view, getThemeColor(context))
    }

    /** Sizes the coloured bar to percentage (0-100) of the width of the bar behind it. */
    @JvmStatic
    fun setDoneProgress(bg: View, color: View, percentage: Double) {
        bg.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                bg.viewTreeObserver.removeOnPreDrawListener(this)
                val params = color.layoutParams
                params.width = (bg.width * percentage.coerceIn(0.0, 100.0) / 100).toInt()
                color.layoutParams = params
                return true
            }
        })
    }

    @JvmStatic
    fun showSoftInputFromWindow(activity: Activity?, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun closeInput(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /*
     * HTML for WebView.loadDataWithBaseURL, which takes the text as it is ('#' and '%' included).
     */
    private fun html(style: String, body: String?): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                "user-scalable=no\"><style>body{margin:0;word-wrap:break-word;$style}" +
                "img{max-width:100vw;height:auto;}</style></head><body>${body ?: ""}</body></html>"
    }

    /** Rich text of a course, article, message or the VIP rules. */
    @JvmStatic
    fun getHtmlData(body: String?): String = html("padding:0 12px;", body)

    /** The small grey note of an order (how long it stays open). */
    @JvmStatic
    fun getHtmlData2(body: String?): String = html("font-size:12px;color:rgb(153,153,153);", body)

    /** The "about us" page. */
    @JvmStatic
    fun getHtmlData3(body: String?): String = html("padding:15px;line-height:1.6;", body)

    /** A question's stem. */
    @JvmStatic
    fun getQuestionHtmlData(body: String?): String =
        html("font-size:16px;color:rgb(51,51,51);line-height:1.6;", body)

    /** A question's stem in a list row. */
    @JvmStatic
    fun getQuestionHtmlDataCopy(body: String?): String =
        html("font-size:14px;color:rgb(51,51,51);", body)

    /** A question's explanation. */
    @JvmStatic
    fun getParseHtml(body: String?): String =
        html("font-size:14px;color:rgb(102,102,102);line-height:1.6;", body)

    /** The option letter of position i: 0 → A, 1 → B … */
    @JvmStatic
    fun getOptionsKey(i: Int): String = ('A' + i).toString()

    /** The label of a question type (type_id). */
    @JvmStatic
    fun getQuestionTypeImage(type: Int): String {
        return when (type) {
            1 -> "单选题"
            2 -> "多选题"
            3 -> "不定项选择题"
            4 -> "判断题"
            5 -> "填空题"
            6 -> "简答题"
            else -> "题目"
        }
    }

    /** Where a question comes from (mode 1 chapter practice, 2 mock exam, 3 past papers). */
    @JvmStatic
    fun getQuestionFrom(mode: Int): String {
        return when (mode) {
            1 -> "章节练习"
            2 -> "模拟考试"
            3 -> "历年真题"
            else -> ""
        }
    }

    /** The digit picture of 0..9. */
    @JvmStatic
    fun getNumPic(num: Int): Int {
        return when (num) {
            0 -> R.drawable.icon_num_0
            1 -> R.drawable.icon_num_1
            2 -> R.drawable.icon_num_2
            3 -> R.drawable.icon_num_3
            4 -> R.drawable.icon_num_4
            5 -> R.drawable.icon_num_5
            6 -> R.drawable.icon_num_6
            7 -> R.drawable.icon_num_7
            8 -> R.drawable.icon_num_8
            else -> R.drawable.icon_num_9
        }
    }

    /** The day heading of a study record (TimeUtil.handleDate's kinds). */
    @JvmStatic
    fun getDayText(showText: Int): String {
        return when (showText) {
            1 -> "今天"
            2 -> "昨天"
            3 -> "前天"
            else -> "更早"
        }
    }

    /** A time stamp for file names, e.g. 20240131094512. */
    @JvmStatic
    fun getTime(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date())

    /** The MD5 of a file's bytes in lower-case hex. */
    @JvmStatic
    fun getMD5Checksum(path: String): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(File(path)).use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { String.format("%02x", it) }
    }

    /**
     * Player options of a video; secret is the decrypted key of an encrypted (DRM) stream, null
     * for a plain one.
     */
    @JvmStatic
    fun createAVOptions(secret: String?): AVOptions {
        val options = AVOptions()
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000)
        if (!TextUtils.isEmpty(secret)) {
            options.setString(AVOptions.KEY_COMP_DRM_KEY, secret)
        }
        return options
    }

    /** Stores the chosen question bank and subject. */
    @JvmStatic
    fun changeBankId(bankId: Int, subjectId: Int, context: Context?) {
        if (context == null) return
        PrefUtil.setCerId(context, bankId)
        PrefUtil.setSubjectId(context, subjectId)
    }

    /** Opens the main screen on tab index (0 home, 1 information, 2 question bank, 3 mine). */
    @JvmStatic
    fun goHomeFragment(activity: Activity?, index: Int) {
        val bundle = Bundle()
        bundle.putInt("type", index)
        StartActivityUtil.start(activity, MainActivity::class.java, bundle)
        activity?.finish()
    }

    /** Opens the question bank tab of the main screen. */
    @JvmStatic
    fun goQuestionBank(activity: Activity?) {
        val bundle = Bundle()
        bundle.putInt("type", 2)
        StartActivityUtil.start(activity, MainActivity::class.java, bundle)
    }

    @JvmStatic
    fun goLoginActivity(activity: Activity?) {
        StartActivityUtil.start(activity, LoginActivity::class.java)
    }

    @JvmStatic
    fun goSupportActivity(activity: Activity?) {
        StartActivityUtil.start(activity, SupportActivity::class.java)
    }

    /**
     * Opens the detail screen of a goods by its goods_type: 1 video, 2 audio, 3 live,
     * 4 image-text, 5 series, 6 package, 7 VIP card, 9 question bank, 10 e-book. The players get
     * the goods_sn as "id" and open_type 1 (a single lesson).
     */
    @JvmStatic
    fun goCourseDetailActivity(activity: Activity?, bean: ClassDetailBean) {
        val bundle = Bundle()
        bundle.putString("id", bean.goods_sn)
        bundle.putString("title", bean.goods_name)
        when (bean.goods_type) {
            1, 2, 3, 4 -> {
                bundle.putInt("open_type", 1)
                StartActivityUtil.start(activity, playerOf(bean.goods_type!!), bundle)
            }
            5 -> StartActivityUtil.start(activity, ClassDetailActivity::class.java, bundle)
            6 -> StartActivityUtil.start(activity, PackageDetailActivity::class.java, bundle)
            7 -> StartActivityUtil.start(activity, VipActivity::class.java)
            9 -> goQuestionBank(activity)
            10 -> StartActivityUtil.start(activity, EBookDetailActivity::class.java, bundle)
        }
    }

    /**
     * A goods tapped on the home page or a micro page (item is its HomeModelBean); from names the
     * place it was tapped.
     */
    @JvmStatic
    fun goCourseDetailActivity(activity: Activity?, item: Any?, from: String) {
        val bean = item as? HomeModelBean ?: return
        val classBean = ClassDetailBean()
        classBean.goods_type = bean.goods_type
        classBean.goods_sn = bean.goods_sn
        classBean.goods_name = bean.title
        goCourseDetailActivity(activity, classBean)
    }

    /**
     * Opens a lesson of the series parentSn by its lib_type: 1 video, 2 audio, 3 live,
     * 4 image-text; 5 (video) and 6 (audio) are resources, opened by their directory id.
     * id is the lesson's goods_sn, or the resource's id for lib_type 5 and 6.
     */
    @JvmStatic
    fun goCourseDetailActivity(activity: Activity?, id: Any?, parentSn: String?, libType: Int?) {
        val bundle = Bundle()
        bundle.putString("id", id?.toString())
        bundle.putInt("open_type", 2)
        bundle.putString("parent_id", parentSn)
        when (libType) {
            1, 2, 3, 4 -> StartActivityUtil.start(activity, playerOf(libType), bundle)
            5, 6 -> {
                bundle.putInt("is_resources", 1)
                bundle.putInt("directory_id", id?.toString()?.toIntOrNull() ?: 0)
                StartActivityUtil.start(activity, playerOf(libType - 4), bundle)
            }
        }
    }

    private fun playerOf(type: Int): Class<out Activity> {
        return when (type) {
            1 -> VideoCourseActivity::class.java
            2 -> AudioCourseActivity::class.java
            3 -> LiveCourseActivity::class.java
            else -> ImageTextCourseActivity::class.java
        }
    }
}
