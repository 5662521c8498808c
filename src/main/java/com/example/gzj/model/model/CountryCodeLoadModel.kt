/*
 * Loads the list of CountryCodeBean entries; it takes no input besides the listener.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.CountryCodeBean
import com.example.gzj.presenter.OnLoadListener

interface CountryCodeLoadModel {
    fun load(listener: OnLoadListener<List<CountryCodeBean>>)
}
