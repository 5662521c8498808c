/*
 * Reports study progress for goods_sn and annex_id, with its times and live_id; the listener gets
 * a String.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface AddStudyLoadModel {
    fun load(listener: OnLoadListener<String>, goods_sn: String, series_goods_sn: String, annex_id: Int, is_try: Int, study_time: Int, current_time: Int, live_id: Int)
}
