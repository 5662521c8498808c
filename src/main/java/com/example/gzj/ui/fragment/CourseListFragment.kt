/*
 * Shows a course category browser whose layout is chosen by the type number the presenter passes
 * to success: a first-level column with its children, a children list alone, or a third-level
 * list. initView binds three RecyclerViews to adapters over lists owned by this fragment, shows
 * the dialog and starts the presenter; success refills the list for that type and switches which
 * containers are visible. Tapping a left item moves the selection flags and refills the right
 * list, while taps on right items, menus, third-level items or the first-level shortcut open
 * ClassRankActivity with a cate_id extra.
 */
package com.example.gzj.ui.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.CateCourseBean
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.CateCoursePresenter
import com.example.gzj.ui.activity.ClassRankActivity
import com.example.gzj.ui.activity.SearchCourseActivity
import com.example.gzj.ui.adapter.ClassSecondMenuAdapter
import com.example.gzj.ui.adapter.LeftCateAdapter
import com.example.gzj.ui.adapter.RightCateAdapter
import com.example.gzj.ui.contract.CateCourseContract
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.fragment_course_list.*

class CourseListFragment  : BaseFragment(), CateCourseContract.View,BaseQuickAdapter.OnItemClickListener,
    RightCateAdapter.OnMenuClickListener, BaseQuickAdapter.OnItemChildClickListener,ClassSecondMenuAdapter.OnClassClickListener {
    // Holds whatever the last success call delivered, whatever its type; changeLeftMenu reads
    // children from it by position, so it lines up with leftCate only after a type 1 load, where
    // both are filled from the same data.
    private val list = ArrayList<CateCourseBean>()
    private val leftCate = ArrayList<CateCourseBean>()
    private lateinit var leftAdapter: LeftCateAdapter
    private val rightCate = ArrayList<CateCourseBean>()
    private lateinit var rightAdapter: RightCateAdapter
    private val type3List = ArrayList<CateCourseBean>()
    private lateinit var type3Adapter: ClassSecondMenuAdapter
    // Stays 0 until a first-level category is selected, and the ll_first_cate click handler
    // refuses to navigate while it is 0.
    private var firstCateId = 0
    private lateinit var presenter: CateCoursePresenter
    override fun getLayoutId(): Int {
        return R.layout.fragment_course_list
    }

    override fun initView() {
        presenter = CateCoursePresenter()
        // The presenter must be bound to this view before load() is called, because its results
        // come back through success, error and networkError.
        presenter.init(this)
        //一级分类 type=1
        recycler_first.layoutManager = LinearLayoutManager(context)
        leftAdapter = LeftCateAdapter(R.layout.item_cate_first, leftCate)
        recycler_first.adapter = leftAdapter
        leftAdapter.onItemClickListener = this
        //二级分类 type=2
        recycler_other.layoutManager = LinearLayoutManager(context)
        rightAdapter = RightCateAdapter(R.layout.item_cate_right, rightCate)
        recycler_other.adapter = rightAdapter
        rightAdapter.onItemChildClickListener = this
        rightAdapter.setOnMenuClickListener(this)
        //三级分类 type=3
        recycler_view.layoutManager = LinearLayoutManager(context)
        type3Adapter = ClassSecondMenuAdapter(R.layout.item_class_menu, type3List)
        recycler_view.adapter = type3Adapter
        type3Adapter.onItemChildClickListener = this
        type3Adapter.setOnClassClickListener(this)

        ll_support.setOnClickListener {
            Utils.goSupportActivity(activity)
        }

        ll_search.setOnClickListener {
            StartActivityUtil.start(activity, SearchCourseActivity::class.java)
        }

        // The layout background must be a GradientDrawable or this cast throws; only its fill is
        // replaced with the theme color.
        val gradientDrawable = ll_first_cate.background as GradientDrawable
        gradientDrawable.setColor(Color.parseColor(Utils.getThemeColor(context)))
        ll_first_cate.setOnClickListener {
            if (firstCateId==0) {
                ToastUtil.showShortToast(context, "获取一级分类失败~")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putInt("cate_id", firstCateId)
            StartActivityUtil.start(activity, ClassRankActivity::class.java,bundle)
        }
        // The dialog stays up until one of success, networkError or error dismisses it.
        dialog.show()
        presenter.load()
    }

    override fun loadData() {

    }

    override fun success(data: List<CateCourseBean>, type: Int) {
        dialog.dismiss()
        list.clear()
        list.addAll(data)
        when(type){
            /**
             * 1：一级分类
             */
            1->{
                ll_type1.visibility=View.VISIBLE
                ll_type3.visibility=View.GONE
                ll_first_cate.visibility=View.VISIBLE
                leftCate.clear()
                leftCate.addAll(data)
                // Selects the first category by default and shows its children, guarding against a
                // null children list and an empty result.
                if (leftCate.size>0){
                    leftCate[0].setIsSelect(1)
                    rightCate.clear()
                    if(leftCate[0].children!=null){
                        rightCate.addAll(leftCate[0].children)
                    }
                    rightAdapter.notifyDataSetChanged()
                    setFirstCateName(leftCate[0].title)
                    firstCateId = leftCate[0].id
                }
                // Matches what changeLeftMenu(0) would set: index 1 gets 3, as the item after the
                // selection, and there is no item before index 0 to get 2.
                if (leftCate.size>1){
                    leftCate[1].setIsSelect(3)
                }
                leftAdapter.setNewData(leftCate)
            }
            /**
             * 2：二级分类
             */
            2-> {
                ll_type1.visibility=View.VISIBLE
                ll_type3.visibility=View.GONE
                // A type 2 result has no first level, so the left column and the first-level
                // shortcut are hidden.
                recycler_first.visibility=View.GONE
                ll_first_cate.visibility=View.GONE
                rightCate.clear()
                rightCate.addAll(data)
                rightAdapter.notifyDataSetChanged()
            }
            /**
             * 3：三级分类
             */
            else->{
                // Any type other than 1 or 2 lands here.
                ll_type1.visibility=View.GONE
                ll_type3.visibility=View.VISIBLE
                type3List.clear()
                type3List.addAll(data)
                type3Adapter.notifyDataSetChanged()
            }
        }
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (baseQuickAdapter== leftAdapter) {
            changeLeftMenu(position)
        }
    }


    // Gives each left item a flag from its distance to the tapped position: 1 for the tapped item,
    // 2 for the one before it, 3 for the one after it and 0 for the rest. For example, tapping
    // position 2 of 5 gives the flags 0, 2, 1, 3, 0.
    private fun changeLeftMenu(position: Int){
        for (i in 0 until leftCate.size){
            when(i){
                position->{
                    leftCate[i].setIsSelect(1)
                }
                position-1->{
                    leftCate[i].setIsSelect(2)
                }
                position+1->{
                    leftCate[i].setIsSelect(3)
                }
                else->{
                    leftCate[i].setIsSelect(0)
                }
            }
        }
        leftAdapter.notifyDataSetChanged()

        rightCate.clear()
        // Children are read from list rather than leftCate, so this relies on the most recent
        // success having been a type 1 load.
        if(list[position].children!=null){
            rightCate.addAll(list[position].children)
        }

        rightAdapter.notifyDataSetChanged()
        setFirstCateName(leftCate[position].title)
        firstCateId = leftCate[position].id
    }
    override fun onMenuClick(cateId: Int) {
        goRankActivity(cateId)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Both adapters report child clicks here, so the id is looked up in the list backing
        // whichever adapter raised the event.
        if (adapter==rightAdapter){
            goRankActivity(rightCate[position].id)
        }else if(adapter==type3Adapter){
            goRankActivity(type3List[position].id)
        }
    }
    // Shared by menu clicks and item child clicks, so every rank screen opened from here gets its
    // category id under the cate_id key.
    private fun goRankActivity(cateId:Int){
        val bundle = Bundle()
        bundle.putInt("cate_id", cateId)
        StartActivityUtil.start(activity, ClassRankActivity::class.java,bundle)
    }

    override fun onClassClick(detailBean: ClassDetailBean) {
        Utils.goCourseDetailActivity(activity,detailBean)
    }

    private fun setFirstCateName(name :String){
        // The shortcut label is the category title prefixed with 进入.
        tv_first_kind.text = "进入$name"
    }
}
