/*
 * Loads the subjects of bank_id as a SubjectListBean for the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.SubjectListBean
import com.example.gzj.presenter.OnLoadListener

interface SubjectListLoadModel {
    fun load(listener: OnLoadListener<SubjectListBean>, bank_id: Int)
}
