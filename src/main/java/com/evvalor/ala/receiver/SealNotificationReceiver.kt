/*
 * Receives RongCloud push callbacks and returns false from both the arrival and click hooks, so
 * neither event is claimed as handled here.
 */
package com.evvalor.ala.receiver

import android.content.Context
import io.rong.push.PushType
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class SealNotificationReceiver :PushMessageReceiver(){
    override fun onNotificationMessageArrived(context: Context?, pushType: PushType?, message: PushNotificationMessage?): Boolean {
        return false
    }

    override fun onNotificationMessageClicked(context: Context?, pushType: PushType?, message: PushNotificationMessage?): Boolean {
        return false
    }
}
