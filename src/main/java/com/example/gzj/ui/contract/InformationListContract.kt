/*
 * Pairs a paged load filtered by cate_id and type with a view that gets one InforDataBean or a
 * failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.InforDataBean

interface InformationListContract {
    interface Presenter {
        fun load(page: Int, limit: Int, cate_id: Int, type: Int)
    }

    interface View {
        fun success(data: InforDataBean)
        fun showFailed(msg: String)
        fun error(msg: String)
        fun networkError()
    }
}
