/*
 * Binds CountryCodeBean entries to rows; BaseQuickAdapter calls convert for each row as it is
 * bound.
 */
package com.example.gzj.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.CountryCodeBean

/**
 * The area code picker: one row per code.
 */
class CountryCodeAdapter(layoutResId: Int, data: List<CountryCodeBean>?) :
    BaseQuickAdapter<CountryCodeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CountryCodeBean) {
        // Only item.code reaches the row, and it is set on every bind because rows are reused.
        helper.setText(R.id.tv_code, item.code)
    }
}
