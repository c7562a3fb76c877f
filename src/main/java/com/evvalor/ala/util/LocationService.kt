package com.evvalor.ala.util

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * 定位服务：对百度定位LocationClient的封装；应用持有一个（发布页共用），选择地点页另有自己的
 */
class LocationService(context: Context) {

    private val client = LocationClient(context).apply {
        locOption = LocationClientOption().apply {
            setIsNeedAddress(true)
            setScanSpan(0)
        }
    }

    fun registerListener(listener: BDAbstractLocationListener): Boolean {
        client.registerLocationListener(listener)
        return true
    }

    fun unregisterListener(listener: BDAbstractLocationListener) {
        client.unRegisterLocationListener(listener)
    }

    fun start() {
        if (!client.isStarted) client.start()
    }

    fun stop() {
        client.stop()
    }
}
