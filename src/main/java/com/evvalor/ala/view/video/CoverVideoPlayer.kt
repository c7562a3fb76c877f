package com.evvalor.ala.view.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Video player whose cover (shown until playback starts, tap to play) is an image loaded from a URL.
 * Usable in XML layouts.
 */
class CoverVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StandardGSYVideoPlayer(context, attrs) {

    private val coverImage = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    init {
        // Handing the view to the player as its thumbnail makes the player show and hide it around
        // playback.
        thumbImageView = coverImage
    }

    /**
     * Loads [url] into the cover; [defaultRes] is shown while it loads and if it fails.
     */
    fun loadCoverImage(url: String, defaultRes: Int) {
        // With the application context, the load is neither paused nor cancelled along with the
        // screen's lifecycle.
        Glide.with(context.applicationContext)
            .load(url)
            .apply(RequestOptions().placeholder(defaultRes).error(defaultRes).centerCrop())
            .into(coverImage)
    }
}
