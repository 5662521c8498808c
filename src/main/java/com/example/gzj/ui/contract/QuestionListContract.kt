/*
 * Pairs a load by goods_sn with page and limit with view callbacks for items plus a total, an
 * error, or a network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ClassDetailBean

interface QuestionListContract {
    interface Presenter{
        fun load(goods_sn: String, page: Int, limit: Int)
    }

    interface View{
        fun success(data: List<ClassDetailBean>, total: Int)
        fun error(msg: String)
        fun networkError()
    }
}
