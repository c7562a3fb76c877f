/*
 * Handles JPush SDK broadcasts by their action string. It stores the registration ID, logs custom
 * messages, notifications, rich-push callbacks and connection changes, and opens MainActivity when
 * a notification is tapped. The intent's extras bundle is read once and reused by every branch.
 */
package com.evvalor.ala.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evvalor.ala.app.loge
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.util.SPHelper

/**
 * Describe: 极光推送点击监听器
 */
class MyKtReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        var bundle: Bundle? = null
        try {
            bundle = intent.extras
            val action = intent.action
            when (action) {
                "cn.jpush.android.intent.REGISTRATION" -> {
                    val registrationID = bundle!!.getString("cn.jpush.android.REGISTRATION_ID")

                    loge("[MyReceiver] 接收Registration Id : $registrationID")
                    // Saved under "deviceId", so later SPHelper reads of that key return the JPush
                    // registration ID.
                    SPHelper.putSp("deviceId", registrationID!!)

                }
                "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                    // Each field falls back to null when the intent has no extras, so the logs
                    // print "null" rather than failing.
                    val message = if (bundle != null) bundle.getString("cn.jpush.android.MESSAGE") else null
                    val title = if (bundle != null) bundle.getString("cn.jpush.android.TITLE") else null
                    val type =if (bundle != null) bundle.getString("cn.jpush.android.CONTENT_TYPE") else null
                    val extra = if (bundle != null) bundle.getString("cn.jpush.android.EXTRA") else null
                    loge("[MyReceiver] 接收到推送下来的自定义消息: $message")
                    loge("[MyReceiver] 接收到推送下来的自定义消息Title: $title")
                    loge("[MyReceiver] 接收到推送下来的自定义消息ContentType: $type")
                    loge("[MyReceiver] 接收到推送下来的自定义消息Extra: $extra")
                }
                "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
                    loge("[MyReceiver] 接收到推送下来的通知")
                    val notificationId = bundle!!.getInt("cn.jpush.android.NOTIFICATION_ID")
                    val extra = bundle.getString("cn.jpush.android.EXTRA")
                    loge("[MyReceiver] 接收到推送下来的通知的ID: $notificationId")
                    loge("[MyReceiver] 接收到推送下来的通知的格外消息: $extra")
                }
                "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
                    loge("[MyReceiver] 用户点击打开了通知")
                    //打开自定义的Activity
                    bundle!!.putBoolean("isNormal", false)
                    val i = Intent(context, MainActivity::class.java)
                    i.putExtras(bundle)
                    // NEW_TASK is required because a receiver's context is not an Activity.
                    // CLEAR_TOP finishes any activities above an existing MainActivity in the
                    // task.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(i)
                }
                "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" -> loge("[MyReceiver] 用户收到到RICH PUSH CALLBACK: ${bundle!!.getString("cn.jpush.android.EXTRA")}")
                "cn.jpush.android.intent.CONNECTION" -> {
                    // The connection state is read from the intent itself, not the bundle, and
                    // defaults to false when the extra is missing.
                    val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                    loge("[MyReceiver]"+intent.action +" connected state change to $connected")
                }
                else -> loge("[MyReceiver] Unhandled intent - "+intent.action)
            }

        } catch (e: Exception) {

        }

    }

}
