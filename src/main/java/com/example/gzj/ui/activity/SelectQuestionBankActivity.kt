package com.example.gzj.ui.activity

import android.os.Bundle

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.CerClickBean
import com.example.gzj.model.entity.MainTabChangeEvent
import com.example.gzj.ui.fragment.SelectQuestionFragment
import com.example.gzj.util.StartActivityUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts a SelectQuestionFragment created with instance(1). It listens on EventBus while it exists,
 * and a CerClickBean whose openType is 1 starts MainActivity, posts MainTabChangeEvent(2) and
 * closes this screen; any other openType is ignored.
 */
class SelectQuestionBankActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_question_bank
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from here to onDestroy, so onMessageEvent only receives events posted
        // while the activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from keeping a reference to the destroyed activity and
        // delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        setToolBarTitle(R.string.question_bank)
        supportFragmentManager.beginTransaction()
            .add(R.id.frame_question_bank, SelectQuestionFragment().instance(1)).commit()
    }

    /**
     * Runs on the main thread whatever thread posted the event, so starting an activity here is
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CerClickBean) {
        if (event.openType == 1) {
            StartActivityUtil.start(this, MainActivity::class.java)
            // Posted after MainActivity is started and before this screen closes; it reaches only
            // subscribers registered at the moment of posting.
            EventBus.getDefault().post(MainTabChangeEvent(2))
            onBackPressed()
        }
    }
}
