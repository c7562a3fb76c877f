/*
 * String tags for events. Code that sends an event and code that receives it must use the same
 * constant, so every value here is distinct and must stay so.
 */
package com.evvalor.ala.constant

/**
 * EventBus 定义
 */
object EventConstants {

    const val MAIN_ACT_FINISH = "mainFinish"
    const val REFRESH_DYNAMIC = "refreshDynamic"
    const val REFRESH_ROAST = "refreshRoast"
    const val REFRESH_MOTHER = "refreshMother"
    const val REFRESH_MEET = "refreshMeet"
    const val REFRESH_JOB = "refreshJob"
    const val REFRESH_RENT = "refreshRent"
    const val REFRESH_ROAD = "refreshRoad"
    const val REFRESH_BEAUTY = "refreshBeauty"
    const val REFRESH_IVERN = "refreshIvern"
    const val MINE_UPDATE = "mineData"
    const val DYNAMIC_DETAIL_DATA = "dynamicDetailData"
    const val ACT_DETAIL_DATA = "actDetailData"
    /**
     * Differs from ACT_DETAIL_DATA only by its text, so the two must not be swapped.
     */
    const val ACT_DETAIL_REFRESH = "actDataRefresh"
    const val TXT_IMG_DETAIL_DATA = "txtImgDetailData"
    const val MEET_YOU_DETAIL_DATA = "meetYouDetailData"
    const val WXPAY_SUCCESS = "wxPaySuccess"
    const val WALLET_REFRESH = "walletRefresh"
    const val ALA_COIN_REFRESH = "alaCoinRefresh"


}
