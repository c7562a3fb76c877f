package com.evvalor.ala.util

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 列表视频自动播放：滑动停止时播放中间区域（屏幕上rangeTop到rangeBottom之间）的第一个视频，
 * 正在播放的视频滑出这个区域时停止
 */
class ScrollCalculatorHelper(private val playId: Int, private val rangeTop: Int, private val rangeBottom: Int) {

    private var playing: StandardGSYVideoPlayer? = null

    fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && CommonUtil.isWifiConnected(rv.context)) playInRange(rv)
    }

    fun onScroll(rv: RecyclerView, first: Int, last: Int, visibleCount: Int) {
        val current = playing ?: return
        if (!current.isInPlayingState || !inRange(current)) {
            GSYVideoManager.releaseAllVideos()
            playing = null
        }
    }

    private fun playInRange(rv: RecyclerView) {
        for (i in 0 until rv.childCount) {
            val player = rv.getChildAt(i).findViewById<StandardGSYVideoPlayer>(playId) ?: continue
            if (!inRange(player)) continue
            if (player !== playing || !player.isInPlayingState) {
                player.startPlayLogic()
                playing = player
            }
            return
        }
    }

    private fun inRange(view: android.view.View): Boolean {
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return false
        val center = rect.centerY()
        return center in rangeTop..rangeBottom
    }
}
