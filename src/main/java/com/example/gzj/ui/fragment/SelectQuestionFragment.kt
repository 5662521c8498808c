/*
 * Lets the user pick a question bank from categories that the presenter loads. The same
 * CerListBean objects fill two lists: a left menu flagged by isSelect and a right list flagged by
 * isCheck, so their indexes line up. Scrolling the right list or tapping a menu item calls
 * changeRecyclerView, which re-flags both lists. Typing filters every category's banks by title
 * into searchList. Picking a result saves its id through PrefUtil and jumps to its category. On
 * pause, the id read at start is written back when a search pick was made but no bank click was
 * reported.
 */
package com.example.gzj.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.CerListBean
import com.example.gzj.presenter.QuestionCategoryPresenter
import com.example.gzj.ui.adapter.CerListAdapter
import com.example.gzj.ui.adapter.CerMenuAdapter
import com.example.gzj.ui.adapter.CerSearchAdapter
import com.example.gzj.ui.contract.QuestionCategoryContract
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils

class SelectQuestionFragment : BaseFragment(),
    QuestionCategoryContract.View, BaseQuickAdapter.OnItemClickListener,
    CerListAdapter.OnBankClickListener {

    /**
     * Created and started at the end of initView; its results arrive through success, networkError
     * and error.
     */
    private var presenter: QuestionCategoryPresenter? = null
    private var adapter: CerMenuAdapter? = null
    private var listAdapter: CerListAdapter? = null
    private var searchAdapter: CerSearchAdapter? = null

    /**
     * Left menu items; after success they are the same objects as listBeans, so indexes match
     * between the two.
     */
    private val list = mutableListOf<CerListBean>()
    private val listBeans = mutableListOf<CerListBean>()
    /**
     * Banks whose title matches the search text, in category order; onItemClick reads it by the
     * search adapter's position.
     */
    private val searchList = mutableListOf<CerListBean>()

    /**
     * Becomes 1 once the list adapter reports a bank click; nothing here resets it, and it stops
     * onPause from restoring the old id.
     */
    private var isClick = 0
    /**
     * Last first-visible index the scroll listener acted on, so the lists are re-flagged only when
     * that index changes.
     */
    var scrollPosition: Int = 0
    private var openType = 0
    /**
     * Becomes 1 when a search result is picked; onPause only restores oldBankId in that case.
     */
    private var isSearch = 0

    //过渡控制词，有可能在更换证书之前将第一个默认ID改过去了，到时候需要改回来
    private var oldBankId = 0

    /**
     * Builds a separate fragment rather than setting up this one; "open_type" is read back in
     * onCreate, and Bundle.getInt gives 0 if the key is absent.
     */
    fun instance(open_type: Int): SelectQuestionFragment {
        val selectQuestionFragment = SelectQuestionFragment()
        val bundle = Bundle()
        bundle.putInt("open_type", open_type)
        selectQuestionFragment.arguments = bundle
        return selectQuestionFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openType = arguments!!.getInt("open_type")
    }

    override fun initView() {
        // Captures the stored id before a search pick can overwrite it, so onPause can put it
        // back.
        if (PrefUtil.getCerId(context) != null) {
            oldBankId = PrefUtil.getCerId(context)!!
        }
        //搜索列表
        requireView().findViewById<RecyclerView>(R.id.recycler_search).layoutManager =
            LinearLayoutManager(context)
        searchAdapter = CerSearchAdapter(R.layout.item_search_ver_text, searchList)
        requireView().findViewById<RecyclerView>(R.id.recycler_search).adapter = searchAdapter
        searchAdapter?.setOnItemClickListener(
            this
        )

        /**
         *  屏幕height - 导航栏 - 状态栏 - localTabLayout
         */
        val listHeight = screenHeight - (getStatusBarHeight(context!!) + Utils.dip2px(
            context,
            25f
        )) - requireView().findViewById<RelativeLayout>(R.id.rl_top).height - 48

        requireView().findViewById<RecyclerView>(R.id.recycler_menu).layoutManager =
            LinearLayoutManager(context)
        adapter = CerMenuAdapter(R.layout.item_left_menu, list)
        requireView().findViewById<RecyclerView>(R.id.recycler_menu).adapter = adapter
        adapter?.setOnItemClickListener(this)

        /**
         * 左侧列表item点击时，右侧列表定位
         */
        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        // listHeight is the screen height minus the status bar height, the Utils.dip2px value for
        // 25, the rl_top height and 48.
        listAdapter = CerListAdapter(
            R.layout.item_test_name,
            listBeans,
            listHeight,
            openType
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter
        listAdapter?.setOnBankClickListener(this)
        // 右侧列表滚动时联动左侧菜单
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // findFirstVisibleItemPosition returns -1 when nothing is laid out; the check
                    // skips that and also skips repeat scroll events on the same index.
                    val position = manager.findFirstVisibleItemPosition()
                    if (position >= 0 && position != scrollPosition) {
                        scrollPosition = position
                        changeRecyclerView(position)
                    }
                }
            }
        )

        /**
         * 搜索框内容变化监听
         */
        requireView().findViewById<EditText>(R.id.et_content)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // A non-empty query refilters every time, but the window is only made visible
                    // when it is not already showing. Clearing the text, including through the
                    // delete icon, hides both the icon and the window.
                    if (s.isNotEmpty()) {
                        requireView().findViewById<AppCompatImageView>(R.id.iv_delete).visibility = View.VISIBLE

                        //更新搜索窗口
                        notifySearchAdapter(s.toString())

                        if (requireView().findViewById<RelativeLayout>(R.id.rl_search_window).visibility == View.VISIBLE) {
                            return
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_search_window).visibility = View.VISIBLE
                        }
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.iv_delete).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rl_search_window).visibility = View.GONE
                    }
                }

                override fun afterTextChanged(editable: Editable) {}
            })

        /**
         * 清除内容
         */
        requireView().findViewById<AppCompatImageView>(R.id.iv_delete).setOnClickListener { view: View? -> requireView().findViewById<EditText>(R.id.et_content).setText("") }

        // Created after all adapters are attached, so the success callback can notify them.
        presenter = QuestionCategoryPresenter()
        presenter?.init(this)
        presenter?.load()
    }

    /**
     * Case-sensitive substring match over every bank of every category. Example: banks "Math A"
     * and "Math B" in category 0 and "Art" in category 1, searched with "Math", give two results
     * in that order.
     */
    private fun notifySearchAdapter(title: String) {
        searchList.clear()
        for (a in 0 until listBeans.size) {
            for (i in listBeans[a].bank!!.indices) {
                if (listBeans[a].bank!![i].getTitle()!!.contains(title)) {
                    searchList.add(listBeans[a].bank!![i])
                }
            }
        }
        searchAdapter?.notifyDataSetChanged()
    }

    /**
     * Selects the first category in both lists. The second right-list item gets isCheck 3, a value
     * that changeRecyclerView never sets.
     */
    override fun success(data: List<CerListBean>) {
        dialog.dismiss()

        list.clear()
        list.addAll(data)
        if (list.size > 0) {
            list[0].isSelect = 1
        }
        adapter?.notifyDataSetChanged()

        listBeans.clear()
        for (i: Int in data.indices) {
            listBeans.add(data[i])
        }
        if (listBeans.size > 0) {
            listBeans[0].isCheck = 1
        }
        if (listBeans.size > 1) {
            listBeans[1].isCheck = 3
        }
        listAdapter?.notifyDataSetChanged()
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * 联动点击事件
     */
    fun changeRecyclerView(position: Int) {
        // Example with position 2 of 5 items: isSelect becomes [0,2,1,3,0] (previous 2, next 3)
        // and isCheck becomes [0,0,1,0,0]. It indexes listBeans by list's indices, so both lists
        // must be the same length, as success makes them.
        for (i: Int in list.indices) {
            if (i == position) {
                list[i].isSelect = 1
            } else if (i == position - 1) {
                //上一个
                list[i].isSelect = 2
            } else if (i == position + 1) {
                //下一个
                list[i].isSelect = 3
            } else {
                list[i].isSelect = 0
            }

            if (i == position) {
                listBeans[i].isCheck = 1
            } else {
                listBeans[i].isCheck = 0
            }
        }
        adapter?.notifyDataSetChanged()
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * 获取屏幕的高度
     */
    private val screenHeight: Int
        get() = resources.displayMetrics.heightPixels

    /**
     * 获取状态栏的高度
     */
    private fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the platform dimen is not found, and the height then stays
        // 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        var result = 0
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_question
    }

    override fun loadData() {
    }

    /**
     * Serves both the menu adapter and the search adapter, which are told apart by reference. A
     * menu tap re-flags both lists and scrolls the right list so that category sits at the top.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == this.adapter) {
            changeRecyclerView(position)
            val layoutManager =
                requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager?
            layoutManager!!.scrollToPositionWithOffset(position, 0)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_search_window).visibility = View.GONE
            isSearch = 1
            // The picked id is saved at once; onPause may later replace it with oldBankId.
            PrefUtil.setCerId(context, searchList[position].getId())
            listAdapter!!.notifyDataSetChanged()
            for (i in list.indices) {
                // Matches the bank's cate_id against the category ids to find which category to
                // flag and scroll to.
                if (list[i].id == searchList[position].cate_id) {
                    changeRecyclerView(i)
                    val layoutManager = requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager?
                    layoutManager!!.scrollToPositionWithOffset(i, 0)
                }
            }
        }
    }

    override fun onBankClick() {
        isClick = 1
    }

    /**
     * Writes oldBankId back only when all three hold: no bank click was reported, an id existed at
     * start (non-zero), and a search result was picked.
     */
    override fun onPause() {
        super.onPause()
        if (isClick == 0) {
            if (oldBankId != 0) {
                if (isSearch == 1) {
                    //搜索了新证书
                    PrefUtil.setCerId(context, oldBankId)
                }
            }
        }
    }
}
