package com.example.gzj.ui.activity

import android.widget.TextView
import com.example.gzj.R
import com.example.gzj.ui.fragment.BottomFragment
import com.example.gzj.util.DataCleanManager
import com.example.gzj.util.ToastUtil

/**
 * "Clear" on the settings' cache sheet: deletes the app's cache and shows the new size.
 */
class ClearCacheClickListener(private val activity: SettingActivity) : BottomFragment.OnClickListener {

    override fun onClick() {
        DataCleanManager.clearAllCache(activity)
        try {
            activity.findViewById<TextView>(R.id.tv_cache_size).text = DataCleanManager.getTotalCacheSize(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ToastUtil.showShortToast(activity, "清除缓存成功")
    }
}
