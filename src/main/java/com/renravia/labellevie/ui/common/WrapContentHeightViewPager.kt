/*
 * A ViewPager whose height follows its content when the parent doesn't fix it. Every child is
 * measured unconstrained, the tallest non-TabLayout child is added to the TabLayout's height, and
 * the pager is measured again at exactly that height. Selecting a page requests a new layout so
 * the height is recomputed. tabLayoutSize reads and writes the stored tab height.
 */
package com.renravia.labellevie.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

class WrapContentHeightViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {


    init {
        setupPageListener()
    }

    private fun setupPageListener() {
        addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Re-measures so the height is recalculated for the newly selected page.
                requestLayout()
            }
        })
    }

    /**
     * Overwritten whenever a TabLayout child is measured; otherwise keeps the value set through
     * tabLayoutSize, or 0.
     */
    private var tabLayoutHeight = 0
    var tabLayoutSize: Int
        get() = tabLayoutHeight
        set(height) {
            tabLayoutHeight = height
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        var mode = MeasureSpec.getMode(heightMeasureSpec)
        // Without a fixed height, the pager is as tall as its tallest page plus the tab layout
        val viewpagerHeight: Int
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // Lets ViewPager run its own measure pass before the children are measured again
            // below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            var maxViewHeight = 0

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // An unspecified height spec, so each child reports its natural height.
                val heightMeasure = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                child.measure(widthMeasureSpec, heightMeasure)
                val childHeight = child.measuredHeight
                if (child is TabLayout) {
                    tabLayoutHeight = childHeight

                } else if (childHeight > maxViewHeight) {
                    maxViewHeight = childHeight
                }
            }
            // Example: pages 300 and 450 tall with a 48 tab layout give 498, applied as EXACTLY.
            viewpagerHeight = maxViewHeight + tabLayoutHeight

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewpagerHeight, MeasureSpec.EXACTLY)
        }
        // With an EXACTLY height spec the incoming spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
