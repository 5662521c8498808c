/*
 * Hosts the app's four-tab home screen and decides at startup whether it can be used. initView
 * asks for any missing storage, camera and audio permissions, shows the loading dialog and starts
 * ShopDataPresenter. The presenter then calls back into success, networkError or error. success
 * either swaps in the closed-site panel or saves the shop data, and every other path builds the
 * tabs through initUi. EventBus subscriptions live from onCreate to onDestroy and let other code
 * switch tabs, dismiss the dialog, or pass a share link that opens a course screen.
 */
package com.example.gzj.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.MainTabChangeEvent
import com.example.gzj.model.entity.ShareOpenAppBean
import com.example.gzj.model.entity.ShopDataBean
import com.example.gzj.presenter.ShopDataPresenter
import com.example.gzj.ui.contract.ShopDataContract
import com.example.gzj.ui.fragment.FirstNoticeFragment
import com.example.gzj.ui.fragment.HomeFragment
import com.example.gzj.ui.fragment.InformationFragment
import com.example.gzj.ui.fragment.MineFragment
import com.example.gzj.ui.fragment.QuestionBankFragment
import com.example.gzj.util.Constants
import com.example.gzj.util.PrefUtil
import com.example.gzj.util.SoftKeyBoardListener
import com.example.gzj.util.StartActivityUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.bottomLayout.view.EasyNavigationBar

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class MainActivity : BaseActivity(), ShopDataContract.View{


    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private var exitTime: Long = 0

    /**
     * Passed with the permission request so onRequestPermissionsResult can tell this activity's
     * own request apart from others.
     */
    private val REQUEST_CODE_CONTACT = 101

    /**
     * The no-argument constructor binds to the looper of the creating thread, here the main
     * thread, so initUi's posted block runs on the UI thread.
     */
    private val handler = Handler()

    /**
     * The "type" extra is a tab index, and -1 (absent) leaves the tab unchanged; MicroPageActivity
     * sends 1, which selects the Information tab.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val type = intent!!.getIntExtra("type", -1)
        if (type != -1) {
            navigation.selectTab(type)
        }
    }

    override fun initView() {
        val shopDataPresenter = ShopDataPresenter()
        shopDataPresenter.init(this)

        // Only permissions not yet granted are collected, so the system dialog asks for those
        // alone; with all four granted no request is made.
        val permissions = ArrayList<String>()

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA)
        }
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        val size = permissions.size
        if (size != 0) {
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_CODE_CONTACT)
        }

        // The loading dialog is dismissed by success's closed-site branch, networkError, error, or
        // a "100" string event.
        dialog.show()
        shopDataPresenter.load()

        val firstNotice = PrefUtil.getFirstNotice(context)
        // A cancel click finishes the activity; isCancelable false stops back or outside taps from
        // dismissing the notice, so the user must answer it.
        if (firstNotice){
            val firstNoticeFragment: FirstNoticeFragment = FirstNoticeFragment()
            firstNoticeFragment.show(supportFragmentManager, "用户协议")
            firstNoticeFragment.setListener(object :FirstNoticeFragment.CancelClickListener{
                override fun onCancelClick() {
                    finish()
                }

            })
            firstNoticeFragment.isCancelable = false
        }


        // Hides the bottom navigation while the soft keyboard is up so it does not ride above the
        // keyboard.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
            override fun keyBoardShow(height: Int) {
                navigation.setNavigationLayoutVisible(false)
            }

            override fun keyBoardHide() {
                navigation.setNavigationLayoutVisible(true)
            }
        })
    }

    override fun success(data: ShopDataBean) {
        // Site closed: hide the tabs and only offer the support entry
        if (data.web_is_closed == 1){
            dialog.dismiss()
            navigation.visibility = View.GONE
            ll_close.visibility = View.VISIBLE
            ll_support.setOnClickListener {
                Utils.goSupportActivity(this)
            }
        }else{
            // The shop data is stored globally before the tabs are built, so it is in place by the
            // time the fragments are created.
            Constants.SHOPDATABEAN = data
            initUi()
        }
    }

    /**
     * Failures still build the tabs so the app stays usable, but Constants.SHOPDATABEAN is left as
     * it was.
     */
    override fun networkError() {
        dialog.dismiss()
        initUi()

    }

    override fun error(msg: String) {
        dialog.dismiss()
        initUi()

    }

    /**
     * The four arrays and the fragment list are parallel: index i gives tab i its title, icons and
     * fragment. This order (Home, Information, Question Bank, Mine) fixes the indices that
     * onNewIntent and MainTabChangeEvent use. The work is posted so it runs on a later main-loop
     * pass instead of inside the presenter callback.
     */
    private fun initUi(){
        handler.post {
            val menus = arrayOf(getString(R.string.menu_main), getString(R.string.menu_information),
                    getString(R.string.menu_question_bank),
                    getString(R.string.menu_mine))

            val normalIcons = arrayOf(getString(R.string.icon_home_unselect),
                    getString(R.string.icon_information_unselect),
                    getString(R.string.icon_question_bank_unselected), getString(R.string.icon_mine_unselect))


            val selectIcons = arrayOf(getString(R.string.icon_home_select), getString(R.string.icon_information_select),
                    getString(R.string.icon_question_bank_select), getString(R.string.icon_mine_select))

            val list: List<Fragment> = listOf(
                    HomeFragment(),
                    InformationFragment(),
                    QuestionBankFragment(),
                    MineFragment()
            )

            navigation
                    .titleItems(menus)
                    .normalIconItems(normalIcons)
                    .selectIconItems(selectIcons)
                    .fragmentList(list)
                    .fragmentManager(supportFragmentManager)
                    .smoothScroll(true)
                    .normalTextColor(R.color.color_666)
                    .selectTextColor(R.color.color_black)
                    .tabTextSize(10)
                    .build()
        }
    }

override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // repeatCount 0 ignores auto-repeats from a held key. With exitTime 10000, a press at
        // 11500 is 1500 ms later, which is within 2000, so the activity finishes. A press at 12500
        // is 2500 ms later, so it only shows the hint again and resets exitTime.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0) {//KEYCODE_BACK返回键
            if (System.currentTimeMillis() - exitTime > 2 * 1000) {
                ToastUtil.showShortToast(context, getString(R.string.click_back))
                exitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // Returning true consumes the back press so the default handling never finishes the
            // activity on its own.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration triggers delivery of any sticky ShareOpenAppBean posted before this
        // activity existed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onCreate so the bus drops its reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        // Only the exact string "100" dismisses the loading dialog; any other string event is
        // ignored.
        if (event == "100") {
            dialog.dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MainTabChangeEvent) {
        // Jumps the ViewPager straight to event.index, using the tab order set in initUi.
        navigation.getmViewPager().currentItem = event.index
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShareOpenAppBean) {
        // The link is opened once: removing the sticky event keeps a later MainActivity from
        // opening it again. Events without goods_sn, or with an open_type other than 1 or 2, are
        // ignored.
        EventBus.getDefault().removeStickyEvent(event)
        if (event.goods_sn != null) {
            // Type 1 wraps goods_type and goods_sn in a ClassDetailBean for the course detail
            // screen.
            if (event.open_type == 1) {
                val classBean = ClassDetailBean()
                classBean.goods_type = event.goods_type
                classBean.goods_sn = event.goods_sn

                Utils.goCourseDetailActivity(this, classBean)
            } else if (event.open_type == 2) {
                // For type 2, is_alone 0 opens ShareCourseActivity keyed by goods_sn. Otherwise
                // is_resources picks which ids go to the course detail screen: directory_id with
                // goods_sn, or goods_sn with parent_id.
                if (event.is_alone == 0){
                    val bundle = Bundle()
                    bundle.putString("id", event.goods_sn)
                    StartActivityUtil.start(this, ShareCourseActivity::class.java, bundle)
                }else{
                    if (event.is_resources == 1){
                        Utils.goCourseDetailActivity(this, event.directory_id, event.goods_sn,
                            event.lib_type)
                    }else{
                        Utils.goCourseDetailActivity(this, event.goods_sn, event.parent_id, event.lib_type)
                    }
                }

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_CONTACT) {
            // A toast appears when the first requested permission was denied. An empty result,
            // such as an interrupted request, shows nothing.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_main
}
