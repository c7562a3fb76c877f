// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): turns the activity between portrait and
// landscape for a player: on a tap of the full-screen button (resolveByClick), back to portrait
// (backToProtVideo), and, while enabled, following the device's rotation sensor. After a tap the
// sensor is ignored until the device is actually held the way the tap chose.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean enable = true;
    /** 0 portrait, 1 landscape, 2 reverse landscape. */
    private int screenType;
    private boolean clicked;

    /** The player is the one whose full-screen button drives this; rotation acts on the activity. */
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
        listener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                onSensor(degrees);
            }
        };
        listener.enable();
    }

    private void onSensor(int degrees) {
        if (!enable || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) return;
        int wanted;
        if (degrees <= 30 || degrees >= 330) wanted = 0;
        else if (degrees >= 240 && degrees <= 300) wanted = 1;
        else if (degrees >= 60 && degrees <= 120) wanted = 2;
        else return;
        if (clicked) {
            boolean sameKind = (wanted == 0) == (screenType == 0);
            if (sameKind) clicked = false;
            return;
        }
        if (wanted != screenType) apply(wanted);
    }

    private void apply(int type) {
        screenType = type;
        if (type == 0) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (type == 1) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /** Switches portrait <-> landscape. */
    public void resolveByClick() {
        clicked = true;
        apply(screenType == 0 ? 1 : 0);
    }

    /** Goes back to portrait if in landscape; returns how long (ms) the rotation may take, 0 if none. */
    public int backToProtVideo() {
        if (screenType == 0) return 0;
        clicked = true;
        apply(0);
        return 500;
    }

    public boolean isEnable() {
        return enable;
    }

    /** Whether the device's rotation is followed. */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) listener.enable();
        else listener.disable();
    }

    public int getScreenType() {
        return screenType;
    }

    /** Stops following the sensor for good. */
    public void releaseListener() {
        enable = false;
        listener.disable();
    }
}
