package com.evvalor.ala.view.tab.adapter

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.evvalor.ala.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/**
 * Tab titles for a CommonNavigator bound to [viewPager]: one ClipPagerTitleView per entry of
 * [titles], grey text that turns the primary colour as it is selected, over a short primary-colour
 * line the width of the text. Tapping a title moves the pager to that page.
 */
class ClipAdapter(
    private val context: Context,
    private val viewPager: ViewPager,
    private val titles: List<String>
) : CommonNavigatorAdapter() {

    /**
     * Tapping title i selects page i, so the titles must line up with the pager's pages.
     */
    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = ClipPagerTitleView(context)
        title.text = titles[index]
        // The title's text size is set in pixels, so 15 sp is converted first.
        title.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics
        )
        title.textColor = ContextCompat.getColor(context, R.color.minor_text)
        title.clipColor = ContextCompat.getColor(context, R.color.colorPrimary)
        title.setOnClickListener { viewPager.currentItem = index }
        return title
    }

    /**
     * Uses the navigator's context passed in here, not the constructor's.
     */
    override fun getIndicator(context: Context): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        // The indicator's sizes are in pixels. dp converts them for this display.
        indicator.lineHeight = dp(context, 2f)
        indicator.roundRadius = dp(context, 1f)
        indicator.yOffset = dp(context, 4f)
        indicator.setColors(ContextCompat.getColor(context, R.color.colorPrimary))
        return indicator
    }

    private fun dp(context: Context, value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
}
