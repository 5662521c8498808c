package com.example.gzj.util

import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.model.entity.ShopDataBean

/**
 * Shared constants and the little app-wide state the screens hand to each other.
 */
object Constants {
    // Kinds of MyDialogFragment / BottomFragment (0 is "none": a missing argument reads as 0)
    const val LOG_OUT = 1
    const val DELETE_PROMO_CODE = 2
    const val DELETE_SEARCH_RECORD = 3
    const val SKIP_INFORMATION_COLLECT = 4
    const val MUST_INFORMATION_COLLECT = 5
    const val DELETE_FOLLOW_MULTIPLE = 6
    const val DELETE_ORDER = 7
    const val VIDEO_COMPLETE_BUY = 8
    const val VIDEO_COMPLETE_BUY_DIRCTORY = 9
    const val NOT_SALE_FREE_FINISH = 10
    const val QUESTION_BANK_CHAPTER_BUY = 11
    const val EXAM_DONE_SUBMIT = 12
    const val REMOVE_ERROR_QUESTION = 13
    const val EXAM_NEXT_CONTINUE = 14
    const val EXAM_START_AGAIN = 15
    const val CLEAR_PRACTICE_RECORD = 16
    const val PRACTICE_NEXT_PAGE = 17
    const val PRACTICE_NOT_ENOUGH = 18
    const val EXAM_AUTO_CONFIRM = 19
    const val CHOICE_ACCOUNT = 20
    const val CLEAN_CACAHE = 21
    const val ORDER_PAY = 22

    // menu_type of a home / micro-page item (LinkToJump)
    const val GOODS = "goods"
    const val ARTCATE = "artcate"
    const val MICRO_PAGE = "micro_page"
    const val COURSE_CATEGORY = "course_category"
    const val ARTICLE_DETAIL = "article_detail"
    const val LINK = "link"
    const val QUESTION_BANK = "question_bank"
    const val MINI_PROGRAM = "mini_program"
    const val FUNCTION_PAGE = "function_page"

    // link_type of a FUNCTION_PAGE item
    const val HOME_PAGE = "home_page"
    const val COURSE_LIST = "course_list"
    const val PACKAGE_LIST = "package_list"
    const val LIVE_LIST = "live_list"
    const val INFORMATION_LIST = "information_list"
    const val TEACHER_LIST = "teacher_list"
    const val VIP_PAGE = "vip_page"
    const val ABOUT_US = "about_us"
    const val MINE_PAGE = "mine_page"
    const val QUESTION_HOME = "question_home"

    /** The shop's public settings, set by MainActivity once publicData has loaded. */
    var SHOPDATABEAN = ShopDataBean()

    /** The audio lesson the floating player goes on with after its screen closes. */
    var AUDIO_BEAN = ClassDetailBean()

    /** 1 while the floating audio player is meant to show. */
    var SHOW_FLOAT = 0

    /** The playback speed label shared by the video and audio players. */
    var VIDEO_SPEED = "1.0x"

    /** 0 until the home page has loaded once. */
    var FIRST_LOAD = 0

    /** The phone number of the signed-in user. */
    var PHONE_NUM = ""

    // The captcha result sent with the SMS code request
    var GEETEST_CHALLENGE = ""
    var GEETEST_SECCODE = ""
    var GEETEST_VALIDATE = ""

    // A WeChat sign-in waiting for its phone number to be bound
    var SHORT_TIME_TOKEN: String? = ""
    var SHORT_TIME_USER_NAME: String? = ""
    var SHORT_TIME_USER_HEAD: String? = ""
}
