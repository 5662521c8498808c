package com.example.gzj.ui.activity

import android.content.SharedPreferences
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.InformationCollectionBean
import com.example.gzj.ui.fragment.MyDialogFragment

/**
 * "Never remind" on the optional sign-up form dialog of the audio and live screens. It stores the
 * skip flag (1) under the key the screen checks before asking again: the parent course id for the
 * series form, the course's own id otherwise. Then playback goes on as if the form were settled.
 */
class SkipCollectCancelListener(
    private val bean: InformationCollectionBean,
    private val activity: BaseActivity,
    private val sp: SharedPreferences
) : MyDialogFragment.OnCancelClickListener {

    override fun cancelClick() {
        when (activity) {
            is AudioCourseActivity -> {
                val key = if (bean == activity.parentCollectBean) activity.parentId else activity.courseId
                sp.edit().putInt(key, 1).apply()
                activity.audioStart()
            }
            is LiveCourseActivity -> {
                // The live screen's own form is stored under its goods_sn, which is the course id
                // the form was loaded for.
                val key = if (bean == activity.parentCollectBean) activity.parentId else bean.goods_sn
                sp.edit().putInt(key, 1).apply()
                activity.getLivePath()
            }
        }
    }
}
