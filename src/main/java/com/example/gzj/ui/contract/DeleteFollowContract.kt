/*
 * Pairs load of followIds, a single String, with a view that gets a string or a failure.
 */
package com.example.gzj.ui.contract

interface DeleteFollowContract {
    interface Presenter {
        fun load(followIds: String)
    }

    interface View {
        fun success(data: String)
        fun error(msg: String)
        fun networkError()
    }
}
