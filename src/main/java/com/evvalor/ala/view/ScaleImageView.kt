package com.evvalor.ala.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 按图片原始宽高比决定自身高度的ImageView（瀑布流用）
 */
class ScaleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var initWidth = 0
    private var initHeight = 0

    fun setInitSize(width: Int, height: Int) {
        initWidth = width
        initHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Until both sizes are known and positive, the view measures as a plain ImageView. This
        // also keeps the division below from dividing by zero.
        if (initWidth > 0 && initHeight > 0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // The height keeps the image's ratio at the offered width, multiplying before dividing
            // so precision is not lost. For example, a 1080x720 image in a 540 px column gets 540
            // * 720 / 1080 = 360 px.
            setMeasuredDimension(width, width * initHeight / initWidth)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
