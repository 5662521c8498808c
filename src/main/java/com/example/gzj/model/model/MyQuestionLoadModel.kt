/*
 * Loads the user's question banks as one MyQuestionBankBean, with no other input.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.MyQuestionBankBean
import com.example.gzj.presenter.OnLoadListener

interface MyQuestionLoadModel {
    fun load(listener: OnLoadListener<MyQuestionBankBean>)
}
