/*
 * Binds Challenge items into rows with an avatar, a name, comment and like counts, a like icon and
 * an inline CoverVideoPlayer. One lazily created GSYVideoOptionBuilder is shared by all rows. Each
 * bind overwrites its settings with the item's URL and adapter position and applies them to that
 * row's player through build. Sound is switched on the global GSYVideoManager, so inline playback
 * is muted and only fullscreen plays audio. The host handles taps on challengeLikeRoot and then
 * calls like to update the item and redraw the list.
 */
package com.evvalor.ala.module.home.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evvalor.ala.R
import com.evvalor.ala.app.dealNum
import com.evvalor.ala.module.home.entity.Challenge
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.view.video.CoverVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import luyao.util.ktx.ext.gone

class ChallengeAdapter : BaseQuickAdapter<Challenge, BaseViewHolder>(R.layout.item_challenge) {

    companion object {
        const val TAG = "Challenge"
    }

    /**
     * The builder is reused across binds rather than created per row, so each bind must set every
     * option it relies on or it inherits the previous row's value.
     */
    private val gsyVideoOptionBuilder: GSYVideoOptionBuilder by lazy {
        GSYVideoOptionBuilder()
    }

    override fun convert(helper: BaseViewHolder, item: Challenge) {

        val v = helper.getView<CoverVideoPlayer>(R.id.challengeVideo)

        val img = helper.getView<ImageView>(R.id.challengeImage)

        val like = helper.getView<ImageView>(R.id.challengeLike)

        ImageLoader.loadAvatar(mContext, item.userIcon, helper.getView(R.id.challengeAvatar))

        helper.setText(R.id.challengeName, item.userName)

        helper.setText(R.id.challengeComment, dealNum(item.giveComment))
        helper.setText(R.id.challengeLikeNum, dealNum(item.giveUp))

        if (item.isGiveUp) {
            like.setImageResource(R.mipmap.ic_dynamic_like_select)
        } else {
            like.setImageResource(R.mipmap.ic_dynamic_like_normal)
        }

        ImageLoader.load(mContext, item.videoImage, img)

        gsyVideoOptionBuilder.setIsTouchWiget(false)
            .setUrl(item.videoUrl)
            .setVideoTitle("")
            .setCacheWithPlay(false)
            .setRotateViewAuto(true)
            .setLockLand(true)
            .setPlayTag(TAG)
            .setShowFullAnimation(true)
            .setNeedLockFull(true)
            .setPlayPosition(helper.adapterPosition)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // The mute flag lives on the shared manager, so it affects whichever player is
                // playing. A video that starts inline is muted.
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    if (!v.isIfCurrentIsFullscreen) {
                        //静音
                        GSYVideoManager.instance().isNeedMute = true
                    }
                }

                // Leaving fullscreen mutes again, so the inline player never keeps the sound that
                // was enabled for fullscreen.
                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    GSYVideoManager.instance().isNeedMute = true
                }

                // Entering fullscreen turns sound on and copies the first callback argument, cast
                // to String, into the fullscreen player's title.
                override fun onEnterFullscreen(url: String, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)
                    GSYVideoManager.instance().isNeedMute = false
                    v.currentPlayer.titleTextView.text = objects[0] as String

                }
            }).build(v)

        // The title and back button are hidden for the inline player. The fullscreen button is
        // rewired to resolveFullBtn.
        v.titleTextView.gone()

        v.loadCoverImage(item.videoImage, R.mipmap.ic_error_img)

        v.backButton.gone()

        v.fullscreenButton.setOnClickListener {
            resolveFullBtn(mContext, v)
        }

        helper.addOnClickListener(R.id.challengeLikeRoot)

    }

    private fun resolveFullBtn(context: Context, v: CoverVideoPlayer) {
        v.startWindowFullscreen(context, true, true)
    }

    /**
     * Marks the item at [position] as liked or unliked and adjusts its like count.
     */
    fun like(position: Int, isLike: Boolean = true) {
        // Liking always adds one, even if the item was already liked. Unliking never drops below
        // zero, so a giveUp of 0 stays 0 while 3 becomes 2.
        if (isLike) {
            mData[position].isGiveUp = true
            mData[position].giveUp = mData[position].giveUp + 1
        } else {
            mData[position].isGiveUp = false
            if (mData[position].giveUp > 0)
                mData[position].giveUp = mData[position].giveUp - 1
        }

        notifyDataSetChanged()
    }
}
