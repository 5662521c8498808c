/*
 * Lists the subjects of one question bank and records the subject the user picks. With open_type 1
 * it loads the bank given by the bank_id extra; otherwise it loads the bank id stored in PrefUtil.
 * In the open_type 1 case success picks the first subject itself, opens the question bank and
 * closes this screen without waiting for a tap. A pick, automatic or tapped, stores the bank and
 * subject through Utils.changeBankId and posts CerClickBean(1) on EventBus.
 */
package com.example.gzj.ui.activity

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.CerClickBean
import com.example.gzj.model.entity.CerListBean
import com.example.gzj.model.entity.SubjectListBean
import com.example.gzj.presenter.SubjectListPresenter
import com.example.gzj.ui.adapter.SubjectListAdapter
import com.example.gzj.ui.contract.SubjectListContract
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.util.glide.GlideUtil

import kotlinx.android.synthetic.main.activity_change_subject.*

import org.greenrobot.eventbus.EventBus

class ChangeSubjectActivity:BaseActivity(),SubjectListContract.View
        ,BaseQuickAdapter.OnItemClickListener{
    private lateinit var adapter:SubjectListAdapter
    private val list = mutableListOf<CerListBean>()
    // Both values fall back to 0 when the starting intent lacks the extra.
    private var openType = 0
    private var bankId = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_change_subject
    }

    override fun initView() {
        openType = intent.getIntExtra("open_type",0)
        bankId = intent.getIntExtra("bank_id",0)
        tv_exchange.setTextColor(Color.parseColor(Utils.getThemeColor(context)))
        iv_exchange.setColorFilter(Color.parseColor(Utils.getThemeColor(context)))

        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = SubjectListAdapter(R.layout.item_subject,list)
        recycler_view.adapter = adapter
        adapter.onItemClickListener = this

        val presenter = SubjectListPresenter()
        presenter.init(this)
        dialog.show()
        if (openType==1){
            presenter.load(bankId)
        }else{
            presenter.load(PrefUtil.getCerId(context))
        }

        // Leads to choosing another bank; this screen stays open underneath.
        ll_exchange.setOnClickListener {
            StartActivityUtil.start(this,SelectQuestionBankActivity::class.java)
        }
    }

    override fun success(data: SubjectListBean) {
        dialog.dismiss()
        setToolBarTitle(data.detail.title)
        GlideUtil.load(context,data.detail.icon,iv_subject)
        tv_subject.text = data.detail.title
        list.clear()
        list.addAll(data.subjectList)
        // With no stored subject id, the first item is marked; otherwise every item whose id
        // equals the stored one is marked, and none is marked if nothing matches.
        if (list.size>0){
            if (PrefUtil.getSubjectId(context)==null){
                list[0].isSelect = 1
            }else{
                for (i in 0 until list.size){
                    if (PrefUtil.getSubjectId(context)==list[i].id){
                        list[i].isSelect = 1
                    }
                }
            }
        }
        adapter.setNewData(list)
        // An empty subject list leaves the screen open even for open_type 1, since there is
        // nothing to pick.
        if (openType==1&&list.size>0){
            Utils.changeBankId(bankId,list[0].id,context)
            EventBus.getDefault().post(CerClickBean(1))
            Utils.goQuestionBank(this)
            onBackPressed()
        }
    }

    override fun networkError() {
        dialog.dismiss()
    }

    override fun error(msg: String) {
        dialog.dismiss()
        ToastUtil.showShortToast(context,msg)
    }

    // Pairs the tapped subject with the bank id stored in PrefUtil, not with the bank_id extra.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val cerId = PrefUtil.getCerId(context)
        Utils.changeBankId(cerId,list[position].id,context)
        EventBus.getDefault().post(CerClickBean(1))
        onBackPressed()
    }
}
