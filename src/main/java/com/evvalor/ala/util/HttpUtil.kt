package com.evvalor.ala.util

import android.os.Build

object HttpUtil {

    /**
     * 请求头的User-Agent，只保留OkHttp允许的可见ASCII字符
     */
    fun getUserAgent(): String {
        val agent = System.getProperty("http.agent") ?: "Ala (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        return agent.filter { it in ' '..'~' }
    }
}
