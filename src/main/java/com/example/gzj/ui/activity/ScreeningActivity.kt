/*
 * Lets the user narrow a chapter's practice by category, question kind and question count, then
 * fetches a question set and opens PracticeActivity with it. initView reads the intent extras,
 * routes all three grids to one click handler and requests the counts. success(PracticeNumBean)
 * rebuilds the three lists and their default highlights from each response. Tapping a category
 * changes cate and reloads, which resets the kind and count choices, while kind and count taps
 * only change typeId and limit locally until the practice button calls getQuestion.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.PaySuccessBean
import com.example.gzj.model.entity.PracticeNumBean
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.entity.ScreeningTypeBean
import com.example.gzj.presenter.AddExamPresenter
import com.example.gzj.presenter.ClearRecordPresenter
import com.example.gzj.presenter.PracticeNumPresenter
import com.example.gzj.presenter.PracticeQuestionPresenter
import com.example.gzj.ui.adapter.ScreeningTypeAdapter
import com.example.gzj.ui.contract.AddExamContract
import com.example.gzj.ui.contract.ClearRecordContract
import com.example.gzj.ui.contract.PracticeNumContract
import com.example.gzj.ui.contract.PracticeQuestionContract
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_screening.*

import org.greenrobot.eventbus.EventBus

class ScreeningActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener, PracticeNumContract.View, AddExamContract.View,
    PracticeQuestionContract.View, ClearRecordContract.View {
    private lateinit var numPresenter: PracticeNumPresenter
    private lateinit var addPresenter: AddExamPresenter
    private lateinit var questionPresenter: PracticeQuestionPresenter
    lateinit var clearPresenter: ClearRecordPresenter
    private lateinit var typeAdapter: ScreeningTypeAdapter
    private lateinit var kindAdapter: ScreeningTypeAdapter
    private lateinit var countAdapter: ScreeningTypeAdapter
    /**
     * Chapter id read from the "id" extra, sent with both requests and forwarded to
     * PracticeActivity as "chapter_id".
     */
    var id = 0
    private var subjectId = 0
    /**
     * Forwarded to PracticeActivity as "open_type" and sent with the count request.
     */
    private var mode = 1
    private var chapterName = ""
    /**
     * Id of the highlighted kind; the "全部" entry carries 0.
     */
    private var typeId = 0
    /**
     * Index of the highlighted category, reapplied in success(PracticeNumBean) because typeList is
     * rebuilt from each response.
     */
    private var catePosition = 0
    private var cate = 0
    private val typeList = mutableListOf<ScreeningTypeBean>()
    private val kindList = mutableListOf<ScreeningTypeBean>()
    private val countList = mutableListOf<ScreeningTypeBean>()
    /**
     * Holds 5 until the counts load; after that it is the highlighted tile's count.
     */
    private var limit = 5
    private var groupId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_screening
    }

    override fun initView() {
        setToolBarTitle(R.string.practice_screening)
        id = intent.getIntExtra("id", 0)
        mode = intent.getIntExtra("mode", 1)
        // The caller must supply "chapter_name"; without it this line throws, while the int extras
        // fall back to defaults.
        chapterName = intent.getStringExtra("chapter_name")!!
        subjectId = intent.getIntExtra("subject_id", 1)
        Utils.setViewColor(tv_mode_practice, Utils.getThemeColor(context))
        iv_fork.setColorFilter(Color.parseColor(Utils.getThemeColor(context)))
        tv_clear.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        numPresenter = PracticeNumPresenter().also { it.init(this) }
        addPresenter = AddExamPresenter().also { it.init(this) }
        questionPresenter = PracticeQuestionPresenter().also { it.init(this) }
        clearPresenter = ClearRecordPresenter().also { it.init(this) }
        // Category and count grids use three columns and the kind grid two; all three report to
        // onItemClick, which tells them apart by adapter identity.
        recycler_type.layoutManager = GridLayoutManager(context, 3)
        typeAdapter = ScreeningTypeAdapter(R.layout.item_screen, typeList, 0)
        recycler_type.adapter = typeAdapter
        typeAdapter.onItemClickListener = this
        recycler_question.layoutManager = GridLayoutManager(context, 2)
        kindAdapter = ScreeningTypeAdapter(R.layout.item_screen, kindList, 1)
        recycler_question.adapter = kindAdapter
        kindAdapter.onItemClickListener = this
        recycler_count.layoutManager = GridLayoutManager(context, 3)
        countAdapter = ScreeningTypeAdapter(R.layout.item_screen, countList, 0)
        recycler_count.adapter = countAdapter
        countAdapter.onItemClickListener = this
        tv_mode_practice.setOnClickListener { getQuestion() }
        ll_clear.setOnClickListener {
            val dialog = MyDialogFragment().instance(Constants.CLEAR_PRACTICE_RECORD)
            dialog.show(supportFragmentManager, "清除记录")
            dialog.setClickListener(ClearClickListener(this))
        }
        // First load runs with cate 0 and catePosition 0, so the first category is highlighted.
        getNum()
    }

    /**
     * Shows the loading dialog and asks for the counts of the current category; the answer arrives
     * in success(PracticeNumBean) or in error/networkError, all of which dismiss the dialog.
     */
    private fun getNum() {
        dialog.show()
        numPresenter.load(id, subjectId, mode, cate)
    }

    /**
     * Requests page 1 of questions filtered by the current kind and category and capped at limit;
     * the answer goes to success(QuestionListBean).
     */
    private fun getQuestion() {
        dialog.show()
        questionPresenter.load(id, typeId, cate, 1, limit, subjectId)
    }

    /**
     * Each branch moves the single highlight to the tapped tile. Only a category tap sends a
     * request; kind and count taps just set typeId or limit for the next getQuestion.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == typeAdapter) {
            cate = typeList[position].cate!!
            catePosition = position
            for (i in typeList.indices) {
                if (i == position) {
                    typeList[i].isSelect = 1
                } else {
                    typeList[i].isSelect = 0
                }
            }
            typeAdapter.notifyDataSetChanged()
            // Reloading replaces the kind and count lists, so any earlier kind or count choice is
            // dropped.
            getNum()
        }
        if (adapter == kindAdapter) {
            // kinds without questions can't be selected
            if (kindList[position].question_number == 0) {
                return
            }
            typeId = kindList[position].id!!
            for (i in kindList.indices) {
                if (i == position) {
                    kindList[i].isSelect = 1
                } else {
                    kindList[i].isSelect = 0
                }
            }
            kindAdapter.notifyDataSetChanged()
        }
        if (adapter == countAdapter) {
            // The title is the text success built from a limitList int, so a list of 10, 20, 50
            // with tile 1 tapped sets limit to 20.
            limit = countList[position].title!!.toInt()
            for (i in countList.indices) {
                if (i == position) {
                    countList[i].isSelect = 1
                } else {
                    countList[i].isSelect = 0
                }
            }
            countAdapter.notifyDataSetChanged()
        }
    }

    override fun success(data: String) {

    }

    /**
     * catePosition must still be a valid index into the new cateList, and limitList must not be
     * empty, or the highlighting below throws.
     */
    override fun success(data: PracticeNumBean) {
        dialog.dismiss()
        typeList.clear()
        typeList.addAll(data.cateList!!)
        typeList[catePosition].isSelect = 1
        typeAdapter.setNewData(typeList)
        kindList.clear()
        val all = ScreeningTypeBean()
        all.title = "全部"
        all.id = 0
        // Null counts add 0, so kinds with 3, null and 7 questions give "全部" a total of 10.
        all.question_number = data.data.sumBy { it.question_number ?: 0 }
        kindList.add(all)
        kindList.addAll(data.data)
        // Marks the first kind that has questions, null counted as 0, and filters by it. "全部" is
        // first and wins whenever any kind has questions.
        for (i in kindList.indices) {
            if ((kindList[i].question_number ?: 0) > 0) {
                kindList[i].isSelect = 1
                typeId = kindList[i].id!!
                break
            }
        }
        // If no kind has questions, nothing is highlighted and typeId keeps its previous value.
        kindAdapter.setNewData(kindList)
        countList.clear()
        for (i in data.limitList.indices) {
            countList.add(ScreeningTypeBean("${data.limitList[i]}"))
        }
        countList[0].isSelect = 1
        // Replaces any earlier limit, including the initial 5, with the first offered count.
        limit = data.limitList[0]
        countAdapter.setNewData(countList)
    }

    /**
     * exam_id and last_page must be non-null; they go out as "group_id" and "page" beside the
     * current filter choices.
     */
    override fun success(data: QuestionListBean) {
        dialog.dismiss()
        val bundle = Bundle()
        bundle.putInt("group_id", data.exam_id!!)
        bundle.putInt("chapter_id", id)
        bundle.putInt("type_id", typeId)
        bundle.putInt("open_type", mode)
        bundle.putParcelable("question", data)
        bundle.putString("chapter_name", chapterName)
        bundle.putInt("page", data.last_page!!)
        bundle.putInt("cate", cate)
        bundle.putInt("limit", limit)
        bundle.putInt("subject_id", subjectId)
        StartActivityUtil.start(this, PracticeActivity::class.java, bundle)
    }

    override fun clearSuccess(data: String) {
        ToastUtil.showShortToast(context, "清除记录成功")
        // Resets the category filter and its highlighted tile to the first before reloading. The
        // posted PaySuccessBean lets other EventBus subscribers refresh.
        cate = 0
        catePosition = 0
        getNum()
        EventBus.getDefault().post(PaySuccessBean())
    }

    override fun networkError() {
        dialog.dismiss()
    }

    /**
     * Besides dismissing the loading dialog, shows the presenter's message as a toast.
     */
    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }
}
