/*
 * Shows course categories in one of three layouts, chosen by the type the presenter returns with
 * its data. initView wires the three lists and their click listeners, shows the loading dialog and
 * asks the presenter to load. success, networkError or error then closes the dialog. Type 1 shows
 * a left list of top-level categories and a right list of the selected category's children. Type 2
 * shows only the right list, and any other type shows the third list. Category taps open
 * ClassRankActivity with the chosen id under "cate_id", and class taps open course detail.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.CateCourseBean
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.presenter.CateCoursePresenter
import com.example.gzj.ui.adapter.ClassSecondMenuAdapter
import com.example.gzj.ui.adapter.LeftCateAdapter
import com.example.gzj.ui.adapter.RightCateAdapter
import com.example.gzj.ui.contract.CateCourseContract
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils

import kotlinx.android.synthetic.main.activity_cate_course.*

class CateCourseActivity:BaseActivity(),CateCourseContract.View
        ,BaseQuickAdapter.OnItemClickListener,RightCateAdapter.OnMenuClickListener
        ,BaseQuickAdapter.OnItemChildClickListener,ClassSecondMenuAdapter.OnClassClickListener{

    // Must be created and given this view in initView before load is called, because success and
    // the click callbacks depend on it.
    private lateinit var presenter:CateCoursePresenter
    private lateinit var leftAdapter:LeftCateAdapter
    private lateinit var rightAdapter:RightCateAdapter
    private lateinit var type3Adapter:ClassSecondMenuAdapter
    // In type 1 this holds the same items as list, so changeLeftMenu can index either one by the
    // same position.
    private val leftCate = mutableListOf<CateCourseBean>()
    private val rightCate = mutableListOf<CateCourseBean>()
    private val type3List = mutableListOf<CateCourseBean>()
    // Keeps a copy of the last data passed to success, whatever its type; changeLeftMenu reads
    // children from it.
    private val list = mutableListOf<CateCourseBean>()
    // Zero means no top-level category is selected yet, and the "enter" button then only shows a
    // toast. Only type 1 data with at least one item sets it.
    private var firstCateId = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_cate_course
    }

    override fun initView() {
        presenter = CateCoursePresenter()
        presenter.init(this)
        recycler_first.layoutManager = LinearLayoutManager(context)
        leftAdapter = LeftCateAdapter(R.layout.item_cate_first,leftCate)
        recycler_first.adapter = leftAdapter
        leftAdapter.onItemClickListener = this

        recycler_other.layoutManager = LinearLayoutManager(context)
        rightAdapter = RightCateAdapter(R.layout.item_cate_right,rightCate)
        recycler_other.adapter = rightAdapter
        rightAdapter.setOnItemChildClickListener(this)
        rightAdapter.setOnMenuClickListener(this)

        recycler_view.layoutManager = LinearLayoutManager(context)
        type3Adapter = ClassSecondMenuAdapter(R.layout.item_class_menu,type3List)
        recycler_view.adapter = type3Adapter
        type3Adapter.setOnItemChildClickListener(this)
        type3Adapter.setOnClassClickListener(this)

        ll_support.setOnClickListener {
            Utils.goSupportActivity(this)
        }

        ll_search.setOnClickListener {
            StartActivityUtil.start(this,SearchCourseActivity::class.java)
        }

        // The layout background must be a GradientDrawable, or this cast throws; its fill is set
        // to the theme colour at runtime.
        val shape = ll_first_cate.background as GradientDrawable
        shape.setColor(Color.parseColor(Utils.getThemeColor(context)))
        ll_first_cate.setOnClickListener {
            if (firstCateId==0){
                ToastUtil.showShortToast(context,"获取一级分类失败~")
                return@setOnClickListener
            }else{
                val bundle = Bundle()
                bundle.putInt("cate_id",firstCateId)
                StartActivityUtil.start(this,ClassRankActivity::class.java,bundle)
            }
        }

        // The dialog is opened before the request, and each presenter callback closes it.
        dialog.show()
        presenter.load()
    }

    // type picks the layout: 1 is the two-level list, 2 is the right list only, and any other
    // value is the third list. Each branch also sets which containers are visible.
    override fun success(data: List<CateCourseBean>, type: Int) {
        dialog.dismiss()
        list.clear()
        list.addAll(data)
        when(type){
            1->{
                ll_type1.visibility = View.VISIBLE
                ll_type3.visibility = View.GONE
                ll_first_cate.visibility = View.VISIBLE
                leftCate.clear()
                leftCate.addAll(data)
                // Starts on the first category: it is marked 1 (selected), its children fill the
                // right list, and its title and id drive the "enter" button.
                if (leftCate.size>0){
                    leftCate[0].isSelect = 1
                    rightCate.clear()
                    if (leftCate[0].children!=null){
                        rightCate.addAll(leftCate[0].children)
                    }
                    rightAdapter.notifyDataSetChanged()
                    setFirstCateName(leftCate[0].title)
                    firstCateId = leftCate[0].id
                }
                // The item below the selection gets 3, the same mark changeLeftMenu gives to
                // position+1, so the first screen matches a tap on item 0.
                if (leftCate.size>1){
                    leftCate[1].isSelect = 3
                }
                leftAdapter.setNewData(leftCate)
            }
            2->{
                ll_type1.visibility = View.VISIBLE
                ll_type3.visibility = View.GONE
                recycler_first.visibility = View.GONE
                ll_first_cate.visibility = View.GONE
                rightCate.clear()
                rightCate.addAll(data)
                rightAdapter.notifyDataSetChanged()
            }
            else->{
                ll_type1.visibility = View.GONE
                ll_type3.visibility = View.VISIBLE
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
        ToastUtil.showShortToast(context,msg)
    }

    // Only taps on the left list are handled here; the right and third lists report through item
    // child clicks instead.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(adapter){
            leftAdapter->{
                changeLeftMenu(position)
            }
        }
    }
    // Marks the tapped item 1, the one above it 2, the one below it 3 and all others 0. For
    // example, tapping position 2 of five items gives 0, 2, 1, 3, 0. The right list is then
    // refilled from that category's children, or left empty if children is null.
    private fun changeLeftMenu(position:Int){
        for (i in 0 until leftCate.size){
            if (i==position){
                leftCate[i].isSelect = 1
            }else if (i==position-1){
                leftCate[i].isSelect = 2
            }else if (i==position+1){
                leftCate[i].isSelect = 3
            }else{
                leftCate[i].isSelect = 0
            }
        }
        leftAdapter.notifyDataSetChanged()

        rightCate.clear()
        if ( list[position].children != null) {
            rightCate.addAll( list[position].children)
        }
        rightAdapter.notifyDataSetChanged()

        setFirstCateName(leftCate[position].title)
        firstCateId = leftCate[position].id
    }
    // Called by RightCateAdapter with a category id it chose itself, not with a position in
    // rightCate.
    override fun onMenuClick(cateId: Int) {
        goRankActivity(cateId)
    }

    // position indexes the list behind whichever adapter fired, so rightCate or type3List must
    // still match what the adapter shows.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(adapter){
            rightAdapter->{
                goRankActivity(rightCate[position].id)
            }
            type3Adapter->{
                goRankActivity(type3List[position].id)
            }
        }
    }
    // Uses the same "cate_id" key as the "enter" button, so ClassRankActivity reads one extra no
    // matter where it was opened from.
    private fun goRankActivity(cateId:Int){
        val bundle = Bundle()
        bundle.putInt("cate_id",cateId)
        StartActivityUtil.start(this,ClassRankActivity::class.java,bundle)
    }

    override fun onClassClick(detailBean: ClassDetailBean) {
        Utils.goCourseDetailActivity(this,detailBean)
    }

    private fun setFirstCateName(name:String){
        // The label is a fixed prefix followed by the category title.
        tv_first_kind.text = "进入${name}"
    }
}
