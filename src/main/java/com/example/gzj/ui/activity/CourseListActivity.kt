/*
 * Shows a list handed over in the intent's "list" extra in one RecyclerView, with the integer
 * "type" extra choosing the toolbar title, the adapter and where a tapped row leads. Types 1, 2
 * and 3 share TeacherClassAdapter and open the course detail screen. Type 4 shows
 * InformationListBean rows and opens InformationDetailActivity. Type 5 shows QuestionChapterBean
 * rows and opens QuestionDetailActivity.
 */
package com.example.gzj.ui.activity

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassesListBean
import com.example.gzj.model.entity.InformationListBean
import com.example.gzj.model.entity.QuestionChapterBean
import com.example.gzj.ui.adapter.InformationListAdapter
import com.example.gzj.ui.adapter.QuestionListAdapter
import com.example.gzj.ui.adapter.TeacherClassAdapter
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_class_list.*

class CourseListActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_class_list

    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(context)

        // A missing "type" extra falls back to 1, the course list. A value outside 1–5 matches no
        // branch, so it sets no title and no adapter, and only the support button gets wired.
        val type = intent.getIntExtra("type",1)
        when (type) {
            1, 2, 3 -> {
                when (type) {
                    1 -> {
                        setToolBarTitle("更多课程")
                    }
                    2 -> {
                        setToolBarTitle("更多直播")
                    }
                    else->{
                        setToolBarTitle("更多套餐")
                    }
                }
                // The !! throws if the "list" extra is absent. The cast to
                // MutableList<ClassesListBean.Respon.ResponData> is unchecked, so the elements'
                // type is not verified here.
                val list = intent.getParcelableArrayListExtra<Parcelable>("list")!!
                val mAdapter = TeacherClassAdapter(R.layout.item_teacher_class,
                    list as MutableList<ClassesListBean.Respon.ResponData>
                )
                recycler_view.adapter = mAdapter

                // The position indexes the same list that was given to the adapter, so a click
                // maps to the row on screen as long as that list is not changed.
                mAdapter.setOnItemClickListener { _, _, position ->
                    Utils.goCourseDetailActivity(this, list[position])
                }
            }
            4 -> {
                setToolBarTitle("更多资讯")
                val list = intent.getParcelableArrayListExtra<InformationListBean>("list")!!
                val mAdapter = InformationListAdapter(R.layout.item_information,list)
                recycler_view.adapter = mAdapter
                mAdapter.setOnItemClickListener{_,_,position->
                    //资讯详情
                    val bundle = Bundle()
                    // The id is sent as a String here, while type 5 sends its id with putInt, so
                    // each detail screen must read the matching type.
                    bundle.putString("id",list[position].id.toString())
                    StartActivityUtil.start(this,InformationDetailActivity::class.java,bundle)
                }
            }
            5 -> {
                setToolBarTitle("更多题目")
                val list = intent.getParcelableArrayListExtra<QuestionChapterBean>("list")!!
                val mAdapter = QuestionListAdapter(R.layout.item_question_list,list)
                recycler_view.adapter = mAdapter
                mAdapter.setOnItemClickListener{_,_,position->
                    //题目详情
                    val data = list[position]
                    val bundle = Bundle()
                    bundle.putInt("id", data.id)
                    bundle.putInt("chapter_id", data.chapter_id)
                    bundle.putString("name", data.subject_title)
                    bundle.putInt("mode", data.mode)
                    bundle.putInt("subject_id", data.subject_id)
                    StartActivityUtil.start(this, QuestionDetailActivity::class.java, bundle)
                }
            }
        }

        // The support entry is wired after the type switch, so it works for every type, including
        // unknown ones.
        ll_support.setOnClickListener {
            StartActivityUtil.start(this,SupportActivity::class.java)
        }

    }
}
