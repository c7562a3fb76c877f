package com.evvalor.ala.constant

/**
 * 接口url
 */
object ApiConstants {

    /*通用定义*/
    const val HTTP_SUCCESS = 1
    /**
     * Requests are built on BASE_API_URL, but the share and web links below use other hosts, so
     * changing this host does not move them. The JVM system property "ala.baseUrl" points it at another
     * server (the backend stand-in on this machine).
     */
    val BASE_URL: String = System.getProperty("ala.baseUrl", "https://api.sample-app.example")
    /**
     * The trailing "/" matters. A relative path such as "Home/Index" resolves to
     * ".../api/Home/Index". Without the slash, Retrofit-style URL resolution would replace the
     * "api" segment.
     */
    val BASE_API_URL = BASE_URL + "/api/"
    /**
     * Everything after "#" is a client-side route in the browser and is never sent to the server.
     * Detail parameters have to be appended after this fragment.
     */
    const val SHARE_URL = "https://www.sample-app.example/detail/#/shareDetail" //分享
    /**
     * The value is concatenated right after "token=". A token containing "&", "#" or "+" must be
     * URL-encoded, or the page reads a truncated token.
     */
    const val WHEEL_URL = "https://back.sample-app.example/app/#/?token="

    /*首页*/
    const val GET_PUBLISH_CHOOSE = "Home/GetReleasePlate"//获取发布所需信息
    const val GET_HOME_TAB = "Home/GetAllPlate"//获取各板块信息
    const val GET_DYNAMIC_LIST = "Home/Index"//获取动态列表
    const val GET_SYS_CONFIG = "Home/GetSysConfig"//获取系统配置
    const val GET_SEARCH_LIST = "Home/Search"//获取搜索列表
    const val GET_DYNAMIC_DETAIL = "Home/DynamicDetail"//动态详情
    const val GIVE_MONEY = "Home/Reward"//打赏
    const val DYNAMIC_COMMENT = "Home/DynamicComment"//评论
    const val DYNAMIC_COMMENT_DETAIL = "Home/CommentDetail"//评论详情
    const val DYNAMIC_COMMENT_REPLY = "Home/CommentReply"//回复
    const val POST_DYNAMIC = "Home/CreateDynamic"//发布动态
    const val POST_LIKE = "Home/UpOrDown"//点赞
    const val FOLLOW_USER = "Home/FollowUser"//关注

    /*登录*/
    const val SEND_SMS = "VerifyCode/Send"
    /**
     * The constant is named LOGIN, but the path is User/Register.
     */
    const val LOGIN = "User/Register"

    /*上传*/
    const val UPLOAD_AUTH = "Upload/UpUserAuth"//实名认证
    const val UPLOAD_USER_PHOTO = "Upload/UpUserPage"//用户首页图片
    const val UPLOAD_MUCH_IMAGES = "Upload/UpCreateStick"//发布张贴
    const val UPLOAD_DYNAMIC_IMAGES = "Upload/UpCreateDynamic"//发布动态

    const val UPLOAD_VIDEO = "Upload/UpCreateVideo"//上传视频
    const val COMMENT_UPLOAD_IMG = "Upload/UpCommentOrReply"//上传评论图片
    const val RONG_TOKEN = "Cloud/GetRongToken"
    const val CHAT_USER_INFO = "Cloud/GetUserByID"

    /*个人中心*/
    const val EDIT_INFO = "User/PerfectMsg"//修改个人信息
    const val UPDATE_AVATAR = "User/UpdateForImage"//修改头像
    const val UPDATE_NICKNAME = "User/UpdateForName"//修改昵称
    const val UPDATE_REGION = "User/UpdateForRegion"//修改地区
    const val UPDATE_SEX = "User/UpdateForSex"//修改性别
    const val GET_TASK_CENTER = "User/MyTask"//任务中心
    const val GET_USER_DETAIL = "User/HomePage"//获取个人信息
    const val GET_USER_INFO = "User/Info"//获取用户信息
    const val GET_MSG_LIST = "User/MyMsg"//获取消息列表
    const val GET_VR_LIST = "VRHouse/VRIndex"//获取VR房屋列表
    const val GET_VR_Detail = "VRHouse/VRDetail"//获取VR房屋详情
    const val FOLLOW_OR_FANS_LIST = "User/MyFollowOrFans" //我的关注我的粉丝
    const val ID_CARD_AUTH = "User/AuthIdCard" //实名认证
    const val COMPANY_AUTH = "User/AuthEnterprise"//企业账号认证
    const val DRIVER_AUTH = "User/AuthDriving"//司机认证
    const val BIND_ACCOUNT = "User/BinDingAccount"//绑定账号
    const val COIN_DETAIL = "User/MyWallet"//我的钱包
    const val EXCHANGE_ALA_COIN = "User/ExchangeALB"//兑换阿拉币
    const val WITHDRAW_CASH = "User/CreateCash"//提现

    const val DEL_USER_IMAGE = "User/DelForImage"//删除图片

    /*婚恋*/
    const val GET_MEET_LIST = "MeetYou/GetMeetYouList"//获取婚恋列表
    const val GET_MEETYOU_DETAIL = "MeetYou/MeetYouDetail"//获取婚恋详情
    const val MEET_YOU_COMMENT = "MeetYou/MeetYouComment"//婚恋评论
    const val MEET_YOU_COMMENT_DETAIL = "MeetYou/CommentDetail"//获取婚恋评论详情
    const val MEET_YOU_COMMENT_REPLY = "MeetYou/CommentReply"//回复
    const val POST_MEET = "MeetYou/CreateMeetYou"//发布婚恋

    /*黄牛举报*/
    const val GET_ROAST_LIST = "Complaints/GetComplaintsList"//黄牛榜
    /**
     * These have no label. They are complaint-creation endpoints, distinguished only by path.
     */
    const val POST_IVERN = "Complaints/CreateComplaintsAndWidth"
    const val POST_ROAST = "Complaints/CreateTC"
    const val TXT_IMG_COMMENT = "Complaints/ComplaintsComment"//评论
    const val TXT_IMG_COMMENT_DETAIL = "Complaints/CommentDetail"//获取评论详情
    const val TXT_IMG_COMMENT_REPLY = "Complaints/CommentReply"//评论回复
    const val TXT_IMG_DETAIL = "Complaints/ComplaintsDetail"//黄牛榜详情

    /*钻一下*/
    const val ZUAN_INDEX = "DivineReview/Index"
    const val ZUAN_COMMENT = "DivineReview/DivineReviewComment"
    const val ZUAN_COMMENT_DETAIL = "DivineReview/CommentDetail"
    const val ZUAN_REPLY = "DivineReview/CommentReply"//评论回复
    const val ZUAN_HISTORY_LIST = "DivineReview/GetHistoryDivineReviewList"
    const val ZUAN_HISTORY_DETAIL = "DivineReview/DivineReviewDetail"

    /*接活平台*/
    const val GET_JOB_LIST = "Demand/GetDemandList"
    const val POST_JOB = "Demand/CreateDemand"
    const val CAR_RENT_JOB_COMMENT = "Demand/DemandComment"
    const val CAR_RENT_JOB_COMMENT_DETAIL = "Demand/CommentDetail"
    const val CAR_RENT_JOB_REPLY = "Demand/CommentReply"//评论回复
    const val CAR_RENT_JOB_DETAIL = "Demand/DemandDetail"

    /*活动*/
    const val GET_ACT_LIST = "Activity/GetActivityList"
    const val ACT_COMMENT = "Activity/ActivityComment"
    const val ACT_COMMENT_DETAIL = "Activity/CommentDetail"
    const val ACT_REPLY = "Activity/CommentReply"//评论回复
    const val ACT_DETAIL = "Activity/ActivityDetail"
    const val ACT_SIGN = "Activity/ActivitySignUp"

    /*挑战*/
    const val GET_CHALLENGE_LIST = "Challenge/Index"
    const val CHALLENGE_COMMENT = "Challenge/ChallengeComment"
    const val CHALLENGE_COMMENT_DETAIL = "Challenge/CommentDetail"
    const val CHALLENGE_REPLY = "Challenge/CommentReply"//评论回复
    const val CHALLENGE_DETAIL = "Challenge/ChallengeDetail"
    const val POST_CHALLENGE = "Challenge/ChallengeSignUp"

    /*微信支付宝*/
    const val CREATE_ORDER = "Order/CreateRechargeOrder"//创建订单
    const val PAY_ORDER = "Order/OrderPay"//支付订单

    /*其他*/
    const val REPORT = "Sys/Report"//举报
    /**
     * This path is under User/, not Activity/, even though sign-in sits with the other actions
     * here.
     */
    const val SIGN_UP = "User/SignUp"//连续签到
    const val GET_OTHER_USER = "User/OtherPage"//他人页面
    const val VR_ORDER = "VRHouse/VRAppointment"//约看房
}
