/*
 * Bottom-sheet answer card that lists the question types of a QuestionListBean and reports a
 * chosen position back to its host. instance packs the data into arguments, and onCreate unpacks
 * them into the fields. onCreateView then hands the kept types to TabControlAdapter. A tap on an
 * adapter entry goes to OnSheetClickListener and then closes the sheet. The listener must be set
 * on the returned fragment before it is shown, because it is never stored in the arguments.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.R
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.entity.QuestionTypeBean
import com.example.gzj.ui.adapter.TabControlAdapter
import com.example.gzj.widget.FontIconView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Description :答题卡弹窗
 */
class AnswerSheetFragment : BottomSheetDialogFragment() {

    /**
     * Must be non-null by onCreateView, which dereferences it with !!, so the fragment has to be
     * built through instance.
     */
    private var questionBean: QuestionListBean? = null
    private var position: Int = 0
    /**
     * The defaults of 1 apply only when there are no arguments at all; a bundle without the key
     * makes getInt return 0.
     */
    private var activityType = 1
    private var typeId = 1
    /**
     * Held only in this field, so a fragment rebuilt by the system from its arguments has no
     * listener, and a tap just dismisses.
     */
    private var listener: OnSheetClickListener?=null

    /**
     * Member function, so it must be called on some instance, and it returns a new fragment rather
     * than the receiver.
     */
    fun instance(
        questionBean: QuestionListBean,
        position: Int,
        activityType: Int,
        typeId: Int
    ): AnswerSheetFragment {
        val fragment = AnswerSheetFragment()
        val bundle = Bundle()
        bundle.putParcelable("questionBean", questionBean)
        bundle.putInt("position", position)
        bundle.putInt("activityType", activityType)
        bundle.putInt("typeId", typeId)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        arguments?.let {
            questionBean = it.getParcelable("questionBean")
            position = it.getInt("position")
            activityType = it.getInt("activityType")
            typeId = it.getInt("typeId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_answer_sheet, container, false)

        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        val tabControlList: MutableList<QuestionTypeBean> = ArrayList()
        //只保留有题目列表的题型
        for (i in 0 until questionBean!!.data.size) {
            val questionTypeBean = questionBean!!.data[i]
            if (questionTypeBean.questionList!=null){
                tabControlList.add(questionBean!!.data[i])
            }
        }
        val tabControlAdapter =
            TabControlAdapter(
                R.layout.item_tab_control,
                tabControlList,
                activityType,
                position,
                typeId
            )
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = tabControlAdapter

        tabControlAdapter.setOnTabControlClickListener(object :
            TabControlAdapter.OnTabControlClickListener {
            override fun onTabControlClick(position: Int) {
                //跳转指定题目
                listener?.onSheetClick(position)
                dismiss()
            }

        })

        view.findViewById<FontIconView>(R.id.iv_close).setOnClickListener { dismiss() }
        return view
    }

    interface OnSheetClickListener{
        fun onSheetClick(position:Int)
    }

    fun setOnSheetClickListener(listener: OnSheetClickListener){
        this.listener = listener
    }
}
