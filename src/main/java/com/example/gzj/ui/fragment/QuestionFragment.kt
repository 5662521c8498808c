/*
 * Shows a single quiz question inside a pager. It builds the option rows from the QuestionBean
 * passed in its arguments, marks them chosen or correct, and reads the user's taps, typed blanks
 * or short answer. The answer is judged against correct_option, and the result goes out on
 * EventBus as DoneBean and NextQuestionBean; the host answers with ShowAnswerBean events that
 * switch answer display. readOnlyMode is the shared gate: showAnswer sets it, hideAnswer clears
 * it, and both option taps and the confirm button do nothing while it is 1. onCreate must fill the
 * fields before initView runs, and initView must create optionAdapter before any call to
 * showAnswer, hideAnswer or the event handler, because all of them dereference it.
 */
package com.example.gzj.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.DoneBean
import com.example.gzj.model.entity.NextQuestionBean
import com.example.gzj.model.entity.QuestionBean
import com.example.gzj.model.entity.QuestionOptionBean
import com.example.gzj.model.entity.ShowAnswerBean
import com.example.gzj.model.entity.TabControlClick
import com.example.gzj.model.entity.TabControlEvent
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.ui.adapter.OptionsAdapter
import com.example.gzj.ui.adapter.QuestionStarAdapter
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.LoadingDialog
import com.example.gzj.widget.MJavascriptInterface
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import com.zhy.http.okhttp.request.RequestCall

import java.io.File

import okhttp3.Call
import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.json.JSONObject

/**
 * Both listener interfaces lead to the same optionClick handler, so tapping an option row and
 * tapping an image inside that option act the same way.
 */
class QuestionFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener, OptionsAdapter.OnImageClickListener {
    private var errorType = 0
    /**
     * Read from the arguments. When it is 1 and activityType is 2 or 3, initView restores the
     * earlier answer into the options.
     */
    private var isContinue = 0
    /**
     * When 1, optionClick and the confirm button return at once. showAnswer sets it to 1 and
     * hideAnswer sets it to 0; mode 6 forces it back to 1 after each toggle.
     */
    private var readOnlyMode = 0
    /**
     * Chooses which controls are shown and when answers appear (modes 1 to 6). ShowAnswerBean mode
     * 5 can change it to 5 while the fragment runs.
     */
    private var activityType = 1
    private var totalNum = 0
    private var subjectId = 0
    private var optionAdapter: OptionsAdapter? = null
    private val optionList: MutableList<QuestionOptionBean> = ArrayList()
    /**
     * Zero-based index of this question in the pager. It is shown as position + 1 and is sent with
     * DoneBean and NextQuestionBean.
     */
    private var position = 0
    private var questionBean: QuestionBean? = null
    /**
     * Taken from type_id in initView. 1 and 4 are single-tap options, 2 and 3 are toggled options,
     * 5 has a typed blank per option and 6 is a free-text answer.
     */
    private var questionType = 1
    private var singleShowAnswer = 0 //0:不显示答案 1：显示答案


    /**
     * Member factory that builds a new fragment and places every value in a Bundle. The key
     * strings must match the ones onCreate reads back, and the question is passed as a Parcelable.
     */
    fun instance(
        activityType: Int,
        position: Int,
        totalNum: Int,
        question: QuestionBean,
        isContinue: Int,
        errorType: Int,
        subjectId: Int
    ): QuestionFragment {
        val fragment = QuestionFragment()
        val bundle = Bundle()
        bundle.putInt("activityType", activityType)
        bundle.putInt("position", position)
        bundle.putInt("totalNum", totalNum)
        bundle.putInt("isContinue", isContinue)
        bundle.putInt("errorType", errorType)
        bundle.putInt("subjectId", subjectId)
        bundle.putParcelable("question", question)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults and questionBean stays null, but
        // initView needs questionBean. The fragment must therefore be built through instance.
        if (arguments != null) {
            subjectId = requireArguments().getInt("subjectId")
            activityType = requireArguments().getInt("activityType")
            position = requireArguments().getInt("position")
            totalNum = requireArguments().getInt("totalNum")
            isContinue = requireArguments().getInt("isContinue")
            errorType = requireArguments().getInt("errorType")
            questionBean = requireArguments().getParcelable("question")
        }
        // Registered from onCreate until onDestroy, so onMessageEvent gets ShowAnswerBean events
        // for the whole life of the fragment, not only while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun initView() {
        val data = questionBean
        questionType = data!!.type_id
        // position 0 of 10 shows "1" next to "/10".
        requireView().findViewById<TextView>(R.id.tv_now_position).text = (position + 1).toString()
        requireView().findViewById<TextView>(R.id.tv_now_position).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        requireView().findViewById<TextView>(R.id.tv_total).text = "/$totalNum"
        requireView().findViewById<TextView>(R.id.tv_kind).text = Utils.getQuestionTypeImage(questionType)
        requireView().findViewById<TextView>(R.id.tv_kind).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        // Turns a theme color such as "#RRGGBB" into "#1aRRGGBB", an ARGB color with alpha 0x1a
        // (about 10% opacity). This gives a faint tint of the same hue behind the type label.
        Utils.setViewColor(requireView().findViewById<TextView>(R.id.tv_kind), Utils.getThemeColor(context).replace("#", "#1a"))
        Utils.setViewStrokeColor(requireView().findViewById<TextView>(R.id.tv_confirm), 2, Utils.getThemeColor(context))
        requireView().findViewById<TextView>(R.id.tv_confirm).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        val tvTitle = requireView().findViewById<WebView>(R.id.tv_title)
        tvTitle.loadDataWithBaseURL(null, Utils.getQuestionHtmlData(data.title), "text/html", "utf-8", null)

        // Cleared first so the list never holds duplicate rows if initView runs again.
        optionList.clear()
        // The options are built only when the bean has none cached. The built list is stored back
        // on the bean, so checked and correct flags travel with the question.
        if (data.optionBeanList == null || data.optionBeanList.size == 0) {
            if (questionType == 5) {
                // For type 5 each segment of correct_option, split on the full-width semicolon,
                // becomes one option with key "1". For example, "x；y" gives two blanks whose
                // option text is the expected answer.
                val correctOption = data.correct_option.split("；".toRegex()).toTypedArray()
                for (s in correctOption) {
                    optionList.add(QuestionOptionBean(s, "1"))
                }
            } else {
                // Other types take their option texts in order and get a key derived from the
                // index by Utils.getOptionsKey.
                for (i in data.option.indices) {
                    optionList.add(QuestionOptionBean(data.option[i],Utils.getOptionsKey(i)))
                }
            }
            data.optionBeanList = optionList
        } else {
            optionList.addAll(data.optionBeanList)
        }
        // image_ids is indexed in step with the options, so the entry at i belongs to option i.
        for (i in optionList.indices) {
            if (data.image_ids != null && data.image_ids.isNotEmpty()) {
                if (data.image_ids[i] != null) {
                    optionList[i].imgs = data.image_ids[i]
                }
            }
        }
        // Restores an earlier attempt only in modes 2 and 3 when isContinue is 1, using
        // data.answer.
        if ((activityType == 3 || activityType == 2) && isContinue == 1) {
            when (questionType) {
                1, 4 -> {
                    for (i in optionList.indices) {
                        // Single answer: exactly the option whose key equals the saved answer is
                        // checked.
                        if (optionList[i].key == data.answer) {
                            optionList[i].isIs_checked = true
                        }
                        if (optionList[i].key == data.correct_option) {
                            optionList[i].is_correct = true
                        }
                    }
                }

                // Multiple answers use substring matching. A saved answer "AC" checks the options
                // keyed A and C, and correct_option is matched the same way.
                2, 3 -> for (i in optionList.indices) {
                    if (data.answer.contains(optionList[i].key)) {
                        optionList[i].isIs_checked = true
                    }
                    if (data.correct_option.contains(optionList[i].key)) {
                        optionList[i].is_correct = true
                    }
                }
                5 -> {
                    val checkList: MutableList<String> = ArrayList()
                    // The saved blanks are joined by full-width semicolons. They are restored only
                    // when their count equals the option count; each option gets its text and is
                    // marked correct on an exact match with the expected text.
                    val answerStr = data.answer.split("；".toRegex()).toTypedArray()
                    for (s in answerStr) {
                        checkList.add(s)
                    }
                    if (checkList.size == optionList.size) {
                        for (i in checkList.indices) {
                            optionList[i].my_answer = checkList[i]
                            optionList[i].isIs_checked = true
                            optionList[i].is_correct = checkList[i]==optionList[i].option
                        }
                    }

                }
                6 -> {
                    if (!TextUtils.isEmpty(data.answer)) {
                        requireView().findViewById<EditText>(R.id.et_short_answer).setText(data.answer)
                    }
                }

            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        optionAdapter = OptionsAdapter(R.layout.item_options, optionList, questionType, activityType)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = optionAdapter
        optionAdapter!!.setOnItemClickListener(this)
        optionAdapter!!.setOnImageClickListener(this)
        (requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
        // Sets is_correct for types 1 to 4 before any drawing, so the adapter can color options
        // once answers are shown.
        setQuestionOptionsRight(questionType)
        // Paging belongs to the host: these buttons only post TabControlEvent with false for back
        // and true for forward.
        requireView().findViewById<TextView>(R.id.prePageBtn).setOnClickListener { EventBus.getDefault().post(TabControlEvent(false)) }
        requireView().findViewById<TextView>(R.id.nextPageBtn).setOnClickListener { EventBus.getDefault().post(TabControlEvent(true)) }

        // With one question both buttons are off. The first question turns off back and the last
        // turns off forward.
        if (totalNum <= 1) {
            requireView().findViewById<TextView>(R.id.prePageBtn).isEnabled = false
            requireView().findViewById<TextView>(R.id.nextPageBtn).isEnabled = false
        } else {
            if (position == 0) {
                requireView().findViewById<TextView>(R.id.prePageBtn).isEnabled = false
                requireView().findViewById<TextView>(R.id.nextPageBtn).isEnabled = true
            } else if (position + 1 == totalNum) {
                requireView().findViewById<TextView>(R.id.prePageBtn).isEnabled = true
                requireView().findViewById<TextView>(R.id.nextPageBtn).isEnabled = false
            } else {
                requireView().findViewById<TextView>(R.id.prePageBtn).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.nextPageBtn).visibility = View.VISIBLE
            }
        }
        // Only mode 4 offers the PDF download of the subject's wrong questions.
        if (activityType == 4) {
            requireView().findViewById<TextView>(R.id.errorDownloadBtn).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.errorDownloadBtn).setOnClickListener { view ->
                if (loadDialog == null) {
                    loadDialog =
                        LoadingDialog.Builder(activity).setMessage("加载中...").setCancelable(true).setCancelOutside(false).create()
                }
                loadDialog?.show()
                val map: MutableMap<String, String> =  mutableMapOf()
                map["subject_id"] = subjectId.toString()
                map["source_type"] = "android"
                // Asks the server for the PDF path of subjectId. The reply is expected as JSON
                // whose data object holds the relative path in its own data field.
                OkHttp.get(context, "https://edu.example/appApi/v1/pdfError", map, object : OkCallback() {
                    override fun onFailure(msg: String?) {
                            loadDialog?.dismiss()
                        ToastUtil.show(context, "下载失败")
                    }

                    override fun onResponse(response: String?) {
                        var downFile = ""
                        try {
                            // A null reply, bad JSON or a missing data object throws inside the
                            // try. downFile then stays empty and the user sees the failure toast
                            // below.
                            val jsonObject = JSONObject(response!!)
                            downFile = jsonObject.optJSONObject("data").optString("data")
                        } catch (e: Exception) {
                        }
                        if (downFile.isEmpty()) {
                            loadDialog?.dismiss()
                            ToastUtil.show(context, "获取pdf失败")
                            return
                        }
                        // The relative path is put after the fixed host prefix, which the backend
                        // override on the next line then replaces.
                        downFile ="https://edu.example/$downFile"
                        // Like every request, the file comes from the backend setting when one is set.
                        OkHttp.backend?.let { downFile = it + "/" + downFile.substringAfter("https://edu.example/") }
                        // Files are saved under pdfDownload at the root of external storage. That
                        // folder is created when missing, and each PDF goes into its QuestionError
                        // subfolder.
                        var path = File(Environment.getExternalStorageDirectory().absolutePath + "/" + "pdfDownload")
                        if (!path.exists()) {
                            path.mkdirs()
                        }
                        path = File(path.toString() + File.separator + "QuestionError")
                        // The file name is the last path segment, so ".../err/abc.pdf" is saved as
                        // "abc.pdf".
                        val fileName = downFile.substring(downFile.lastIndexOf("/") + 1, downFile.length)
                        // The call is kept in a field so onDestroyView can cancel it if the
                        // fragment goes away during the download.
                        downloadCall = OkHttpUtils.get().url(downFile).build()
                        downloadCall!!.execute(object : FileCallBack(path.toString(), fileName) {
                            override fun onBefore(request: Request, id: Int) {
                                super.onBefore(request, id)
                            }

                            // Progress is not shown; the loading dialog covers the whole download.
                            override fun inProgress(progress: Float, total: Long, id: Int) {}
                            override fun onError(call: Call, e: Exception, id: Int) {
                                    loadDialog?.dismiss()
                                // Cleared on both failure and success, so onDestroyView cancels
                                // only a download still in flight.
                                downloadCall = null
                                ToastUtil.show(context, "下载失败")
                            }

                            override fun onResponse(file: File, id: Int) {
                                downloadCall = null
                                    loadDialog?.dismiss()
                                ToastUtil.show(context, "下载成功，文件路径为" + file.absolutePath)
                                if (file.exists()) {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    val uri: Uri?
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        val builder = StrictMode.VmPolicy.Builder()
                                        StrictMode.setVmPolicy(builder.build())
                                        uri = Uri.fromFile(file);
                                    } else {
                                        uri = Uri.fromFile(file)
                                    }
                                    intent.setDataAndType(uri, "application/pdf")
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                                    // Assigning flags replaces the whole flag set, so after this
                                    // line FLAG_ACTIVITY_NEW_TASK is the only flag on the intent.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    try {
                                        // When no app can open PDFs the exception is swallowed;
                                        // the file stays saved and the success toast has already
                                        // shown its path.
                                        activity?.startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                    }
                                }
                            }
                        })
                    }
                })
            }
        } else {
            // All other modes hide the download button.
            requireView().findViewById<TextView>(R.id.errorDownloadBtn).visibility = View.GONE
        }


        //星级
        requireView().findViewById<RecyclerView>(R.id.recycler_star).layoutManager = GridLayoutManager(context, 5)
        // The grid has five columns and each of the five cells gets the same difficulty value.
        // QuestionStarAdapter decides from that value how each cell is drawn.
        val starList: MutableList<Int> =  mutableListOf()
        starList.add(data.difficulty)
        starList.add(data.difficulty)
        starList.add(data.difficulty)
        starList.add(data.difficulty)
        starList.add(data.difficulty)
        val questionStarAdapter = QuestionStarAdapter(R.layout.item_question_star, starList)
        requireView().findViewById<RecyclerView>(R.id.recycler_star).adapter = questionStarAdapter

        //正确答案
        requireView().findViewById<TextView>(R.id.tv_answer_question).text = if (questionType == 5) {
            val stringBuffer = StringBuffer()
            for (i in data.correct_option.split("；".toRegex()).toTypedArray().indices) {
                stringBuffer.append((i + 1).toString() + "：")
                stringBuffer.append(data.correct_option.split("；".toRegex()).toTypedArray()[i]).toString()
                if (i != data.correct_option.split("；".toRegex()).toTypedArray().size - 1) {
                    stringBuffer.append("\n")
                }
            }
            stringBuffer.toString()
        } else {
            data.correct_option
        }

        //答案解析
        val tvParse = requireView().findViewById<WebView>(R.id.tv_parse)
        tvParse.loadDataWithBaseURL(null, Utils.getParseHtml(data.parse), "text/html", "utf-8", null)

        val imageClick = MJavascriptInterface()
        // The name "imagelistener" must match window.imagelistener in the script that
        // setWebImageClick injects.
        requireView().findViewById<WebView>(R.id.tv_parse).addJavascriptInterface(imageClick, "imagelistener") //让网页中的图片点击可以被MJavascriptInterface捕获
        requireView().findViewById<WebView>(R.id.tv_parse).webViewClient = object : WebViewClient() {
            // The click script can only attach to img elements after the explanation HTML has
            // loaded.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setWebImageClick(view!!)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                view?.settings?.setJavaScriptEnabled(true) //调用后才可使Javascript生效
                super.onPageStarted(view, url, favicon)
            }
        }

        //点击通知切换控制
        requireView().findViewById<LinearLayout>(R.id.ll_tab_control).setOnClickListener { EventBus.getDefault().post(TabControlClick()) }
        // Types 1 and 4 are judged on tap, so only the other types need the confirm button.
        if (questionType == 2 || questionType == 3 || questionType == 5||questionType == 6) {
            requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
        }
        // A short answer replaces the option list with a text field. The correct-answer block is
        // hidden because the explanation is all there is to show.
        if (questionType == 6) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_short_answer).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(data.userAnswer)) {
                requireView().findViewById<EditText>(R.id.et_short_answer).setText(data.userAnswer)
            }
            requireView().findViewById<LinearLayout>(R.id.ll_answer_question).visibility = View.GONE

        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_short_answer).visibility = View.GONE
        }
        when (activityType) {
            1 -> {
                // Modes 1 and 4 first follow seeAnswerClick. A question already done then shows
                // its answer anyway, even when hideAnswer ran first.
                if (data.seeAnswerClick == 1) {
                    showAnswer()
                } else {
                    hideAnswer()
                }
                if (data.is_done == 1) {
                    showAnswer()
                }
            }

            // Modes 2 and 3 keep answers hidden here and, because judgeAnswer does not reveal
            // them, until a ShowAnswerBean event arrives.
            3, 2 -> {
            }
            4 -> {
                if (data.chapter_list != null) {
                    // For mode 4, chapter_list must be non-empty whenever it is non-null. The mode
                    // line below reads its last element too.
                    if (data.chapter_list[data.chapter_list.size - 1].title != null) {
                        requireView().findViewById<TextView>(R.id.tv_question_form).text = data.chapter_list[data.chapter_list.size - 1].title
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_question_form).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
                if (data.seeAnswerClick == 1) {
                    showAnswer()
                } else {
                    hideAnswer()
                }
                if (data.is_done == 1) {
                    showAnswer()
                }
                // Shows the source label of the last chapter entry, worked out from its mode by
                // Utils.getQuestionFrom.
                if (data.chapter_list != null) requireView().findViewById<TextView>(R.id.tv_question_mode).text =
                    Utils.getQuestionFrom(data.chapter_list[data.chapter_list.size - 1].mode)
            }
            // Mode 5 is review: the answer and the right, wrong or unanswered status are shown,
            // and there is no confirm button.
            5 -> {
                requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                showAnswer()
                setAnswerState()
            }
            // Mode 6 is browse-only. The top bar and confirm are hidden and a button toggles the
            // answer display.
            6 -> {
                requireView().findViewById<LinearLayout>(R.id.rl_top).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_single_show).setTextColor(Color.parseColor(Utils.getThemeColor(context)))
                requireView().findViewById<TextView>(R.id.tv_single_show).visibility = View.VISIBLE
                requireView().findViewById<EditText>(R.id.et_short_answer).isEnabled = false
                readOnlyMode = 1
                requireView().findViewById<TextView>(R.id.tv_single_show).setOnClickListener {
                    if (singleShowAnswer == 0) {
                        showAnswer()
                        singleShowAnswer = 1
                        requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.GONE
                        // hideAnswer has just set readOnlyMode to 0. Setting it back to 1 keeps
                        // options and confirm locked when the answer is hidden again.
                        readOnlyMode = 1
                        requireView().findViewById<TextView>(R.id.tv_single_show).text = "关闭答案"
                    } else {
                        hideAnswer()
                        singleShowAnswer = 0
                        requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.GONE
                        readOnlyMode = 1
                        requireView().findViewById<TextView>(R.id.tv_single_show).text = "查看答案"
                    }
                    // Redraws every row so the adapter's new show-answer state appears at once.
                    optionAdapter!!.notifyDataSetChanged()
                }
            }
        }
        // Gathers the answer for types 2, 3, 5 and 6 and judges it. Types 1 and 4 fall through the
        // when and do nothing here.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (readOnlyMode == 1) {
                return@setOnClickListener
            }
            when (questionType) {
                2, 3 -> {
                    // The checked keys are joined in list order, so checking A and C gives "AC".
                    // judgeAnswer compares this string exactly with correct_option, so
                    // correct_option must list its keys in that same order.
                    val stringBuilder = StringBuilder()
                    for (i in optionList.indices) {
                        if (optionList[i].isIs_checked) {
                            stringBuilder.append(optionList[i].key)
                        }
                    }
                    if (TextUtils.isEmpty(stringBuilder.toString())) {
                        ToastUtil.showShortToast(context, "至少选择一个选项")
                        return@setOnClickListener
                    }
                    val myAnswer = stringBuilder.toString()
                    judgeAnswer(myAnswer)
                }
                5 -> {
                    // Every blank must be filled before the answer is judged.
                    for (i in optionList.indices) {
                        if (TextUtils.isEmpty(optionList[i].my_answer)) {
                            ToastUtil.showShortToast(context, "选项不能为空")
                            return@setOnClickListener
                        }
                    }
                    val stringBuffer = StringBuffer()
                    for (i in optionList.indices) {
                        // Each blank is marked correct when it matches its expected text exactly.
                        // The blanks are joined with full-width semicolons, and the trailing one
                        // is cut off, so "x；y；" becomes "x；y", the same form as correct_option.
                        optionList[i].isIs_checked = true
                        optionList[i].is_correct = optionList[i].my_answer == optionList[i].option
                        stringBuffer.append(optionList[i].my_answer).append("；")
                    }
                    var answer = stringBuffer.toString()
                    answer = answer.substring(0, stringBuffer.length - 1)
                    judgeAnswer(answer)
                }
                6 -> {
                    val shortAnswer: String
                    if (requireView().findViewById<EditText>(R.id.et_short_answer).text.toString().isEmpty()) {
                        ToastUtil.showShortToast(context, "答案不能为空")
                        return@setOnClickListener
                    }
                    // The text is stored on the bean so it is still there when this question's
                    // view is rebuilt.
                    questionBean!!.setUserAnswer(requireView().findViewById<EditText>(R.id.et_short_answer).text.toString())
                    shortAnswer = questionBean!!.getUserAnswer()
                    judgeAnswer(shortAnswer)
                }
            }
        }
    }


    /**
     * The adapter position is the index into optionList.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        optionClick(position)
    }

    override fun onImageClick(pos: Int) {
        optionClick(pos)
    }

    /**
     * 选项点击
     */
    private fun optionClick(pos: Int) {
        if (readOnlyMode == 1) {
            return
        }
        when (questionType) {
            // Single-answer types act like radio buttons: only the tapped option stays checked,
            // and the tap is judged at once.
            1, 4 -> for (i in optionList.indices) {
                optionList[i].isIs_checked = i == pos
            }
            2, 3 -> {
                // Toggles only the tapped row and returns. Judging waits for the confirm button.
                optionList[pos].isIs_checked = !optionList[pos].isIs_checked
                optionAdapter!!.notifyItemChanged(pos)
                return
            }
            else -> return
        }
        //选择答案后判题
        val myAnswer = optionList[pos].key
        judgeAnswer(myAnswer)
    }

    /**
     * 判题
     */
    private fun judgeAnswer(myAnswer: String) {
        // Marks the question done. Modes 1 and 4 reveal the answer right away; other modes leave
        // display to the host.
        if (questionBean != null) {
            questionBean!!.is_done = 1
            if (activityType == 1 || activityType == 4) {
                showAnswer()
            }
            // A short answer cannot be checked by the app, so any non-empty submission counts as
            // right and moves on.
            if(questionType == 6){
                questionBean?.isRight =  1
                requireView().findViewById<TextView>(R.id.tv_answer_status).text = getString(R.string.answer_status_right)
                requireView().findViewById<TextView>(R.id.tv_answer_status).setTextColor(context.getColor(R.color.color_option_right))
                notifyActivityGoNext()
            }else{
                // Exact string comparison. For multi-select "AC" matches only when correct_option
                // is "AC", not "CA".
                if (myAnswer == questionBean!!.correct_option) {
                    questionBean?.isRight = 1
                    requireView().findViewById<TextView>(R.id.tv_answer_status).text = getString(R.string.answer_status_right)
                    requireView().findViewById<TextView>(R.id.tv_answer_status).setTextColor(context.getColor(R.color.color_option_right))
                    notifyActivityGoNext()
                } else {
                    questionBean?.isRight = 0
                    requireView().findViewById<TextView>(R.id.tv_answer_status).text = getString(R.string.answer_status_fault)
                    requireView().findViewById<TextView>(R.id.tv_answer_status).setTextColor(context.getColor(R.color.color_option_fault))
                    // In modes 1 and 4 a wrong answer stays on screen with its explanation. Modes
                    // 2 and 3 always move on.
                    if (activityType == 2 || activityType == 3) {
                        notifyActivityGoNext()
                    }
                }
                optionAdapter!!.notifyDataSetChanged()
            }
            val isRight = questionBean!!.isRight
            // Mode 4 names its questions by question_id, all other modes by id.
            val questionId = if (activityType == 4) {
                questionBean!!.question_id
            } else {
                questionBean!!.id
            }
            // Posted on every call, so any re-judging of the same question sends another DoneBean.
            EventBus.getDefault().post(DoneBean(myAnswer, questionId, questionBean!!.type_id, position, isRight))
        }
    }

    /**
     * 显示答案解析
     */
    private fun showAnswer() {
        // Locks input and shows the explanation. The right or wrong line is shown only once the
        // question has been answered.
        readOnlyMode = 1
        requireView().findViewById<LinearLayout>(R.id.ll_answer).visibility = View.VISIBLE
        if (questionBean!!.is_done == 0) {
            requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.VISIBLE
        }
        optionAdapter!!.setShowAnswer(1)
        requireView().findViewById<EditText>(R.id.et_short_answer).isEnabled = false
    }

    /**
     * 隐藏答案解析
     */
    private fun hideAnswer() {
        // Unlocks input and hides the explanation. Adapter marks, type 5 blanks and the text field
        // are reset only for unanswered questions, so answered ones keep their shown result.
        readOnlyMode = 0
        requireView().findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.GONE
        if (questionBean!!.is_done == 0) {
            optionAdapter!!.setShowAnswer(0)
            if (questionType == 5) {
                for (i in optionList.indices) {
                    optionList[i].my_answer = ""
                }
            }
            requireView().findViewById<EditText>(R.id.et_short_answer).isEnabled = true
        }
    }

    /**
     * Only types 1 to 4 are marked here. Type 5 options get is_correct when their blanks are
     * compared, and type 6 has no options.
     */
    private fun setQuestionOptionsRight(questionType: Int) {
        for (i in optionList.indices) {
            when (questionType) {
                1, 4 -> optionList[i].is_correct = questionBean!!.correct_option == optionList[i].key
                2, 3 -> optionList[i].is_correct = questionBean!!.correct_option.contains(optionList[i].key)
            }
        }
    }

    /**
     * 通知activity进入下一题
     */
    private fun notifyActivityGoNext() {
        // Carries this question's position, leaving the host to decide which page comes next.
        EventBus.getDefault().post(NextQuestionBean(position))
    }


    /**
     * isShow picks show or hide first, and mode then adjusts on top of that. Mode 100 reveals
     * answered questions and shows wrong options, 101 hides the status and the wrong options, and
     * 5 switches the fragment into review mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShowAnswerBean) {
        if (event.isShow == 1) {
            showAnswer()
        } else {
            hideAnswer()
        }
        if (event.mode == 100) {
            //已作答的题目同时展示答案
            if (questionBean!!.is_done == 1) {
                readOnlyMode = 1
                requireView().findViewById<LinearLayout>(R.id.ll_answer).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.VISIBLE
            }
            optionAdapter!!.setHideErrorOptions(0)
        }
        if (event.mode == 101) {
            requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.GONE
            optionAdapter!!.setHideErrorOptions(1)
        }
        if (event.mode == 5) {
            activityType = 5
            optionAdapter!!.setActivityType(5)
            requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
            setAnswerState()
        }

        optionAdapter!!.notifyDataSetChanged()
    }

    /**
     * Three states: unanswered in grey, otherwise right or wrong from isRight.
     */
    private fun setAnswerState() {
        requireView().findViewById<TextView>(R.id.tv_answer_status).visibility = View.VISIBLE
        if (questionBean!!.is_done == 0) {
            requireView().findViewById<TextView>(R.id.tv_answer_status).text = getString(R.string.answer_not_do)
            requireView().findViewById<TextView>(R.id.tv_answer_status).setTextColor(context.getColor(R.color.color_666))
        } else {
            if (questionBean!!.isRight == 1) {
                requireView().findViewById<TextView>(R.id.tv_answer_status).text = getString(R.string.answer_status_right)
                requireView().findViewById<TextView>(R.id.tv_answer_status).setTextColor(context.getColor(R.color.color_option_right))
            } else {
                requireView().findViewById<TextView>(R.id.tv_answer_status).text = getString(R.string.answer_status_fault)
                requireView().findViewById<TextView>(R.id.tv_answer_status).setTextColor(context.getColor(R.color.color_option_fault))
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    fun setWebImageClick(view: WebView) {
        //这一段脚本的作用是让网页的图片在点击时可以被容器（例如activity或者fragment）中MJavascriptInterface类中的openImage方法捕获
        view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) { objs[i].onclick=function()  {   window.imagelistener.openImage(this.src);  } }})()")
    }



    /**
     * Set while a PDF download is running; onDestroyView cancels it through this field.
     */
    var downloadCall: RequestCall? = null
    /**
     * Releases the question's WebView and cancels an unfinished PDF download so its callbacks do
     * not run after the view is gone.
     */
    override fun onDestroyView() {
        // Only the title WebView is stopped and destroyed here.
        requireView().findViewById<WebView>(R.id.tv_title).stopLoading()
        requireView().findViewById<WebView>(R.id.tv_title).destroy()
        requireView().findViewById<WebView>(R.id.tv_title).clearCache(true)
        requireView().findViewById<WebView>(R.id.tv_title).clearHistory()
        super.onDestroyView()
        // Cancelling keeps the download callbacks from using the dialog and context after the view
        // is gone.
        if (downloadCall != null) {
            if (downloadCall != null) downloadCall!!.cancel()
        }
    }

    /**
     * Created lazily by the download button and shared by every later download.
     */
    var loadDialog: LoadingDialog? = null

    /**
     * Nothing to fetch, because all content comes from the question passed in the arguments.
     */
    override fun loadData() {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_question
    }
}
