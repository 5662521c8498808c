/*
 * Pairs an argument-free load with a view that gets the CountryCodeBean list or a failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.CountryCodeBean

interface CountryCodeContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun success(data: List<CountryCodeBean>)
        fun error(msg: String)
        fun networkError()
    }
}
