/*
 * Passes id, subject_id, mode and cate to PracticeNumModelImpl in that order. It shows the
 * resulting PracticeNumBean, an error message or a network failure on the PracticeNumContract
 * view.
 */
package com.example.gzj.presenter

import com.example.gzj.model.entity.PracticeNumBean
import com.example.gzj.model.impl.PracticeNumModelImpl
import com.example.gzj.model.model.PracticeNumLoadModel
import com.example.gzj.ui.contract.PracticeNumContract

class PracticeNumPresenter : PracticeNumContract.Presenter {
    private var view: PracticeNumContract.View? = null
    private var loadModel: PracticeNumLoadModel? = null

    fun init(view: PracticeNumContract.View) {
        this.view = view
        loadModel = PracticeNumModelImpl()
    }

    /**
     * All four Int arguments are forwarded without checks. Their order here must match the model's
     * load signature, because a swap of same-typed Ints would still compile.
     */
    override fun load(id: Int, subject_id: Int, mode: Int, cate: Int) {
        loadModel!!.load(
                object : OnLoadListener<PracticeNumBean> {
                    override fun onSuccess(success: PracticeNumBean) {
                        view!!.success(success)
                    }

                    override fun onError(msg: String) {
                        view!!.error(msg)
                    }

                    override fun networkError() {
                        view!!.networkError()
                    }
                },
                id, subject_id, mode, cate
        )
    }
}
