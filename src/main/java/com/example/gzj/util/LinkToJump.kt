/*
 * Turns a tapped HomeModelBean into navigation. toJump switches on menu_type, puts the extras each
 * screen reads into a Bundle and launches it through StartActivityUtil. For FUNCTION_PAGE it hands
 * link_type to jumpFunctionPage, which picks a fixed screen. For MINI_PROGRAM it calls
 * openMiniProgram, which launches a WeChat mini program through the open SDK. Several targets
 * reopen MainActivity with a "type" extra of 0 to 3 instead of starting a new screen type.
 */
package com.example.gzj.util

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.HomeModelBean
import com.example.gzj.model.entity.PaySuccessBean
import com.example.gzj.ui.activity.AboutUsActivity
import com.example.gzj.ui.activity.CateCourseActivity
import com.example.gzj.ui.activity.ClassRankActivity
import com.example.gzj.ui.activity.InformationDetailActivity
import com.example.gzj.ui.activity.InformationListActivity
import com.example.gzj.ui.activity.LinkActivity
import com.example.gzj.ui.activity.LiveListActivity
import com.example.gzj.ui.activity.LoginActivity
import com.example.gzj.ui.activity.MainActivity
import com.example.gzj.ui.activity.MicroPageActivity
import com.example.gzj.ui.activity.PackageListActivity
import com.example.gzj.ui.activity.TeacherListActivity
import com.example.gzj.ui.activity.VipActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

object LinkToJump {
    /**
     * params must be a HomeModelBean, or the cast throws ClassCastException. type matters only for
     * ARTCATE: 0 takes the title from link_title and any other value from cate_title. A menu_type
     * that matches no branch does nothing.
     */
    fun toJump(type: Int, params: Any, activity: FragmentActivity) {
        val bundle = Bundle()
        val bean: HomeModelBean = params as HomeModelBean
        // A null menu_type returns at once, before any screen is started.
        if (bean.menu_type == null) return
        when (bean.menu_type) {
            Constants.GOODS -> {
                // The detail screen gets a fresh ClassDetailBean carrying only goods_type and
                // goods_sn.
                val classSingle = ClassDetailBean()
                classSingle.goods_type = bean.goods_type
                classSingle.goods_sn = bean.goods_sn
                Utils.goCourseDetailActivity(activity, classSingle)
            }

            Constants.ARTCATE -> {
                // Here "id" is an Int, while ARTICLE_DETAIL passes "id" as a String. The receiving
                // screen must use the matching Bundle getter, since getInt on a String entry
                // returns the default 0.
                bundle.putInt("id", bean.item_id)
                if (type == 0) {
                    // An empty title falls back to the fixed label 资讯分类, so the list screen always
                    // receives a title.
                    if (bean.link_title.isNotEmpty()) bundle.putString("title", bean.link_title)
                    else bundle.putString("title", "资讯分类")
                } else {
                    if (bean.cate_title.isNotEmpty()) bundle.putString("title", bean.cate_title)
                    else bundle.putString("title", "资讯分类")
                }

                StartActivityUtil.start(activity, InformationListActivity::class.java, bundle)
            }

            Constants.MICRO_PAGE -> {
                // The micro page id travels as a String under "link", not as an Int.
                bundle.putString("link", bean.item_id.toString())
                StartActivityUtil.start(activity, MicroPageActivity::class.java, bundle)
            }

            Constants.COURSE_CATEGORY -> {
                bundle.putInt("cate_id", bean.item_id)
                StartActivityUtil.start(activity, ClassRankActivity::class.java, bundle)
            }

            Constants.ARTICLE_DETAIL -> {
                bundle.putString("id", bean.item_id.toString())
                StartActivityUtil.start(activity, InformationDetailActivity::class.java, bundle)
            }

            Constants.LINK -> {
                bundle.putString("title", bean.title)
                bundle.putString("link", bean.link)
                StartActivityUtil.start(activity, LinkActivity::class.java, bundle)
            }

            Constants.QUESTION_BANK -> {
                // Both ids are saved before MainActivity is started and before PaySuccessBean is
                // posted on the default EventBus.
                PrefUtil.setCerId(activity, bean.id)
                PrefUtil.setSubjectId(activity, bean.subject_id)
                bundle.putInt("type", 2)
                StartActivityUtil.start(activity, MainActivity::class.java, bundle)
                EventBus.getDefault().post(PaySuccessBean())
            }

            Constants.MINI_PROGRAM -> {
                // Only a null path is stopped here. An empty path gets past this check and is
                // rejected by openMiniProgram with its own toast.
                if (bean.path == null) {
                    ToastUtil.showShortToast(activity, "获取小程序信息失败")
                    return
                }
                // The mini program id comes from preferences, not from the bean; only the page
                // path is item-specific.
                openMiniProgram(
                    PrefUtil.getRoutineId(activity),
                    bean.path.toString(),
                    activity
                )
            }

            Constants.FUNCTION_PAGE -> {
                jumpFunctionPage(bean.link_type, activity)
            }
        }
    }

    private fun jumpFunctionPage(type: String, activity: FragmentActivity) {
        val bundle = Bundle()
        when (type) {
            Constants.HOME_PAGE -> {
                bundle.putInt("type", 0)
                StartActivityUtil.start(activity, MainActivity::class.java, bundle)
            }
            Constants.COURSE_LIST -> {
                StartActivityUtil.start(activity, CateCourseActivity::class.java)
            }
            Constants.PACKAGE_LIST -> {
                StartActivityUtil.start(activity, PackageListActivity::class.java)
            }
            Constants.LIVE_LIST -> {
                StartActivityUtil.start(activity, LiveListActivity::class.java)
            }
            Constants.INFORMATION_LIST -> {
                bundle.putInt("type", 1)
                StartActivityUtil.start(activity, MainActivity::class.java, bundle)
            }
            Constants.TEACHER_LIST -> {
                StartActivityUtil.start(activity, TeacherListActivity::class.java)
            }
            Constants.VIP_PAGE -> {
                // With an empty stored token, the login screen opens instead of the VIP page.
                if (PrefUtil.getToken(activity.applicationContext).isEmpty()) {
                    StartActivityUtil.start(activity, LoginActivity::class.java)
                } else {
                    StartActivityUtil.start(activity, VipActivity::class.java)
                }
            }
            Constants.ABOUT_US -> {
                StartActivityUtil.start(activity, AboutUsActivity::class.java)
            }
            Constants.MINE_PAGE -> {
                bundle.putInt("type", 3)
                StartActivityUtil.start(activity, MainActivity::class.java, bundle)
            }
            Constants.QUESTION_HOME -> {
                bundle.putInt("type", 2)
                StartActivityUtil.start(activity, MainActivity::class.java, bundle)
            }
        }
    }

    /**
     * 打开微信小程序
     */
    fun openMiniProgram(routineId: String, miniPath: String, context: Context) {
        // TextUtils.isEmpty also treats null as empty. If either value is missing, the user sees a
        // toast and no request is built.
        if (TextUtils.isEmpty(routineId) || miniPath.isEmpty()) {
            ToastUtil.showShortToast(
                context,
                "获取小程序失败，请稍后重试"
            )
            return
        }
        // The WeChat app id comes from Utils.getWechatAppId, so the link is launched under this
        // app's registration.
        val api = WXAPIFactory.createWXAPI(context, Utils.getWechatAppId(context))
        val req = WXLaunchMiniProgram.Req()
        // userName names the target mini program; routineId is passed through unchanged.
        req.userName = routineId
        req.path = miniPath //拉起的小程序页面的可带参路径，不填默认拉起小程序首页
        // The preview type is requested, which the trailing comment maps to 2 (体验版), so the
        // release build is not the one opened.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW // 正式版:0，测试版:1，体验版:2
        api.sendReq(req)
    }
}
