/*
 * Pairs a seven-argument load with a view that gets a string or a failure. The arguments are
 * goods, series, annex, trial flag, two times and live_id.
 */
package com.example.gzj.ui.contract

interface AddStudyContract {
    interface Presenter {
        fun load(goods_sn: String, series_goods_sn: String, annex_id: Int, is_try: Int, study_time: Int, current_time: Int, live_id: Int)
    }

    interface View {
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
