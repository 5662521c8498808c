/*
 * Pairs an argument-free load with qiniuSuccess and qiniuError string callbacks.
 */
package com.example.gzj.ui.contract

interface QiniuTokenContract {
    interface Presenter {
        fun load()
    }

    interface View {
        fun qiniuSuccess(data: String)
        fun qiniuError(msg: String)
        fun networkError()
    }
}
