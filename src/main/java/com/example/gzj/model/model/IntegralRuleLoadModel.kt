/*
 * Loads the integral rules as one IntegralRuleBean, with no other input.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.IntegralRuleBean
import com.example.gzj.presenter.OnLoadListener

interface IntegralRuleLoadModel {
    fun load(listener: OnLoadListener<IntegralRuleBean>)
}
