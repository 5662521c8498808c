/*
 * Shows a course's related goods grouped by type. The ClassDetailBean is packed into the arguments
 * by newInstance, read back in onCreate, and used by initView to sort related_goods into a map
 * keyed by each type's text. initView then binds a horizontal type list and a horizontal goods
 * list. Tapping a type moves the isCheck flag to that type and refills goodsList from the map.
 * Tapping a goods item opens its course detail through Utils.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.ui.adapter.RecommendTypeAdapter
import com.example.gzj.ui.adapter.RelateRecommendAdapter
import com.example.gzj.util.Utils

/**
 * 推荐课程Fragment
 *
 */

/**
 * 使用 @JvmStatic 注解，静态访问相应的实例方法
 */
class RecommendFragment : BaseFragment() {
    /**
     * Set only from the arguments in onCreate; if the fragment was built without them this stays
     * null and initView binds nothing.
     */
    private var detailBean: ClassDetailBean? = null
    /**
     * Maps a related type's text to the goods whose goods_type matches that type; if two types
     * share the same text, the later type's list replaces the earlier one.
     */
    private val map = HashMap<String, List<ClassDetailBean>>()
    /**
     * Backing list handed to goodsAdapter; it always holds the goods of the currently checked
     * type.
     */
    private val goodsList = mutableListOf<ClassDetailBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend
    }

    /**
     * Reads the bean under the same "detailBean" key that newInstance writes; a missing bundle or
     * key leaves detailBean null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            detailBean = it.getParcelable("detailBean")
        }
    }

    override fun initView() {
        if (detailBean != null) {
            detailBean?.let { detail ->
                if (detail.related_goods.isNullOrEmpty()) {
                    //没有相关推荐，则隐藏该条目
                    requireView().findViewById<LinearLayout>(R.id.ll_recommend_layout).visibility =
                        View.GONE
                } else {
                    //筛选不同类型的相关产品
                    for (i: Int in 0 until detail.related_types.size) {
                        // Each type gets its own bucket, even an empty one, so every type text has
                        // a map entry. Example: types A (goods_type 1) and B (2) with goods x(1),
                        // y(2), z(1) give A→[x, z] and B→[y].
                        val list = mutableListOf<ClassDetailBean>()
                        for (j: Int in 0 until detail.related_goods.size) {
                            if (detail.related_goods[j].goods_type == detail.related_types[i].goods_type) {
                                list.add(detail.related_goods[j])
                            }
                        }
                        map[detail.related_types[i].text] = list
                    }

                    // Marks the first type as checked so the starting highlight matches the goods
                    // loaded into goodsList below.
                    if (detail.related_types.size > 0) detail.related_types[0].isCheck = 1

                    //新类别切换
                    requireView().findViewById<RecyclerView>(R.id.recycler_type).layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // The adapter holds detail.related_types itself, so the isCheck changes made
                    // in the click handler are what it redraws.
                    val typeAdapter = RecommendTypeAdapter(
                        R.layout.item_recommend_new_type,
                        detail.related_types
                    )
                    requireView().findViewById<RecyclerView>(R.id.recycler_type).adapter = typeAdapter

                    //产品列表
                    goodsList.clear()
                    // Starts on the first type's goods, in step with the isCheck flag set above.
                    if (detail.related_types.size > 0) goodsList.addAll(map[detail.related_types[0].text]!!)
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    val goodsAdapter =
                        RelateRecommendAdapter(R.layout.item_relate_recommend, goodsList)
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = goodsAdapter

                    //类别切换点击事件
                    typeAdapter.setOnItemClickListener { _, _, position ->
                        for (i: Int in 0 until detail.related_types.size) {
                            // After the loop only the clicked type has isCheck 1; every other type
                            // is reset to 0.
                            if (i == position) {
                                detail.related_types[i].isCheck = 1
                            } else {
                                detail.related_types[i].isCheck = 0
                            }
                        }
                        typeAdapter.notifyDataSetChanged()
                        // goodsList is the list goodsAdapter holds, so it is refilled in place rather
                        // than replaced. The item click below reads goodsList[position] and so
                        // stays in step.
                        goodsList.clear()
                        // position indexes related_types, the same list typeAdapter displays, so
                        // it picks the tapped type's bucket.
                        goodsList.addAll(map[detail.related_types[position].text]!!)
                        goodsAdapter.notifyDataSetChanged()
                    }

                    //item点击事件
                    goodsAdapter.setOnItemClickListener { adapter, view, position ->
                        Utils.goCourseDetailActivity(
                            activity,
                            goodsList[position]
                        )
                    }
                }
            }
        }
    }

    override fun loadData() {

    }

    companion object {
        /**
         * newInstance构造法传参，方便数据传递
         */
        @JvmStatic
        fun newInstance(detailBean: ClassDetailBean): RecommendFragment {
            // Stores the bean under "detailBean", the key onCreate reads back.
            val fragment = RecommendFragment()
            val bundle = Bundle()
            bundle.apply {
                putParcelable("detailBean", detailBean)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
