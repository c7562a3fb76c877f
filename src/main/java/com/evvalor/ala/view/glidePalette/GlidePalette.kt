/*
 * Acts as a Glide RequestListener that, once a drawable loads, picks a Palette swatch and paints
 * each registered view's background from it. use, intoBackground and crossFade set the state that
 * onResourceReady reads, so they have to be called before the load finishes. Both callbacks return
 * false, so Glide still delivers the drawable to its target as usual.
 */
package com.evvalor.ala.view.glidePalette

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 图片加载完成后用Palette取色，设置为指定View的背景
 * use: 0 鲜艳 1 鲜艳深 2 鲜艳浅 3 柔和 4 柔和深 5 柔和浅
 * intoBackground的颜色: 0 色块 1 标题文字 2 正文文字
 */
class GlidePalette private constructor(private val url: String) : RequestListener<Drawable> {

    private var profile = 0
    /**
     * Each pair holds a view and its colour type: 1 gives the title text colour, 2 the body text
     * colour, and any other value the swatch's rgb.
     */
    private val targets = ArrayList<Pair<View, Int>>()
    private var crossFade = false

    fun use(profile: Int) = apply { this.profile = profile }

    fun intoBackground(view: View, colorType: Int) = apply { targets.add(Pair(view, colorType)) }

    fun crossFade(crossFade: Boolean) = apply { this.crossFade = crossFade }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

    override fun onResourceReady(
        resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
    ): Boolean {
        // A drawable that is not a BitmapDrawable leaves every view unchanged.
        val bitmap: Bitmap = (resource as? BitmapDrawable)?.bitmap ?: return false
        val palette = Palette.from(bitmap).generate()
        // Profiles outside 0 to 4 fall to the light muted swatch. A missing swatch falls back to
        // the dominant one, and if that is missing too, no view changes.
        val swatch = when (profile) {
            0 -> palette.vibrantSwatch
            1 -> palette.darkVibrantSwatch
            2 -> palette.lightVibrantSwatch
            3 -> palette.mutedSwatch
            4 -> palette.darkMutedSwatch
            else -> palette.lightMutedSwatch
        } ?: palette.dominantSwatch ?: return false
        targets.forEach { (view, type) ->
            val color = when (type) {
                1 -> swatch.titleTextColor
                2 -> swatch.bodyTextColor
                else -> swatch.rgb
            }
            val old = view.background
            // Fades only when the view already has a background, going from it to the new colour
            // over 300 ms.
            if (crossFade && old != null) {
                val fade = TransitionDrawable(arrayOf(old, ColorDrawable(color)))
                view.background = fade
                fade.startTransition(300)
            } else {
                view.setBackgroundColor(color)
            }
        }
        return false
    }

    companion object {
        fun with(url: String) = GlidePalette(url)
    }
}
