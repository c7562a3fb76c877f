// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): keeps track of the one player that is
// playing (starting another player releases it) and of the player in full screen, and holds the
// global mute switch. The static calls act on those players: pause/resume with the screen, release
// everything, and leave full screen on back.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer currentPlayer;
    private StandardGSYVideoPlayer fullscreenPlayer;
    private boolean needMute;
    private String playTag = "";
    private int playPosition = -22;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /** Mutes or unmutes the playing video now and every video started later. */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (currentPlayer != null) currentPlayer.applyVolume();
    }

    /** Tag of the list the playing video belongs to. */
    public String getPlayTag() {
        return playTag;
    }

    /** List position of the playing video (-22 when none was given). */
    public int getPlayPosition() {
        return playPosition;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /** Called by a player that starts: any other playing player is released. */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer old = currentPlayer;
        currentPlayer = player;
        playTag = player.getPlayTag();
        playPosition = player.getPlayPosition();
        if (old != null && old != player) old.release();
    }

    public void clearCurrentPlayer(StandardGSYVideoPlayer player) {
        if (currentPlayer == player) {
            currentPlayer = null;
            playTag = "";
            playPosition = -22;
        }
    }

    public void setFullscreenPlayer(StandardGSYVideoPlayer player) {
        fullscreenPlayer = player;
    }

    public void clearFullscreenPlayer(StandardGSYVideoPlayer player) {
        if (fullscreenPlayer == player) fullscreenPlayer = null;
    }

    /** If a player of this activity is in full screen, puts it back and returns true. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer full = INSTANCE.fullscreenPlayer;
        if (full == null) return false;
        Activity activity = full.getFullscreenActivity();
        if (context != null && activity != null && activityOf(context) != activity) return false;
        return full.backFromFull();
    }

    public static void onPause() {
        if (INSTANCE.currentPlayer != null) INSTANCE.currentPlayer.onVideoPause();
    }

    public static void onResume() {
        if (INSTANCE.currentPlayer != null) INSTANCE.currentPlayer.onVideoResume();
    }

    public static void onResume(boolean seek) {
        if (INSTANCE.currentPlayer != null) INSTANCE.currentPlayer.onVideoResume(seek);
    }

    /** Stops and frees the playing video. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = INSTANCE.currentPlayer;
        if (player != null) player.release();
        INSTANCE.currentPlayer = null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
