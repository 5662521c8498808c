/*
 * Loads an upload token for Qiniu as a String, with no input.
 */
package com.example.gzj.model.model

import com.example.gzj.presenter.OnLoadListener

interface QiniuTokenLoadModel {
    fun load(listener: OnLoadListener<String>)
}
