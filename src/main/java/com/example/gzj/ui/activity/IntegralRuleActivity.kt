/*
 * Shows the points rules in two lists: rules for earning (sendRule) and rules for spending
 * (cashRule). initView builds both RecyclerViews on adapters created over listGet and listUse,
 * then shows the dialog and calls IntegralRulePresenter.load. success refills both lists in place
 * and notifies both adapters.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.IntegralRuleBean
import com.example.gzj.presenter.IntegralRulePresenter
import com.example.gzj.ui.adapter.IntegralRuleAdapter
import com.example.gzj.ui.contract.IntegralRuleContract
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import kotlinx.android.synthetic.main.activity_integral_rule.*
import java.util.ArrayList

/**
 * @des：积分规则
 */
class IntegralRuleActivity : BaseActivity(), IntegralRuleContract.View {

    /**
     * Both adapters are constructed on these lists, so success mutates them rather than replacing
     * them, and then notifies.
     */
    private val listGet: MutableList<String> = ArrayList()
    private val listUse: MutableList<String> = ArrayList()
    private lateinit var adapterGet: IntegralRuleAdapter
    private lateinit var adapterUse: IntegralRuleAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_rule
    }

    override fun initView() {
        toolbarTitle.text = getString(R.string.integral_rule)
        // Both section titles take the theme color string, parsed by Color.parseColor.
        tv_get_title.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        tv_use_title.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        recycler_get.layoutManager = LinearLayoutManager(context)
        adapterGet = IntegralRuleAdapter(R.layout.item_integral_rule, listGet)
        recycler_get.adapter = adapterGet
        recycler_use.layoutManager = LinearLayoutManager(context)
        adapterUse = IntegralRuleAdapter(R.layout.item_integral_rule, listUse)
        recycler_use.adapter = adapterUse
        ll_support.setOnClickListener {
            Utils.goSupportActivity(this)
        }
        // The presenter is a local; after load() only the view callbacks below are involved.
        val presenter = IntegralRulePresenter()
        presenter.init(this)
        dialog.show()
        presenter.load()
    }

    override fun success(data: IntegralRuleBean) {
        dialog.dismiss()
        // Clearing before addAll keeps a repeated load from duplicating rules.
        listGet.clear()
        listUse.clear()
        listGet.addAll(data.sendRule)
        listUse.addAll(data.cashRule)
        adapterGet.notifyDataSetChanged()
        adapterUse.notifyDataSetChanged()
    }

    /**
     * On a network error the lists keep whatever they held and no message is shown.
     */
    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context, msg)
    }

}
