package com.evvalor.ala.receiver

import cn.jpush.android.service.JPushMessageReceiver

/**
 * Describe: 极光推送监听器
 */
class MyJPushReceiver : JPushMessageReceiver()
