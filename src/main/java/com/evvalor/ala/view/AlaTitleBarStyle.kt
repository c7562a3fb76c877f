/*
 * Gives the app's title bars one look by overriding BaseTitleBarStyle getters: a white bar,
 * primary_text title, white side text, touch feedback on both sides and no divider line.
 */
package com.evvalor.ala.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.hjq.bar.SelectorDrawable
import com.hjq.bar.style.BaseTitleBarStyle
import com.evvalor.ala.R
import com.evvalor.ala.app.getCol

/**
 * 项目内通用TitleBar样式
 */
class AlaTitleBarStyle(context: Context) : BaseTitleBarStyle(context) {


    override fun getBackground(): Drawable {
        return ColorDrawable(context.getCol(R.color.white))
    }

    override fun getBackIcon(): Drawable {
        return getDrawable(R.mipmap.ic_back)
    }

    override fun getLeftColor(): Int {
        return context.getCol(R.color.white)
    }

    override fun getTitleColor(): Int {
        return context.getCol(R.color.primary_text)
    }

    override fun getRightColor(): Int {
        return context.getCol(R.color.white)
    }

    override fun getTitleSize(): Float {
        return sp2px(18f).toFloat()
    }

    override fun getLineDrawable(): Drawable {
        return ColorDrawable(context.getCol(R.color.divider_color))
    }


    /**
     * The default state matches the white bar, and focused and pressed share one tint, so the side
     * area changes color only while it is focused or touched.
     */
    override fun getLeftBackground(): Drawable {
        return SelectorDrawable.Builder()
            .setDefault(ColorDrawable(context.getCol(R.color.white)))
            .setFocused(ColorDrawable(0x0C000000))
            .setPressed(ColorDrawable(0x0C000000))
            .builder()
    }

    override fun getRightBackground(): Drawable {
        // Reading leftBackground calls getLeftBackground again, so the right side gets its own
        // newly built selector with the same colors rather than the left side's instance.
        return leftBackground
    }

    override fun isLineVisible(): Boolean {
        return false
    }
}
