/*
 * An ImageView, always drawn with CENTER_CROP, that can shift its cropped image along the axis
 * where the image overflows the view, and can draw a thin scrollbar showing where the view sits.
 * onMeasure compares the drawable's shape with the content area, which sets orientation and
 * mMaxOffset. Progress values arrive through updateProgress, which stores them, redraws the view
 * and tells the listener. onDraw then translates the canvas by mMaxOffset times the stored
 * progress. The scrollbar paint exists only while the scrollbar is enabled, and onDraw relies on
 * that.
 */
package com.evvalor.ala.view.panoramaImageView

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import kotlin.math.abs

import com.evvalor.ala.R

class PanoramaImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ImageView(context, attrs,defStyle) {
    interface OnPanoramaScrollListener {
        fun onScrolled(panoramaImageView: PanoramaImageView?, offsetProgress: Float)
    }

    /**
     * Intrinsic drawable size, cached by onMeasure so that onDraw can use it in the scrollbar
     * maths.
     */
    private var mDrawableWidth = 0
    private var mDrawableHeight = 0
    /**
     * Content size with padding removed; both sizes come from the measure specs, not from the
     * final measured size.
     */
    private var mHeight = 0
    private var mWidth = 0
    /**
     * 获取当前图片的方向
     *
     * @return 图片的方向
     */
    var orientation: Byte = ORIENTATION_NONE
        private set
    /**
     * Half of the scaled image's overflow along its long axis, which is the translation used at
     * progress 1 or -1.
     */
    private var mMaxOffset = 0f
    /**
     * Progress with the inversion already applied; the scrollbar maths treats -1..1 as the full
     * range, but nothing here clamps it.
     */
    private var mProgress = 0f
    /**
     * 是否开启了全景模式
     * @return true表示开启，false表示未开启
     */
    var isPanoramaModeEnabled = false
        private set
    /**
     * 是否反转了滚动效果
     * @return 是否反转
     */
    /**
     * 设置是否反转滚动效果
     * @param bool true表示反转，false表示不反转（默认）
     */
    var isInvertScrollDirection = false
    private var mOnPanoramaScrollListener: OnPanoramaScrollListener? = null
    /**
     * Non-null exactly while isScrollbarEnabled is true, which makes the `!!` uses in onDraw hold.
     */
    private var mScrollbarPaint: Paint? = null
    /**
     * 是否启用了滚动条
     * @return 是否启用
     */
    var isScrollbarEnabled = true
        private set

    /**
     * 初始化滚动条间的Paint
     */
    private fun initScrollbarPaint() {
        // The stroke is 1.5 dp, converted to pixels with the system display metrics.
        mScrollbarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mScrollbarPaint!!.color = Color.WHITE
        mScrollbarPaint!!.strokeWidth = dp2px(1.5f)
    }

    // 添加自身到GyroscopeObserver中
    fun setGyroscopeObserver(gyroscopeObserver: GyroscopeObserver?) {
        gyroscopeObserver?.addPanoramaImageView(this)
    }

    /**
     * Calls are ignored while panorama mode is off, so mProgress keeps its last value. The
     * listener gets the negated stored value: progress 0.4 stores 0.4 and reports -0.4, and with
     * inversion it stores -0.4 and reports 0.4.
     */
    internal fun updateProgress(progress: Float) {
        if (isPanoramaModeEnabled) {
            mProgress = if (isInvertScrollDirection) -progress else progress
            invalidate()
            mOnPanoramaScrollListener?.onScrolled(this, -mProgress)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        mHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        if (drawable != null) {
            mDrawableWidth = drawable.intrinsicWidth
            mDrawableHeight = drawable.intrinsicHeight
            // 图片以高适配的方式填充满当前View，可水平滚动
            if (mDrawableWidth * mHeight > mDrawableHeight * mWidth) {
                orientation = ORIENTATION_HORIZONTAL
                mMaxOffset = abs(
                    (mDrawableWidth * (mHeight.toFloat() / mDrawableHeight.toFloat()) - mWidth) * 0.5f
                )
            } else if (mDrawableWidth * mHeight < mDrawableHeight * mWidth) {
                orientation = ORIENTATION_VERTICAL
                mMaxOffset = abs(
                    (mDrawableHeight * (mWidth.toFloat() / mDrawableWidth.toFloat()) - mHeight) * 0.5f
                )
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Plain ImageView drawing when panorama mode is off, when there is no drawable, or in the
        // layout editor.
        if (!isPanoramaModeEnabled || drawable == null || isInEditMode) {
            super.onDraw(canvas)
            return
        }
        if (orientation == ORIENTATION_HORIZONTAL) {
            // A positive offset moves the image right. With mMaxOffset 500, progress 1 shifts the
            // cropped image's left edge from -500 to 0, which shows its left end, and progress -1
            // shows its right end.
            val offset = mMaxOffset * mProgress
            // Save and restore keep the translation off the scrollbar, which is drawn afterwards
            // in view coordinates.
            canvas.save()
            canvas.translate(offset, 0f)
            super.onDraw(canvas)
            canvas.restore()
        } else if (orientation == ORIENTATION_VERTICAL) {
            val offset = mMaxOffset * mProgress
            canvas.save()
            canvas.translate(0f, offset)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            // 图片与View比例相同，无需滚动，照常绘制
            super.onDraw(canvas)
        }
        if (isScrollbarEnabled) {
            if (orientation == ORIENTATION_HORIZONTAL) {
                // 画出水平滚动条
                val scrollbarWidth = mWidth * 0.9f
                // The track covers 90% of the width, centred, so 5% is left empty at each end.
                val hiddenScrollbarLength = mWidth - scrollbarWidth // 滚动条隐藏时的总长度
                // Thumb length uses the drawable's width as scaled to fill the view's height.
                val visibleScrollbarWidth = mWidth * scrollbarWidth / (mDrawableWidth * mHeight.toFloat() / mDrawableHeight) // 滚动条可见的长度
                val reduceLength = hiddenScrollbarLength / 2f
                val scrollbarMaxLeft = reduceLength
                val scrollbarMaxRight = scrollbarMaxLeft + scrollbarWidth
                // Progress 0 centres the thumb, 1 pins it to the track's left end and -1 to its
                // right end. Example: with mWidth 1000 and scaled drawable width 2000, the track is 900
                // (50 to 950) and the thumb is 450. Its left edge is then 275 at progress 0, 50 at
                // progress 1, and 500 at progress -1, which puts the right edge at 950.
                val scrollbarMinLeft =
                    reduceLength + (scrollbarWidth - visibleScrollbarWidth) / 2f * (1 - mProgress)
                val scrollbarMinRight = scrollbarMinLeft + visibleScrollbarWidth
                val scrollbarY = mHeight * 0.95f // 让 Scrollbar 在底部
                // The track and the thumb share one paint: the track is drawn faint at alpha 100,
                // then alpha goes back to 255 for the thumb, and that order must hold.
                mScrollbarPaint!!.alpha = 100
                canvas.drawLine(
                    scrollbarMaxLeft,
                    scrollbarY,
                    scrollbarMaxRight,
                    scrollbarY,
                    mScrollbarPaint!!
                )
                mScrollbarPaint!!.alpha = 255
                canvas.drawLine(
                    scrollbarMinLeft,
                    scrollbarY,
                    scrollbarMinRight,
                    scrollbarY,
                    mScrollbarPaint!!
                )
            } else if (orientation == ORIENTATION_VERTICAL) {
                // 画出垂直滚动条
                val scrollbarHeight = mHeight * 0.9f
                val hiddenScrollbarLength = mHeight - scrollbarHeight // 滚动条隐藏时的总长度
                // Same maths as the horizontal bar with the axes swapped: the thumb length is the
                // track times the visible fraction, and progress 1 pins the thumb to the top of
                // the track.
                val visibleScrollbarHeight = mHeight * scrollbarHeight / (mDrawableHeight * mWidth.toFloat() / mDrawableWidth) // 滚动条可见的长度
                val reduceLength = hiddenScrollbarLength / 2f
                val scrollbarMaxTop = reduceLength
                val scrollbarMaxBottom = scrollbarMaxTop + scrollbarHeight
                val scrollbarMinTop =
                    reduceLength + (scrollbarHeight - visibleScrollbarHeight) / 2f * (1 - mProgress)
                val scrollbarMinBottom = scrollbarMinTop + visibleScrollbarHeight
                // Drawn at 95% of the content width, without adding the left padding.
                val scrollbarX = mWidth * 0.95f // 让 Scrollbar 在右侧
                mScrollbarPaint!!.alpha = 100
                canvas.drawLine(
                    scrollbarX,
                    scrollbarMaxTop,
                    scrollbarX,
                    scrollbarMaxBottom,
                    mScrollbarPaint!!
                )
                mScrollbarPaint!!.alpha = 255
                canvas.drawLine(
                    scrollbarX,
                    scrollbarMinTop,
                    scrollbarX,
                    scrollbarMinBottom,
                    mScrollbarPaint!!
                )
            }
        }
    }

    /**
     * Uses the system display metrics rather than the view's own resources.
     */
    private fun dp2px(dpVal: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal,
            Resources.getSystem().displayMetrics
        )
    }

    /**
     * 禁用Setter，强制设置为CENTER_CROP，不支持其它方式
     */
    override fun setScaleType(scaleType: ScaleType) {}

    /**
     * Sets if the panorama mode is enabled.
     * @param enablePanoramaMode true means enabling panorama mode,
     * false means not enabling panorama mode.
     */
    fun setEnablePanoramaMode(enablePanoramaMode: Boolean) {
        // Does not invalidate, so the change shows on the next draw.
        isPanoramaModeEnabled = enablePanoramaMode
    }

    fun setEnableScrollbar(enableScrollbar: Boolean) {
        // Acts only on a real change; it creates or drops the paint so that onDraw's `!!` stays
        // valid, but it does not redraw the view.
        if (isScrollbarEnabled != enableScrollbar) {
            isScrollbarEnabled = enableScrollbar
            if (isScrollbarEnabled) {
                initScrollbarPaint()
            } else {
                mScrollbarPaint = null
            }
        }
    }

    /**
     * 设置滚动时的监听器
     * @param listener 监听器
     * @see PanoramaImageView.OnPanoramaScrollListener
     */
    fun setOnPanoramaScrollListener(listener: OnPanoramaScrollListener) {
        // Only one listener is kept; a new call replaces the old one.
        mOnPanoramaScrollListener = listener
    }

    companion object {
        /**
         * 垂直方向
         */
        const val ORIENTATION_VERTICAL = 1.toByte()

        /**
         * 水平方向
         */
        const val ORIENTATION_HORIZONTAL: Byte = 0

        /**
         * 图片无方向
         */
        const val ORIENTATION_NONE: Byte = -1
    }

    /**
     * Runs after the property initializers above, so the XML values override their defaults. It
     * calls super.setScaleType because this class's override ignores every call. Panorama mode and
     * the scrollbar default to on when the attributes are absent.
     */
    init {
        super.setScaleType(ScaleType.CENTER_CROP)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanoramaImageView)
        isPanoramaModeEnabled = typedArray.getBoolean(R.styleable.PanoramaImageView_piv_enablePanoramaMode, true)
        isInvertScrollDirection = typedArray.getBoolean(R.styleable.PanoramaImageView_piv_invertScrollDirection, false)
        isScrollbarEnabled = typedArray.getBoolean(R.styleable.PanoramaImageView_piv_show_scrollbar, true)
        typedArray.recycle()
        // Needed because the scrollbar flag starts true while the paint starts null, and
        // setEnableScrollbar only builds the paint when the flag changes.
        if (isScrollbarEnabled) {
            initScrollbarPaint()
        }
    }
}
