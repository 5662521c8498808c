/*
 * Lists certificate groups, and each row holds a two-column grid of that group's banks drawn by
 * CerDetailAdapter. Tapping a bank stores its id and subject id through Utils.changeBankId. It
 * then calls the listener set by setOnBankClickListener. Last, it posts a CerClickBean on the
 * default EventBus carrying the openType given at construction.
 */
package com.example.gzj.ui.adapter

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.CerClickBean
import com.example.gzj.model.entity.CerListBean
import com.example.gzj.util.Utils

import org.greenrobot.eventbus.EventBus

class CerListAdapter(
    layoutResId:Int, data: List<CerListBean>?, private val height: Int,
    private val openType: Int
) : BaseQuickAdapter<CerListBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: CerListBean) {
        // Rows are never reused, so layout params changed for the last row are not carried over to
        // another group.
        helper.setIsRecyclable(false)
        helper.setText(R.id.tv_name, item.title)

        // Stretch the last group to at least the given height
        if (helper.layoutPosition == (data.size - 1)){
            val llBg: LinearLayout = helper.getView(com.example.gzj.R.id.ll_bg)
            if (llBg.height < height){
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.height = height
                llBg.layoutParams = params
            }
        }

        val recycler: RecyclerView = helper.getView(com.example.lekai.vt.learning.R.id.recycler_view)
        recycler.layoutManager = GridLayoutManager(mContext, 2)
        // The grid works on this copy, so the click handler indexes the same list that the grid
        // shows.
        val bankList = arrayListOf<CerListBean>()
        bankList.addAll(item.bank)
        val adapter = CerDetailAdapter(com.example.gzj.R.layout.item_cer, bankList)
        recycler.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->

            Utils.changeBankId(bankList[position].id!!.toInt(), bankList[position].subject_id!!.toInt(), mContext)
           // setOnBankClickListener must be called before any bank is tapped, because the listener
           // is read with !!.
           listener!!.onBankClick()

            EventBus.getDefault().post(CerClickBean(openType))

        }

    }

    fun setOnBankClickListener(listener: OnBankClickListener){
        this.listener = listener
    }

    private var listener: OnBankClickListener? = null
    interface OnBankClickListener{
        fun onBankClick()
    }
}
