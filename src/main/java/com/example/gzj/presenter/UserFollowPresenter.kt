/*
 * Sends a follow request: load passes type, item_id and goods_sn to the UserFollowModelImpl
 * created in init and routes the String reply to followSuccess, a failure message to followError,
 * and a connection failure to networkError.
 */
package com.example.gzj.presenter

import com.example.gzj.model.impl.UserFollowModelImpl
import com.example.gzj.model.model.UserFollowLoadModel
import com.example.gzj.ui.contract.UserFollowContract

class UserFollowPresenter : UserFollowContract.Presenter {
    private var view: UserFollowContract.View? = null
    private var loadModel: UserFollowLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: UserFollowContract.View) {
        this.view = view
        loadModel = UserFollowModelImpl()
    }

    override fun load(type: String, item_id: Int, goods_sn: String) {
        // The three arguments go to the model unchecked and in this order; an empty goods_sn is
        // passed as is.
        loadModel!!.load(
                object : OnLoadListener<String> {
                    override fun onSuccess(success: String) {
                        view!!.followSuccess(success)
                    }

                    override fun onError(msg: String) {
                        view!!.followError(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                type, item_id, goods_sn
        )
    }
}
