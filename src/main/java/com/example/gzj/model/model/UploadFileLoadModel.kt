/*
 * Records an uploaded file by title, file_path, file_type and hash; the listener gets an
 * ImageBean.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.ImageBean
import com.example.gzj.presenter.OnLoadListener

interface UploadFileLoadModel {
    fun load(listener: OnLoadListener<ImageBean>, title: String, file_path: String, file_type: String, hash: String)
}
