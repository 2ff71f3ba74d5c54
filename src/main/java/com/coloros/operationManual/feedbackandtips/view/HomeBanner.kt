/*
 * Fills the layout with a ViewPager2 and pins an Indicator to the bottom-start corner. A
 * page-change callback registered in init keeps the indicator's current dot on the selected page.
 * setBannerAdapter installs the adapter, jumps without animation to the chosen start page and
 * sizes the dots from the item count. Auto looping is a Runnable that advances one page, wrapping
 * to 0, and reposts itself every three seconds while the flag is on and there are at least two
 * items.
 */
package com.coloros.operationManual.feedbackandtips.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import adapter.BannerAdapter
import holder.BannerHolder

/**
 * A paged banner: a ViewPager2 of the adapter's pages with a dot indicator at the bottom start,
 * turning to the next page every few seconds while auto looping.
 */
open class HomeBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /** The page dots; the trace dot marks the current page. */
    class Indicator(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var dotColor = 0x33000000
        private var traceColor = 0xFF000000.toInt()
        /**
         * Changing the count remeasures the view, because the width depends on it.
         */
        var count = 0
            set(value) { field = value; requestLayout() }
        /**
         * Changing the current page only redraws; the size stays the same.
         */
        var current = 0
            set(value) { field = value; invalidate() }
        /**
         * Dot unit: 6 dp converted to pixels; each page gets a cell twice this wide.
         */
        private val dot = 6 * resources.displayMetrics.density

        fun setPageIndicatorDotsColor(color: Int) { dotColor = color; invalidate() }

        fun setTraceDotColor(color: Int) { traceColor = color; invalidate() }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Width is one cell per page and height one cell. At density 3 the unit is 18 px, so 4
            // pages measure 144 by 36 px.
            setMeasuredDimension((count * dot * 2).toInt(), (dot * 2).toInt())
        }

        override fun onDraw(canvas: Canvas) {
            for (i in 0 until count) {
                paint.color = if (i == current) traceColor else dotColor
                // Circle i is centred in its cell at x = dot + i*2*dot with radius dot/2. At 18
                // px, page 2's circle is centred at 90 with radius 9.
                canvas.drawCircle(dot + i * dot * 2, dot, dot / 2, paint)
            }
        }
    }

    val mViewPager2: ViewPager2 = ViewPager2(context).apply { id = View.generateViewId() }
    val indicator: Indicator = Indicator(context).apply { id = View.generateViewId() }
    var adapter: RecyclerView.Adapter<*>? = null
        private set
    private var autoLoop = false
    private var startPosition = -1
    private var type = 0
    private val loopTask = object : Runnable {
        override fun run() {
            if (autoLoop && itemCount > 1) {
                // With 5 items, page 4 advances to (4+1)%5 = 0, wrapping to the first page.
                mViewPager2.currentItem = (mViewPager2.currentItem + 1) % itemCount
                // handler is null while the banner is detached, which ends the loop until
                // setAutoLoop posts it again.
                handler?.postDelayed(this, LOOP_MILLIS)
            }
        }
    }

    val itemCount: Int
        get() = adapter?.itemCount ?: 0

    init {
        addView(mViewPager2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })
        mViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicator.current = position
            }
        })
    }

    open fun setBannerAdapter(adapter: BannerAdapter<*, out BannerHolder<*>?>) {
        this.adapter = adapter
        mViewPager2.adapter = adapter
        // A position given to setStartPosition before this call wins over the adapter's; setting
        // it afterwards has no effect until an adapter is set again.
        mViewPager2.setCurrentItem(if (startPosition >= 0) startPosition else adapter.startPosition, false)
        // The item count is read once here, so later changes to the adapter's count do not resize
        // the dots.
        indicator.count = adapter.itemCount
    }

    fun setAutoLoop(loop: Boolean) {
        autoLoop = loop
        (handler ?: Handler(Looper.getMainLooper())).removeCallbacks(loopTask)
        if (loop) {
            (handler ?: Handler(Looper.getMainLooper())).postDelayed(loopTask, LOOP_MILLIS)
        }
    }

    fun setStartPosition(position: Int) {
        startPosition = position
    }

    fun addPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        mViewPager2.registerOnPageChangeCallback(callback)
    }

    fun setPageMargin(px: Int) {
        mViewPager2.setPageTransformer(MarginPageTransformer(px))
    }

    /** The banner style (0 = plain pages). */
    fun setType(type: Int) {
        this.type = type
    }

    open fun release() {
        // Clearing the flag makes the next queued loop step return without moving or reposting.
        autoLoop = false
    }

    companion object {
        private const val LOOP_MILLIS = 3000L
    }
}
