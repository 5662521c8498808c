/*
 * Presenter's load takes title, file_path, file_type and hash; View's uploadSuccess receives an
 * ImageBean and uploadError a message, besides network failure.
 */
package com.example.gzj.ui.contract

import com.example.gzj.model.entity.ImageBean

interface UploadFileContract {
    interface Presenter {
        fun load(title: String, file_path: String, file_type: String, hash: String)
    }

    interface View {
        fun uploadSuccess(data: ImageBean)
        fun uploadError(msg: String)
        fun networkError()
    }
}
