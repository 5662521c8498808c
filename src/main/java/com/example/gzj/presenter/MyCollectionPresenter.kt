/*
 * Requests the ClassDetailBean list for a given type through MyCollectionModelImpl and relays the
 * model's result to the MyCollectionContract view. Unlike the paged presenters it uses
 * OnLoadListener, so no total count comes back.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.MyCollectionModelImpl
import com.example.gzj.model.model.MyCollectionLoadModel
import com.example.gzj.ui.contract.MyCollectionContract

class MyCollectionPresenter : MyCollectionContract.Presenter {
    private var view: MyCollectionContract.View? = null
    private var loadModel: MyCollectionLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: MyCollectionContract.View) {
        this.view = view
        loadModel = MyCollectionModelImpl()
    }

    override fun load(type: Int) {
        loadModel!!.load(
                object : OnLoadListener<List<ClassDetailBean>> {
                    // The whole list goes to the view in one call. load takes only type, so this
                    // presenter passes no page or limit to the model.
                    override fun onSuccess(success: List<ClassDetailBean>) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                type
        )
    }
}
