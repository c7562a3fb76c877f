// Stand-in for the JPush SDK's message receiver base class (cn.jpush.android.service.JPushMessageReceiver).
// A BroadcastReceiver that hands the registration id and connection state found in the broadcast to the overridable
// onRegister / onConnected callbacks (both do nothing by default).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        if (id != null) {
            onRegister(context, id);
        }
        if (intent.hasExtra(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
            onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }
}
