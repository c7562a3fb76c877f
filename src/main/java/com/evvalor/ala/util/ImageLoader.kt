/*
 * Wraps Glide so a URL, resource id or file path loads into an ImageView in one call, each helper
 * fixing its own sizing, caching, placeholder, error image and transformation. View helpers chain
 * options on GlideApp.with(context) and end in into(iv), so Glide loads asynchronously and binds
 * the result to the view; the object holds no state. getBitmap and getImageWidthAndHeight instead
 * block their caller until the image is decoded.
 */
package com.evvalor.ala.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.evvalor.ala.R
import com.evvalor.ala.app.GlideApp
import com.evvalor.ala.app.log
import com.evvalor.ala.view.glidePalette.GlidePalette

import java.io.File
import kotlin.concurrent.thread

import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import jp.wasabeef.glide.transformations.BlurTransformation

object ImageLoader {


    /**
     * SIZE_ORIGINAL decodes at the source size rather than the view's, ic_error_img replaces a
     * failed load, and DiskCacheStrategy.ALL keeps both source data and decoded result on disk.
     */
    fun load(context: Context, url: String, iv: ImageView) {
        GlideApp.with(context)
                .load(url)
                .override(Target.SIZE_ORIGINAL)
                .error(R.mipmap.ic_error_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
    }

    /**
     * Sets no error image and no size override, so the view's size governs decoding.
     */
    fun load(context: Context, url: String, iv: ImageView, placeholder: Int) {
        GlideApp.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .into(iv)
    }

    fun load(context: Context, resId: Int, iv: ImageView) {
        GlideApp.with(context)
                .load(resId)
                .into(iv)
    }


    /**
     * Bypasses the memory cache on every call, but the disk cache strategy stays at Glide's
     * default, so a copy on disk can still be shown.
     */
    fun loadNoCache(context: Context, url: String, iv: ImageView) {
        GlideApp.with(context)
                .load(url)
                .centerCrop()
                .error(R.mipmap.ic_error_img)
                .skipMemoryCache(true)
                .into(iv)
    }

    /**
     * glide 渐入渐出
     */
    fun loadAnimate(context: Context, url: String, iv: ImageView) {
        GlideApp.with(context)
                .load(url)
                .transition(DrawableTransitionOptions().crossFade(300))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
    }

    /**
     * Blur radius 25 with sampling 1, that is, no downscaling before blurring.
     */
    fun loadBlur(context: Context, url: String, iv: ImageView) {
        GlideApp.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 1)))
                .into(iv)
    }

    /**
     * 动态生成背景色
     */
    fun loadPalette(context: Context, url: String, iv: ImageView) {
        // The GlidePalette listener, built from the same url and iv, is attached to this request
        // so it receives the loaded image; decoding stays at source size.
        GlideApp.with(context)
                .load(url)
                .override(Target.SIZE_ORIGINAL)
                .listener(GlidePalette.with(url)
                        .use(3)
                        .intoBackground(iv, 0)
                        .crossFade(true))
                .error(R.mipmap.ic_error_img)
                .into(iv)
    }

    fun getImageWidthAndHeight(context: Context, url: String): String {

        // Returned as is when the fetch throws; it is written on the worker thread and read only
        // after join(), which makes that write visible here.
        var imageWidthHeight = "|0|0"

        // Glide 不许在主线程同步取图：在后台线程同步获取 Bitmap，等它返回；失败时仍为默认值
        thread {
            try {
                val resource = Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .submit()
                        .get()
                // An 800×600 image gives "|800|600"; submit() with no size requests the original
                // dimensions.
                imageWidthHeight = "|" + resource.width + "|" + resource.height;
                log("图片宽高为------------$imageWidthHeight")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.join()
        return imageWidthHeight
    }

    /**
     * 同步加载Bitmap
     */
    fun getBitmap(context: Context, url: String): Bitmap? {
        // Blocks the caller until the bitmap is decoded at source size; any exception, including
        // Glide refusing to wait on the main thread, is printed and yields null.
        try {
            return GlideApp.with(context).asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    fun loadCircle(context: Context, url: String, iv: ImageView) {
        GlideApp.with(context)
                .load(url)
                .circleCrop()// 圆形裁剪
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
    }

    /**
     * Same circle crop as the URL overload, without a disk cache option.
     */
    fun loadCircle(context: Context, resId: Int, iv: ImageView) {
        GlideApp.with(context)
                .load(resId)
                .circleCrop()
                .into(iv)
    }


    /**
     * 加载头像
     */
    fun loadAvatar(context: Context, url: String, iv: ImageView) {
        // ic_default_avatar stands in while the request runs and again if it fails.
        GlideApp.with(context)
                .load(url)
                .circleCrop()
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
    }


    fun loadAvatar(context: Context, res: Int, iv: ImageView) {
        GlideApp.with(context)
                .load(res)
                .circleCrop()
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
    }


    fun loadCorner(context: Context, url: String, iv: ImageView, radius: Int = 25, margin: Int = 0) {
        var transFormation = RoundedCornersTransformation(radius, margin)
        // CenterCrop runs before the corner rounding, so corners are cut on the already cropped
        // bitmap; the defaults give 25 px corners with no margin.
        var multiTransformation: MultiTransformation<Bitmap> = MultiTransformation(CenterCrop(), transFormation)
        GlideApp.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .into(iv)
    }


    fun loadPath(context: Context, path: String, iv: ImageView) {
        // The path becomes a file Uri; ic_default_image shows while loading and if the file cannot
        // be read.
        GlideApp.with(context)
                .load(Uri.fromFile(File(path)))
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
    }
}
