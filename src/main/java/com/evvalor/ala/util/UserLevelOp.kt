package com.evvalor.ala.util

import com.evvalor.ala.R

/**
 * 用户等级对应的等级图标，0表示没有图标
 */
enum class UserLevelOp(val level: Int, val res: Int) {
    LV1(1, R.mipmap.ic_user_lv1),
    LV2(2, R.mipmap.ic_user_lv2),
    LV3(3, R.mipmap.ic_user_lv3),
    LV4(4, R.mipmap.ic_user_lv4),
    LV5(5, R.mipmap.ic_user_lv5),
    LV6(6, R.mipmap.ic_user_lv6);

    companion object {
        fun valuesOf(level: Int): Int = values().firstOrNull { it.level == level }?.res ?: 0
    }
}
