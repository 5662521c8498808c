/*
 * Loads the list of CourseScheduleBean for one goods_sn via LiveScheduleModelImpl and delivers it
 * whole to the LiveScheduleContract view. Errors and network failures are forwarded without change
 * or retry.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.model.impl.LiveScheduleModelImpl
import com.example.gzj.model.model.LiveScheduleLoadModel
import com.example.gzj.ui.contract.LiveScheduleContract

class LiveSchedulePresenter : LiveScheduleContract.Presenter {
    private var view: LiveScheduleContract.View? = null
    private var loadModel: LiveScheduleLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: LiveScheduleContract.View) {
        this.view = view
        loadModel = LiveScheduleModelImpl()
    }

    /**
     * Each call starts a new model request, and nothing here cancels an earlier one that is still
     * pending.
     */
    override fun load(goods_sn: String) {
        loadModel!!.load(
                object : OnLoadListener<List<CourseScheduleBean>> {
                    // No check is made for an empty list: whatever list the model reports as
                    // success reaches view.success.
                    override fun onSuccess(success: List<CourseScheduleBean>) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                goods_sn
        )
    }
}
