package com.example.gzj.presenter

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.impl.HomeLiveModelImpl
import com.example.gzj.model.model.HomeLiveLoadModel
import com.example.gzj.ui.contract.HomeLiveContract

class HomeLivePresenter : HomeLiveContract.Presenter {
    private var view: HomeLiveContract.View? = null
    private var loadModel: HomeLiveLoadModel? = null

    /**
     * Must run before load: load dereferences loadModel and view with !!.
     */
    fun init(view: HomeLiveContract.View) {
        this.view = view
        loadModel = HomeLiveModelImpl()
    }

    override fun load() {
        // A failed live preview is reported through showFailed, so the home feed's own error
        // handling (its "100" event) is left to the feed request.
        loadModel!!.load(
                object : OnLoadListener<List<ClassDetailBean>> {
                    override fun onSuccess(success: List<ClassDetailBean>) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.showFailed(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                }
        )
    }
}
