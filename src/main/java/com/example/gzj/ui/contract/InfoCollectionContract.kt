/*
 * Pairs load by goods_sn with a view that gets an InformationCollectionBean, or failures through
 * error, showFailed or networkError.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.InformationCollectionBean

interface InfoCollectionContract {
    interface Presenter {
        fun load(goods_sn: String)
    }

    interface View {
        fun success(data: InformationCollectionBean)
        fun error(msg: String)
        fun showFailed(msg: String)
        fun networkError()
    }
}
