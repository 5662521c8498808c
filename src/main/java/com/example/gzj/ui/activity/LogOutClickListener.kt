package com.example.gzj.ui.activity

import com.example.gzj.model.entity.LoginStateBean
import com.example.gzj.ui.fragment.MyDialogFragment
import com.example.gzj.util.PrefUtil
import org.greenrobot.eventbus.EventBus

/**
 * Confirm of the settings' "log out" dialog: forgets the user's token, name and avatar, tells the
 * screens that the user is logged out (state 0) and closes the settings.
 */
class LogOutClickListener(private val activity: SettingActivity) : MyDialogFragment.OnClickListener {

    override fun click() {
        PrefUtil.setToken(activity, "")
        PrefUtil.setUserName(activity, "")
        PrefUtil.setUserHead(activity, "")
        EventBus.getDefault().post(LoginStateBean(0))
        activity.finish()
    }
}
