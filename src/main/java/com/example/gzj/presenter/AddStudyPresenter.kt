/*
 * Reports study progress through its model: load passes seven values to the model and relays the
 * model's string reply, error message or network failure to the view set by init.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.AddStudyModelImpl
import com.example.gzj.model.model.AddStudyLoadModel
import com.example.gzj.ui.contract.AddStudyContract

class AddStudyPresenter : AddStudyContract.Presenter {
    private var view: AddStudyContract.View? = null
    private var loadModel: AddStudyLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: AddStudyContract.View) {
        this.view = view
        loadModel = AddStudyModelImpl()
    }

    /**
     * The values are forwarded by position after the listener, so this order must match the
     * model's load signature; is_try and study_time are adjacent Ints, and swapping them would
     * still compile.
     */
    override fun load(goods_sn: String, series_goods_sn: String, annex_id: Int, is_try: Int, study_time: Int, current_time: Int, live_id: Int) {
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn, series_goods_sn, annex_id, is_try, study_time, current_time, live_id
        )
    }
}
