/*
 * Loads the live lessons for a time value: load passes live_time to the UserLiveListModelImpl
 * created in init and forwards the list of CourseScheduleBean to success, a message to error, or
 * networkError to the view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.CourseScheduleBean
import com.example.gzj.model.impl.UserLiveListModelImpl
import com.example.gzj.model.model.UserLiveListLoadModel
import com.example.gzj.ui.contract.UserLiveListContract

class UserLiveListPresenter : UserLiveListContract.Presenter {
    private var view: UserLiveListContract.View? = null
    private var loadModel: UserLiveListLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: UserLiveListContract.View) {
        this.view = view
        loadModel = UserLiveListModelImpl()
    }

    override fun load(live_time: String) {
        // live_time is passed through as a String, unparsed and unchecked; an empty result list
        // still goes to success.
        loadModel!!.load(
                object : OnLoadListener<List<CourseScheduleBean>> {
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
                live_time
        )
    }
}
