// Stand-in for the JPush SDK's common service (cn.jpush.android.service.JCommonService): a plain started Service that
// keeps running until stopped and offers no binding (no push host to talk to).
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
