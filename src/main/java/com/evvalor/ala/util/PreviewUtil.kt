/*
 * Opens a full-screen image viewer from the ImagePreview library, either over a list of image URLs
 * starting at a chosen position or over a single image. Both methods build one call chain on
 * ImagePreview.getInstance() that sets every option and then calls start(). Each chain sets its
 * own full list of options, so neither call depends on settings left by the other. The two chains
 * differ only in setImageList plus setIndex versus setImage. While an original image loads, the
 * viewer inflates a pie-progress layout, and each progress value is passed to the
 * CircleProgressView inside it. Downloaded images go to the folder "Ala/ImageDownload".
 */
package com.evvalor.ala.util

import android.content.Context
import android.view.View

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.listener.OnOriginProgressListener

import com.evvalor.ala.R
import com.evvalor.ala.view.CircleProgressView

object PreviewUtil {
    /**
     * 点击查看大图
     */
    fun previewImages(context: Context, pos: Int, images: List<String>) {
        // pos is a zero-based position in images, so pos 2 with three URLs opens the last one
        // first; callers should keep it within 0 until images.size.
        ImagePreview.getInstance()
                // 上下文
                .setContext(context)

                // 设置从第几张开始看（索引从0开始）
                .setIndex(pos)

                // 设置图片集合
                .setImageList(images)

                // 设置加载策略与下载保存目录
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                .setFolderName("Ala/ImageDownload")

                // 设置缩放动画时长
                .setZoomTransitionDuration(300)

                // 是否显示错误提示吐司
                .setShowErrorToast(false)

                // 是否启用点击关闭
                .setEnableClickClose(true)

                // 是否启用拖拽关闭
                .setEnableDragClose(false)

                // 是否启用上拉关闭
                .setEnableUpDragClose(true)

                // 设置是否显示关闭按钮
                .setShowCloseButton(false)

                // 设置是否显示下载按钮
                .setShowDownButton(true)

                // 设置下载按钮的图标
                .setDownIconResId(R.drawable.icon_download_new)

                // 设置是否显示序号角标
                .setShowIndicator(true)

                // 设置错误图片占位图
                .setErrorPlaceHolder(R.mipmap.ic_error_img)

                // 设置原图加载进度布局
                .setProgressLayoutId(R.layout.indicator_progress_pie, object : OnOriginProgressListener {
                    // Nothing is done when loading completes; only progress updates are handled.
                    override fun finish(parentView: View) {
                    }

                    override fun progress(parentView: View, progress: Int) {
                        // parentView is the inflated indicator_progress_pie layout, so it must
                        // contain circleProgress; a null lookup fails here because the val is
                        // declared non-null.
                        val view: CircleProgressView = parentView.findViewById(R.id.circleProgress)
                        view.setProgress(progress)
                    }
                })
                .start()
    }

    /**
     * 点击查看大图
     */
    fun previewImage(context: Context, image: String) {
        // Same configuration as previewImages, but setImage replaces setImageList and setIndex, so
        // the viewer holds just this one image.
        ImagePreview.getInstance()
                // 上下文
                .setContext(context)

                // 设置单张图片
                .setImage(image)

                // 设置加载策略与下载保存目录
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                .setFolderName("Ala/ImageDownload")

                // 设置缩放动画时长
                .setZoomTransitionDuration(300)

                // 是否显示错误提示吐司
                .setShowErrorToast(false)

                // 是否启用点击关闭
                .setEnableClickClose(true)

                // 是否启用拖拽关闭
                .setEnableDragClose(false)

                // 是否启用上拉关闭
                .setEnableUpDragClose(true)

                // 设置是否显示关闭按钮
                .setShowCloseButton(false)

                // 设置是否显示下载按钮
                .setShowDownButton(true)

                // 设置下载按钮的图标
                .setDownIconResId(R.drawable.icon_download_new)

                // 设置是否显示序号角标
                .setShowIndicator(true)

                // 设置错误图片占位图
                .setErrorPlaceHolder(R.mipmap.ic_error_img)

                // 设置原图加载进度布局
                .setProgressLayoutId(R.layout.indicator_progress_pie, object : OnOriginProgressListener {
                    override fun finish(parentView: View) {
                    }

                    override fun progress(parentView: View, progress: Int) {
                        // Same forwarding as in previewImages: the pie layout's CircleProgressView
                        // receives each progress value unchanged.
                        val view: CircleProgressView = parentView.findViewById(R.id.circleProgress)
                        view.setProgress(progress)
                    }
                })
                .start()
    }
}
