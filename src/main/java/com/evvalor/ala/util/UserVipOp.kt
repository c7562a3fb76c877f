package com.evvalor.ala.util

import com.evvalor.ala.R

/**
 * 用户认证（V）对应的图标，0表示没有图标
 */
enum class UserVipOp(val vip: Int, val res: Int) {
    VIP(1, R.mipmap.ic_user_vip);

    companion object {
        fun valuesOf(vip: Int): Int = values().firstOrNull { it.vip == vip }?.res ?: 0
    }
}
