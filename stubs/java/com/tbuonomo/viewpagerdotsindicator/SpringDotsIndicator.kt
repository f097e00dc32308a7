// Stand-in for com.tbuonomo:dotsindicator's SpringDotsIndicator (not served by the package
// registry): a row of dots, one per page of a ViewPager2, the current page's dot drawn filled.
// Only the member the app calls (setViewPager2) is here.
package com.tbuonomo.viewpagerdotsindicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2

class SpringDotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var pager: ViewPager2? = null

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = refreshDots()
    }

    init {
        orientation = HORIZONTAL
    }

    fun setViewPager2(viewPager2: ViewPager2) {
        pager?.unregisterOnPageChangeCallback(pageCallback)
        pager = viewPager2
        viewPager2.registerOnPageChangeCallback(pageCallback)
        refreshDots()
    }

    private fun refreshDots() {
        val count = pager?.adapter?.itemCount ?: 0
        val current = pager?.currentItem ?: 0
        removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            val dot = View(context)
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == current) Color.DKGRAY else Color.LTGRAY)
            }
            addView(dot, LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
    }
}
