/*
 * Shows the question bank for the stored subject, or a certificate selection panel when no
 * certificate id is stored. load runs two requests side by side: the presenter fetches subject
 * detail into the chapter list, and a direct GET fetches the custom menu into a three-column grid.
 * Clicks first check for a login token, then open screening, exam list or practice screens, or a
 * purchase dialog that leads to order confirmation. EventBus events for certificate choice, login
 * state and payment success all call load again.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseFragment
import com.example.gzj.model.entity.CerClickBean
import com.example.gzj.model.entity.LoginStateBean
import com.example.gzj.model.entity.PaySuccessBean
import com.example.gzj.model.entity.QuestionChapterBean
import com.example.gzj.model.entity.QuestionListBean
import com.example.gzj.model.entity.QuestionNumBean
import com.example.gzj.model.entity.SubjectDetailBean
import com.example.gzj.okhttp.OkCallback
import com.example.gzj.okhttp.OkHttp
import com.example.gzj.presenter.ErrorListPresenter
import com.example.gzj.presenter.SubjectDetailPresenter
import com.example.gzj.ui.activity.ChangeSubjectActivity
import com.example.gzj.ui.activity.ConfirmOrderActivity
import com.example.gzj.ui.activity.ExamListActivity
import com.example.gzj.ui.activity.PracticeActivity
import com.example.gzj.ui.activity.ScreeningActivity
import com.example.gzj.ui.adapter.QuestionChapterAdapter
import com.example.gzj.ui.adapter.QuestionNumAdapter
import com.example.gzj.ui.contract.ErrorListContract
import com.example.gzj.ui.contract.SubjectDetailContract
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.MyRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.math.BigDecimal
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * One instance listens to both adapters, so onItemClick must compare the adapter it gets to tell a
 * chapter row from a grid cell.
 */
class QuestionBankFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.OnItemClickListener, QuestionChapterAdapter.OnChapterClickListener,
    BaseQuickAdapter.OnItemChildClickListener, SubjectDetailContract.View,
    ErrorListContract.View {

    /**
     * This same instance is handed to the chapter adapter and later to setNewData, so success
     * clears and refills it rather than replacing it.
     */
    private val list: MutableList<QuestionChapterBean> = mutableListOf()
    /**
     * Backs the grid adapter and is replaced only when a menu response holds at least one entry.
     */
    private val numList: MutableList<QuestionNumBean> = mutableListOf()
    private var adapter: QuestionChapterAdapter? = null
    private var numAdapter: QuestionNumAdapter? = null
    private var presenter: SubjectDetailPresenter? = null
    private var errorPresenter: ErrorListPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, not for the life of the view, so events
        // can arrive while there is no view; the certificate handler checks for that.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_question_bank
    }

    override fun initView() {
        presenter = SubjectDetailPresenter()
        presenter!!.init(this)
        errorPresenter = ErrorListPresenter()
        errorPresenter!!.init(this)
        // A missing id and an id of 0 both count as no certificate chosen.
        if (PrefUtil.getCerId(context) == null || PrefUtil.getCerId(context) == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_unselected).visibility = View.VISIBLE
            requireView().findViewById<MyRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
            childFragmentManager.beginTransaction()
                .add(R.id.frame_unselected, SelectQuestionFragment().instance(0)).commit()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_unselected).visibility = View.GONE
            requireView().findViewById<MyRefreshLayout>(R.id.refresh_layout).visibility =
                View.VISIBLE
            load()
        }
        // The adapters are built on every initView, whichever panel was shown, so a later
        // certificate event can fill them without rebuilding.
        requireView().findViewById<RecyclerView>(R.id.recycler_chapter).layoutManager = LinearLayoutManager(
            context)
        adapter = QuestionChapterAdapter(R.layout.item_question_chapter, list)
        requireView().findViewById<RecyclerView>(R.id.recycler_chapter).adapter = adapter
        adapter!!.setOnItemClickListener(this)
        adapter!!.setOnChapterClickListener(this)
        adapter!!.setOnItemChildClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.recycler_question_type).layoutManager = GridLayoutManager(
            context, 3)
        numAdapter = QuestionNumAdapter(R.layout.item_question_num, numList)
        requireView().findViewById<RecyclerView>(R.id.recycler_question_type).adapter = numAdapter
        numAdapter!!.setOnItemClickListener(this)

        requireView().findViewById<MyRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)

        requireView().findViewById<AppCompatImageView>(R.id.iv_exchange)
            .setOnClickListener {
                StartActivityUtil.start(activity, ChangeSubjectActivity::class.java)
            }
        requireView().findViewById<LinearLayout>(R.id.ll_support)
            .setOnClickListener {
                Utils.goSupportActivity(activity)
            }
    }

    /**
     * Does nothing unless a nonzero subject id is stored. Otherwise the detail result arrives in
     * success, error or networkError, and the menu result arrives in the callback below.
     */
    private fun load() {
        if (PrefUtil.getSubjectId(context) == null) return
        if (PrefUtil.getSubjectId(context) == 0) return
        // Only the presenter callbacks dismiss this dialog; the menu request never touches it.
        dialog.show()
        presenter!!.load(PrefUtil.getSubjectId(context))

        val params: MutableMap<String?, String?> = HashMap()
        params["subject_id"] = PrefUtil.getSubjectId(context).toString()
        params["page"] = "1"
        // Asks for page 1 with up to 100 entries, so any menu entries past the first 100 are not
        // shown.
        params["limit"] = "100"
        OkHttp.get(context,
            "https://app.example/appApi/v1/getCustomMenuList",
            params,
            object : OkCallback() {
                override fun onResponse(response: String?) {
                    val gson = Gson()
                    // The menu entries are read from the "data" field of the JSON body.
                    val menuList: List<QuestionNumBean>? =
                        gson.fromJson(JSONObject(response).optString("data"),
                            object : TypeToken<List<QuestionNumBean?>?>() {}.type)
                    if (menuList != null && !menuList.isNullOrEmpty()) {
                        numList.clear()
                        numList.addAll(menuList)
                        numAdapter?.notifyDataSetChanged()
                    }
                }

                // Failures are ignored, so the grid keeps whatever it showed before.
                override fun onFailure(msg: String?) {
                }
            })
    }


    override fun loadData() {

    }

    /**
     * Pull-to-refresh repeats both requests; the indicator is cleared by the presenter callbacks.
     */
    override fun onRefresh() {
        load()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == this.adapter) {
            // Chapters without sections cannot expand, so a tap on them changes nothing.
            if (list[position].section == null || list[position].section.size == 0) return
            // Toggles the expand state: 0 becomes 1, and any other value, 1 included, becomes 0.
            if (list[position].state == 0) {
                list[position].state = 1
            } else {
                list[position].state = 0
            }
            this.adapter!!.notifyDataSetChanged()
        } else {
            // Every grid cell needs a login token; without one the login screen opens.
            if (PrefUtil.getToken(context).isEmpty()) {
                Utils.goLoginActivity(activity)
                return
            }
            val item = adapter?.getItem(position)
            item?.let {
                if (item is QuestionNumBean) {
                    val bundle = Bundle()
                    // The entry with id -1 stands for wrong answers. Its num is the count sent to
                    // errorPresenter, and the answer arrives in errorListSuccess.
                    if (item.id == -1) {
                        if (PrefUtil.getToken(context).isEmpty()) {
                            Utils.goLoginActivity(activity)
                            return
                        }
                        // A count of exactly 0 shows a toast and stops; a null count goes on to
                        // the request.
                        if (numList[position].num != null && numList[position].num == 0) {
                            ToastUtil.showShortToast(context, "暂无错题")
                            return
                        }
                        dialog.show()
                        errorPresenter!!.load(numList[position].num, PrefUtil.getSubjectId(context))
                    } else {
                        // Any other entry opens the exam list with its mode, menu id and name,
                        // plus the stored subject id.
                        bundle.putInt("mode", item.mode)
                        bundle.putInt("menuId", item.id)
                        bundle.putInt("subject_id", PrefUtil.getSubjectId(context))
                        bundle.putString("title", item.name)
                        StartActivityUtil.start(
                            activity,
                            ExamListActivity::class.java,
                            bundle
                        )
                    }
                }

            }

        }
    }

    /**
     * Comes from the chapter adapter with a chapter id and name, and is allowed only after login.
     */
    override fun onChapterClick(id: Int, chapterName: String) {
        if (PrefUtil.getToken(context).isEmpty()) {
            Utils.goLoginActivity(activity)
            return
        }
        goScreeningActivity(id, chapterName)
    }

    /**
     * parentPosition indexes list, and the price and goods_sn are taken from that chapter.
     */
    override fun onGoBuyClick(parentPosition: Int) {
        if (PrefUtil.getToken(context).isEmpty()) {
            Utils.goLoginActivity(activity)
            return
        }
        val price = list[parentPosition].price
        val goodsSn = list[parentPosition].goods_sn
        priceDialog(price, goodsSn)
    }

    /**
     * The mode sent is always 1, whichever chapter or section was picked.
     */
    private fun goScreeningActivity(chapterId: Int, chapterName: String) {
        val bundle = Bundle()
        bundle.putInt("id", chapterId)
        bundle.putInt("mode", 1)
        bundle.putString("chapter_name", chapterName)
        bundle.putInt("subject_id", PrefUtil.getSubjectId(context))
        StartActivityUtil.start(activity, ScreeningActivity::class.java, bundle)
    }

    /**
     * Decides by question_number and is_must_buy. For example, 12 questions with is_must_buy 1
     * opens the price dialog, and 12 questions with is_must_buy null opens screening. With 0
     * questions a toast is shown, and its wording depends on whether purchase is required.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (PrefUtil.getToken(context).isEmpty()) {
            Utils.goLoginActivity(activity)
            return
        }
        if (list[position].question_number == null || list[position].question_number != 0) {
            if (list[position].is_must_buy == null || list[position].is_must_buy != 1) {
                goScreeningActivity(
                    list[position].id,
                    list[position].title
                )
            } else {
                val price = list[position].price
                val goodsSn = list[position].goods_sn
                priceDialog(price, goodsSn)
            }

        } else {
            if (list[position].is_must_buy == null || list[position].is_must_buy != 1) {
                ToastUtil.showShortToast(context, "小编暂未添加习题哦")
            } else {
                ToastUtil.showShortToast(context, "小编暂未添加习题，无法购买哦")
            }
        }
    }

    /**
     * The dialog shows the price after a yuan sign; its confirm click opens order confirmation
     * with goodsSn.
     */
    private fun priceDialog(price: String, goodsSn: String) {
        val myDialogFragment = MyDialogFragment().instance(
            Constants.QUESTION_BANK_CHAPTER_BUY,
            "¥$price"
        )
        myDialogFragment.show(childFragmentManager, "题库购买")
        myDialogFragment.setClickListener(object : MyDialogFragment.OnClickListener {
            override fun click() {
                goBuyActivity(goodsSn)
            }
        })
    }


    /**
     * Picking a certificate hides the selection panel and shows the content. The
     * SelectQuestionFragment added in initView stays attached under the hidden panel. Without a
     * view there is nothing to show: initView loads the stored choice when the view comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(subjectBean: CerClickBean) {
        if (view == null) return
        requireView().findViewById<LinearLayout>(R.id.ll_unselected).visibility = View.GONE
        requireView().findViewById<MyRefreshLayout>(R.id.refresh_layout).visibility = View.VISIBLE
        load()
    }

    override fun success(data: SubjectDetailBean) {
        // The dialog is dismissed before the view check, so it closes even when nothing can be
        // filled.
        dialog.dismiss()
        // An answer that arrives after the view has gone has nothing to fill.
        if (view == null) return
        requireView().findViewById<MyRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        requireView().findViewById<TextView>(R.id.tv_subject).text = data.subject_title
        // A literal percent sign comes from %%. BigDecimal drops trailing zeros, and toPlainString
        // stops 30.0 from becoming 3E+1. For example, 3 done of 24 with percentage 12.5 shows 3,
        // 24 and 12.5, while 30.0 shows 30.
        requireView().findViewById<TextView>(R.id.tv_count).text = String.format("已学%s题/共%s题（%s%%)",
            data.done_question_number.toString(),
            data.question_number.toString(),
            BigDecimal(data.percentage.toDouble().toString()).stripTrailingZeros().toPlainString())
        list.clear()
        list.addAll(data.chapterList.data)
        adapter!!.setNewData(list)
        // The progress bar takes the same percentage as the text.
        Utils.setDoneProgress(requireView().findViewById(R.id.tv_progress_bg),
            requireView().findViewById(R.id.tv_progress_color),
            data.percentage.toDouble())
        Utils.setViewColor(requireView().findViewById(R.id.tv_progress_color),
            Utils.getThemeColor(context))
        // The listener is set again on each success, so sharing uses the newest share data.
        requireView().findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            ShareFragment().newInstance(data.share.share_url,
                data.share.subject_title,
                data.share.share_icon_path).show(childFragmentManager, "分享题库")
        }
    }

    /**
     * The list arrives as a parcelable. The practice screen gets open_type 4, chapter_id 1 and
     * error_type 0, with the title taken from a string resource.
     */
    override fun errorListSuccess(data: QuestionListBean) {
        dialog.dismiss()
        val bundle = Bundle()
        bundle.putParcelable("question", data)
        bundle.putInt("open_type", 4)
        bundle.putString("chapter_name", context.getString(R.string.error_list))
        bundle.putInt("chapter_id", 1)
        bundle.putInt("error_type", 0)
        bundle.putInt("subject_id", PrefUtil.getSubjectId(context))
        StartActivityUtil.start(activity, PracticeActivity::class.java, bundle)

    }

    /**
     * The view may already be gone, so the refresh indicator is reached through null-checked
     * calls.
     */
    override fun networkError() {
        dialog.dismiss()
        view?.findViewById<MyRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
    }

    override fun error(msg: String) {
        dialog.dismiss()
        view?.findViewById<MyRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
        ToastUtil.showShortToast(context, msg)
    }

    /**
     * The order screen reads the goods number under "good_sn", with open_type 100.
     */
    private fun goBuyActivity(goodsSn: String) {
        val bundle = Bundle()
        bundle.putString("good_sn", goodsSn)
        bundle.putInt("open_type", 100)
        StartActivityUtil.start(activity, ConfirmOrderActivity::class.java, bundle)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(loginStateBean: LoginStateBean) {
        // Reloads after a login state change; load returns early if no subject id is stored.
        load()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(paySuccessBean: PaySuccessBean) {
        // Reloads after a payment so the chapter and menu data are fetched again.
        load()
    }


}
