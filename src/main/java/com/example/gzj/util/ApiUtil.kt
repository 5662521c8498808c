/*
 * Holds the server endpoint URLs the app calls, as compile-time string constants in one companion
 * object. Each public constant joins a host prefix and a path. The login, public-data,
 * verification-code, captcha, area-code and WeChat auth endpoints are built on STANDBY_URL, and
 * nearly all the rest on BASE_URL, which adds a /v1 segment. PAY_URL is the bare host. Callers
 * read a constant as ApiUtil.NAME and get the full URL; nothing here sends a request or keeps
 * state.
 */
package com.example.gzj.util

/**
 * The class declares no members of its own, and every value lives in the companion, so callers use
 * the class name only as a qualifier, as in ApiUtil.HOME.
 */
class ApiUtil {
    /**
     * Each constant is a const val, so joining a private prefix and a literal is folded into one
     * string at compile time and copied into the code that reads it. A changed prefix or path
     * reaches a caller only when that caller is compiled again, which matters if this class is
     * used from another module.
     */
    companion object{
        private const val BASE_URL = "https://api.example/appApi/v1"

        private const val STANDBY_URL = "https://api.example/appApi"
        //手机验证登录
        const val PHONE_LOGIN:String = STANDBY_URL+"/wapLogin"
        //公共接口
        const val PUBLIC_DATA:String = STANDBY_URL+"/publicData"
        //获取发送短信验证码
        const val GET_CODE:String =STANDBY_URL+ "/getCode"

        //获取短信验证码极验
        const val GET_GEETEST:String =STANDBY_URL+ "/getGeetest"

        //获取地区
        const val COUNTRY_CODE:String =STANDBY_URL+ "/areaCode"

        //微信登录
        const val WECHAT_LOGIN:String =STANDBY_URL+ "/auth"

        //七牛token
        const val QINIU_TOKEN:String = BASE_URL +"/qiniuInfo"
        //绑定手机号
        const val BIND_MOBILE:String = BASE_URL +"/bindMobile"
        //强制合并账号
        const val MERGE_ACCOUNT:String = BASE_URL +"/forcedMerge"
        //发送短信验证码
        const val SEND_CODE:String = BASE_URL +"/sendCode"
        //首页
        const val HOME:String = BASE_URL +"/shopIndex"
        //首页直播
        const val HOME_LIVE:String = BASE_URL +"/indexLiveList"
        //商城公告
        const val SHOP_NOTICE:String = BASE_URL +"/shopAnnouncement"
        //商城消息
        const val SHOP_MESSAGE:String = BASE_URL +"/shopMessage"
        //关于我们
        const val ABOUT_US:String = BASE_URL +"/about"
        //课程分类下拉列表
        const val CATE_COURSE:String = BASE_URL +"/cateCourse"
        //资讯分类下拉列表
        const val INFORMATION_KIND:String = BASE_URL +"/cateLists"
        //微页面详情
        const val MICRO_PAGE:String = BASE_URL +"/shopMicroPageLine"
        //用户中心
        const val USER_CENTER:String = BASE_URL +"/userCenter"
        //清除历史浏览记录
        const val CLEAR_RECORD:String = BASE_URL +"/clearRecord"
        //清除全部考试提交记录（重新考试）
        const val START_AGAIN:String = BASE_URL +"/clearExamRecord"
        //讲师列表
        const val TEACHER_LIST:String = BASE_URL +"/teacherList"
        //讲师详情
        const val TEACHER_DETAIL:String = BASE_URL +"/teacherDetail"
        //课程详情目录结构
        const val COURSE_DIRECTORY:String = BASE_URL +"/goodsLibDetails"
        //课程详情的讲师
        const val TEACHER_CLASS:String = BASE_URL +"/teacherByGoods"
        //课程-详情
        const val GOODS_DETAIL:String = BASE_URL +"/goodsDetail"
        //获取课程评论信息
        const val COMMENT_LIST:String = BASE_URL +"/commentList"
        //添加课程评论
        const val COMMENT_ADD:String = BASE_URL +"/commentAdd"
        //点赞/取消
        const val COMMENT_LIKE:String = BASE_URL +"/commentLike"
        //课程列表
        const val CATE_GOOD_LIST:String = BASE_URL +"/cateGoodList"
        //创建订单
        const val ORDER_MSG:String = BASE_URL +"/orderAdd"
        //订单支付
        const val CONFIRM_ORDER:String = BASE_URL +"/orderConfirm"
        //订单校验优惠券
        const val CHECK_COUPON:String = BASE_URL +"/orderCheckCoupon"
        //订单状态
        const val ORDER_STATUS:String = BASE_URL +"/orderStatus"
        //收藏列表
        const val COLLECTION_LIST:String = BASE_URL +"/userFollow"
        //获取收藏夹
        const val GET_COLLECTION:String = BASE_URL +"/getCollection"
        //创建收藏夹
        const val CREATE_COLLECTION:String = BASE_URL +"/createCollection"
        //收藏课程
        const val USER_FOLLOW:String = BASE_URL +"/userFollowAdd"
        //取消收藏
        const val DELETE_FOLLOW:String = BASE_URL +"/userFollowDel"

        //订单列表
        const val ORDER_LIST:String = BASE_URL +"/orderList"

        //订单详情
        const val ORDER_DETAIL:String = BASE_URL +"/orderDetail"

        //关闭订单
        const val ORDER_CLOSE:String = BASE_URL +"/orderClose"

        //支付地址
        const val PAY_URL:String = "https://api.example"

        //查看试题解析
        const val LOOK_PARSE:String = BASE_URL +"/readParse"

        //课程搜索
        const val SEARCH_COURSE:String = BASE_URL +"/searchCourse"

        //公告详情
        const val MESSAGE_DETAIL:String = BASE_URL +"/announcementLine"

        //直播课程分类列表
        const val LIVE_LIST:String = BASE_URL +"/liveList"

        //直播课表
        const val LIVE_TABLE:String = BASE_URL +"/liveTable"

        //直播地址
        const val LIVE_PATH:String = BASE_URL +"/livePath"

        //班级直播列表
        const val LIVE_SCHEDULE:String = BASE_URL +"/classLiveList"

        //直播提醒
        const val LIVE_REMIND:String = BASE_URL +"/liveRemind"

        //资讯列表
        const val INFORMATION_LIST:String = BASE_URL +"/articleList"

        //精选组合列表
        const val PACKAGE_LIST:String = BASE_URL +"/packageList"

        //标签资讯列表
        const val TAG_INFORMATION_LIST:String = BASE_URL +"/tagArticleList"

        //资讯标签列表
        const val SELECT_TAG:String = BASE_URL +"/articleTagList"

        //资讯详情
        const val INFORMATION_DETAIL:String = BASE_URL +"/articleLine"

        //精选组合详情
        const val PACKAGE_COURSE:String = BASE_URL +"/packageSeriesList"

        //题库列表
        const val QUESTION_LIST:String = BASE_URL +"/packageSeriesList"

        //题库-考试列表
        const val EXAM_LIST:String = BASE_URL +"/getExamList"

        //题库-科目列表
        const val SUBJECT_LIST:String = BASE_URL +"/getSubjectListByBank"

        //题库-获取考试详情
        const val EXAM_DETAIL:String = BASE_URL +"/getExamDetail"

        //提交考试试卷
        const val SUBMIT_EXAM:String = BASE_URL +"/saveUserRecordExam"

        //添加考试
        const val ADD_EXAM:String = BASE_URL +"/addExam"

        //附件详情
        const val ANNEX_DETAIL:String = BASE_URL +"/annexDetail"

        //资源详情
        const val RESOURCES_DETAIL:String = BASE_URL +"/annexDetail"

        //自定义菜单列表
        const val GET_CUSTOMMENU_LIST:String = BASE_URL +"/getCustomMenuList"

        //获取我的题库
        const val MY_QUESTION_BANK:String = BASE_URL +"/myChapterList"

        //获取题库的试题
        const val PRACTICE_QUESTION:String = BASE_URL +"/getPracticeList"

        //获取题库试题信息
        const val QUESTION_DETAIL:String = BASE_URL +"/getQuestionDetail"

        //获取练习模式提交后的数据
        const val PRACTICE_SUBMIT:String = BASE_URL +"/doPracticeQuestion"

        //提交纠错提交后的数据
        const val ERROR_SUBMIT:String = BASE_URL +"/doPracticeErrorQuestion"

        //删除纠错的数据
        const val REMOVE_ERROR:String = BASE_URL +"/delError"

        //获取纠错的数据
        const val ERROR_LIST:String = BASE_URL +"/errorList"

        //获取练习题数量
        const val PRACTICE_NUM:String = BASE_URL +"/getPracticeNumber"

        //免费申领课程
        const val FREE_APPLY:String = BASE_URL +"/freeApply"

        //获取vip信息
        const val VIP_INFO:String = BASE_URL +"/vipInfo"

        //签到
        const val SIGN:String = BASE_URL +"/signin"

        //获取积分记录
        const val MY_INTEGRAL:String = BASE_URL +"/userPointList"

        //获取积分规则
        const val INTEGRAL_RULE:String = BASE_URL +"/userPointRule"

        //获取图书列表
        const val BOOK_MENU:String = BASE_URL + "/ebookMenu"

        //获取图书详情
        const val BOOK_DETAIL:String = BASE_URL + "/ebookDetail"

        //生成图书分享次数
        const val BOOK_SHARE_NUM:String = BASE_URL + "/ebookShareNum"

        //学习记录
        const val STUDY_RECORD:String = BASE_URL + "/getStudyRecords"

        //添加学习记录
        const val ADD_STUDY:String = BASE_URL + "/studyAdd"

        //保存答题时间
        const val NEXT_CONTINUE:String = BASE_URL + "/saveUserExamTime"

        //pdf错误
        const val PDF_DOWNLOAD:String = BASE_URL + "/pdfError"

        //上传文件数据
        const val UPLOAD_FILE:String = BASE_URL + "/createAnnexFile"

        //获取科目详情
        const val SUBJECT_DETAIL:String = BASE_URL + "/getSubjectDetail"

        //获取题库分类列表
        const val BANK_CATEGORY:String = BASE_URL + "/getBankCategoryList"
    }

}
