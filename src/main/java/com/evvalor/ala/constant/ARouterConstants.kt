package com.evvalor.ala.constant

/**
 * ARouter路由
 */
object ARouterConstants {

    //首页
    const val INDEX = "/home/index"
    const val SEARCH = "/home/search"
    const val MY_DYNAMIC: String = "/home/myDynamic" // 我的动态
    const val ADDRESS: String = "/home/address"

    /*发布*/
    const val PUBLISH = "/publish/publish"
    const val PUBLISH_MUCH = "/publish/publishMuch"        //发布图文

    /*详情页*/
    const val DETAIL = "/detail/detail"
    /**
     * Shares the "/detail" group with DETAIL, so both targets must be in modules that ARouter
     * scans.
     */
    const val DETAIL_REPLY = "/detail/reply" // 回复 评论回复
    const val CHALLENGE_DETAIL = "/detail/challenge" // 挑战详情


    /*账号*/
    const val LOGIN = "/user/login"
    const val EDIT_INFO = "/user/edit"//修改个人资料

    /*钻一下*/
    const val ZUAN_HISTORY = "/zuan/history"
    /**
     * "/zuan/detail" and ZUAN_HISTORY form their own group. Moving one to another first segment
     * splits the group.
     */
    const val ZUAN_DETAIL = "/zuan/detail"//钻一下详情

    /*我的*/
    const val MINE_USER = "/mine/user"//用户首页
    const val MINE_MSG = "/mine/msg"//消息
    const val MINE_VR_LIST = "/mine/vrList"//VR列表
    const val MINE_VR_DETAIL = "/mine/vrDetail"//VR详情
    const val MINE_FANS_OR_FOLLOW = "/mine/linkPerson"//关注or粉丝列表
    const val MINE_WALLET = "/mine/wallet"//钱包
    const val MINE_TASK = "/mine/task"//任务中心
    const val MINE_CERTIFICATION = "/mine/certification"//实名认证
    const val MINE_ALI_BIND = "/mine/aliBind"//绑定支付宝
    const val MINE_COIN_OPERATE = "/mine/coinOperate"
    const val MINE_ALA_COIN = "/mine/alaCoin"
    const val MINE_SETTING = "/mine/setting"

    /*活动*/
    const val ACT_SIGN = "/act/sign"

    /*设置*/
    const val ABOUT = "/setting/about"//关于我们

    /*WEB*/
    const val WEB = "/web/webView"//网页

}
