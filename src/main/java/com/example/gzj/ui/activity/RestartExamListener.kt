package com.example.gzj.ui.activity

import com.example.gzj.model.entity.OrderDetailBean
import com.example.gzj.ui.fragment.MyDialogFragment

/**
 * "Start again" on the order detail's unfinished-exam dialog: clears the saved progress of this
 * order's exam; the screen's clearSuccess then opens it from the first question.
 */
class RestartExamListener(
    private val activity: OrderDetailActivity,
    private val data: OrderDetailBean
) : MyDialogFragment.OnClickListener {

    override fun click() {
        activity.isContinue = 0
        activity.clearPresenter.load(data.chapter_id)
    }
}
