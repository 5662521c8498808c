/*
 * Lists answer options as radio buttons, and each OptionsBean's isCheck field holds the checked
 * state: 0 means unchecked and any other value means checked.
 */
package com.example.gzj.ui.adapter

import android.view.View
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.model.entity.OptionsBean
import com.example.lekai.vt.learning.R

class CollectRadioAdapter(layoutResId:Int, data: List<OptionsBean>?) : BaseQuickAdapter<OptionsBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: OptionsBean) {
        helper.setText(R.id.tv_text, item.label)
        val radioButton:RadioButton = helper.getView(com.example.gzj.R.id.radio_button)
        // The button shows the item's state, not that of the option the reused row showed before.
        radioButton.isChecked = item.isCheck != 0
        // Each tap flips only this option and writes 0 or 1 back into the item. So several options
        // can be checked at once, and the state survives a rebind.
        radioButton.setOnClickListener(View.OnClickListener {
            if (item.isCheck==0){
                radioButton.isChecked = true
                item.isCheck = 1
            }else{
                radioButton.isChecked = false
                item.isCheck = 0
            }
        })

    }

}
