/*
 * Loads user data for the user center: load takes no arguments, asks the UserCenterModelImpl made
 * in init, and forwards the UserDataBean to success, a message to error, or networkError to the
 * view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.UserDataBean
import com.example.gzj.model.impl.UserCenterModelImpl
import com.example.gzj.model.model.UserCenterLoadModel
import com.example.gzj.ui.contract.UserCenterContract

class UserCenterPresenter : UserCenterContract.Presenter {
    private var view: UserCenterContract.View? = null
    private var loadModel: UserCenterLoadModel? = null

    /**
     * Must run before load, which dereferences loadModel and view with !!.
     */
    fun init(view: UserCenterContract.View) {
        this.view = view
        loadModel = UserCenterModelImpl()
    }

    override fun load() {
        loadModel!!.load(
                object : OnLoadListener<UserDataBean> {
                    override fun onSuccess(success: UserDataBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                }
        )
    }
}
