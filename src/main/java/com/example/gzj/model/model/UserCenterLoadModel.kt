/*
 * Loads the user center data as a UserDataBean, with no input.
 */
package com.example.gzj.model.model

import com.example.gzj.model.entity.UserDataBean
import com.example.gzj.presenter.OnLoadListener

interface UserCenterLoadModel {
    fun load(listener: OnLoadListener<UserDataBean>)
}
