package com.evvalor.ala.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * 当前是否有可用网络
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
