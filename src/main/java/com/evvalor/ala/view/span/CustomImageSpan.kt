/*
 * Draws its drawable centred on the middle of the text when it was built with ALIGN_CENTER, and
 * otherwise draws as ImageSpan does.
 */
package com.evvalor.ala.view.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

/**
 * 可与文字垂直居中对齐的ImageSpan，verticalAlignment为ALIGN_CENTER(2)时居中
 */
class CustomImageSpan(context: Context, resId: Int, private val verticalAlignment: Int) :
    ImageSpan(context, resId) {

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        if (verticalAlignment != ALIGN_CENTER) return super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        val fm = paint.fontMetricsInt
        // (descent + ascent) / 2 is the text's centre relative to the baseline y, since ascent is
        // negative. With ascent -40, descent 10 and a drawable 30 high, transY is y - 30, so the
        // icon spans y - 30 to y and is centred at y - 15.
        val transY = y + (fm.descent + fm.ascent) / 2 - drawable.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
