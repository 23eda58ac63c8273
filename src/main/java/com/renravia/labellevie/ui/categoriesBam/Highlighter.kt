/*
 * Moves a highlight view so it sits under one chip of a horizontal strip. moveTo records the
 * position, lets HighlightMoveListener scroll the chip into view and places the highlight; attach
 * makes scrolls and layout changes re-place it, and detach undoes that. HighlightMoveListener uses
 * SubCategorySmoothScroller, which scrolls until the chip starts the visible part.
 */
package com.renravia.labellevie.ui.categoriesBam

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps [highlightView] under the selected chip of [recyclerView]: moved (or slid) to a chip, and
 * following the strip as it scrolls.
 */
class Highlighter(private val highlightView: View, private val recyclerView: RecyclerView) {

    /**
     * NO_POSITION until the first moveTo, which keeps the highlight hidden.
     */
    private var position = RecyclerView.NO_POSITION
    private var moveListener: HighlightMoveListener? = null

    /**
     * Re-placed without animation so the highlight tracks the strip frame by frame.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = place(animated = false)
    }

    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> place(animated = false) }

    fun attach() {
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnLayoutChangeListener(layoutListener)
    }

    /**
     * Also drops the move listener, so moveTo no longer scrolls the strip.
     */
    fun detach() {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.removeOnLayoutChangeListener(layoutListener)
        moveListener = null
    }

    fun setOnMoveListener(listener: HighlightMoveListener) {
        moveListener = listener
    }

    /** Puts the highlight under the chip at [position]. */
    fun moveTo(position: Int, animated: Boolean) {
        this.position = position
        moveListener?.onMoved(position)
        place(animated)
    }

    private fun place(animated: Boolean) {
        // Null when the chip is not laid out, for example scrolled off screen; the highlight is
        // then hidden until it is.
        val chip = recyclerView.layoutManager?.findViewByPosition(position)
        if (chip == null) {
            highlightView.visibility = View.INVISIBLE
            return
        }
        // Layout parameters are only reassigned on a width change, which avoids a relayout on
        // every scroll.
        val params = highlightView.layoutParams
        if (params.width != chip.width) {
            params.width = chip.width
            highlightView.layoutParams = params
        }
        // Chip x is relative to the strip, so the strip's own x is added; the highlight is assumed
        // to share the strip's parent.
        val x = recyclerView.x + chip.x
        highlightView.animate().cancel()
        // Only slides when already visible; a hidden highlight jumps into place instead of sliding
        // from a stale spot.
        if (animated && highlightView.visibility == View.VISIBLE) highlightView.animate().x(x).setDuration(200).start()
        else highlightView.x = x
        highlightView.visibility = View.VISIBLE
    }
}

/** Brings the highlighted chip into the strip's view when it is off screen. */
class HighlightMoveListener(private val recyclerView: RecyclerView) {
    fun onMoved(position: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // A partly visible chip counts as off screen and is scrolled too.
        if (position < layoutManager.findFirstCompletelyVisibleItemPosition() || position > layoutManager.findLastCompletelyVisibleItemPosition()) {
            layoutManager.startSmoothScroll(SubCategorySmoothScroller(recyclerView.context).apply { targetPosition = position })
        }
    }
}

/** Scrolls the strip so that the target chip starts the visible part. */
class SubCategorySmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
}
