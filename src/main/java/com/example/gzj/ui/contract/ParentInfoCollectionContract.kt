/*
 * Pairs load by goods_sn with parentSuccess, named apart from InfoCollectionContract's success so
 * one class can implement both views.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.InformationCollectionBean

interface ParentInfoCollectionContract {
    interface Presenter {
        fun load(goods_sn: String)
    }

    interface View {
        fun parentSuccess(data: InformationCollectionBean)
        fun error(msg: String)
        fun networkError()
    }
}
