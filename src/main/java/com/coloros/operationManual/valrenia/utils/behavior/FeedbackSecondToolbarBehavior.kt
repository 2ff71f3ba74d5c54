/*
 * Fades in and widens a toolbar title as the page beneath an AppBarLayout scrolls up. On the first
 * vertical nested scroll, onStartNestedScroll records the app bar's bottom edge, the scrolling
 * target and the title view, and derives the thresholds alphaStart and widthStart. It then hooks
 * the target's scroll-change listener. Every scroll event runs updateToolbarViews, whether it
 * comes from that listener or from onScroll when this is attached to an AbsListView.
 * updateToolbarViews measures the first visible child's window top and maps it to the title's
 * alpha and width.
 */
package com.coloros.operationManual.valrenia.utils.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import manualres.CommonDimens
import manualres.ManualViewIds
import uikit.PageDimens

class FeedbackSecondToolbarBehavior : CoordinatorLayout.Behavior<AppBarLayout> , AbsListView.OnScrollListener{
    private  var titleView: View? = null
    private  var toolbarLayoutParams: ViewGroup.LayoutParams? = null
    private  var scrollView: View? = null
    private  var firstVisibleChild: View? = null

    /**
     * 标题透明度为1时firstVisibleChild的top坐标，小于等于该值透明度为1
     */
    private var alphaStart = 0
    /**
     * 标题宽度为最大值时firstVisibleChild的top坐标，小于等于该值宽度为最大值
     */
    private var widthStart = 0
    /**
     * Window y of the app bar's bottom edge; 0 means setup in onStartNestedScroll has not run yet.
     */
    private var appBarBottom: Int = 0
    private var baseWidth: Int = 0
    private var alphaDistance: Int = 0
    private var widthDistance: Int = 0
    private var maxWidthDelta: Int = 0

    constructor() : super()

    /**
     * Only this constructor loads the three distances from resources; with the no-argument
     * constructor they stay 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }


    /**
     * Maps the first visible child's top to the title state. For example, appBarBottom 300 and
     * alphaDistance 100 give alphaStart 200: top 250 yields alpha 50/100 = 0.5, a top of 200 or
     * less yields 1, and a top of 300 or more yields 0.
     */
    private fun updateToolbarViews() {
        firstVisibleChild = null
        scrollView?.let {
            if (it is ViewGroup) {
                val group = it
                if (group.childCount > 0) {
                    for (i in 0 until group.childCount) {
                        if (group.getChildAt(i).visibility == View.VISIBLE) {
                            firstVisibleChild = group.getChildAt(i)
                            break
                        }
                    }
                }
            }
        }

        val location = IntArray(2)

        // For a RecyclerView whose first visible child is past adapter position 0, subtracting
        // appBarBottom moves top lower, toward the fully shown state.
        var remove = 0
        firstVisibleChild?.let {
            if (scrollView is RecyclerView &&
                (scrollView as RecyclerView).getChildAdapterPosition(it) > 0) {
                // 非首项时减去AppBar底部位置
                remove += appBarBottom
            }
            it.getLocationInWindow(location)
        }


        // With no visible child the location stays at {0, 0}, so top is 0.
        val top = location[1] - remove

        var alphaScrollDistance = 0

        // 标题透明度为1
        if (top <= alphaStart) {
            alphaScrollDistance = alphaDistance
        } else if (top < appBarBottom) {
            // 标题透明度在0 - 1之间
            alphaScrollDistance = appBarBottom - top
        }

        var alpha = (Math.abs(alphaScrollDistance) / alphaDistance.toFloat())

        titleView?.alpha = alpha

        var widthScrollDistance = 0

        // 宽度为最大值
        if (top <= widthStart) {
            widthScrollDistance = widthDistance
        } else if (top < appBarBottom){ // 宽度在最大值和基本值之间
            widthScrollDistance = appBarBottom - top
        }

        var widthPercent = Math.abs(widthScrollDistance) / widthDistance.toFloat()

        // Width grows linearly from baseWidth to baseWidth + maxWidthDelta as widthPercent goes
        // from 0 to 1.
        toolbarLayoutParams?.width = (baseWidth + maxWidthDelta * widthPercent).toInt()

        // Keeps the title hidden whenever it is not wider than its base width, overriding the
        // alpha set above.
        if (toolbarLayoutParams != null && toolbarLayoutParams!!.width <= baseWidth) {
            titleView?.alpha = 0f
        }

        // Reassigning the layout params requests a new layout so the width change takes effect.
        titleView?.layoutParams = toolbarLayoutParams
    }

    private fun init(context: Context) {
        val resources = context.getResources()
        maxWidthDelta = resources.getDimensionPixelOffset(CommonDimens.toolbarWidthDelta)

        alphaDistance = resources.getDimensionPixelOffset(PageDimens.toolbarAlphaDistance)

        widthDistance = resources.getDimensionPixelOffset(PageDimens.toolbarWidthDistance)
    }

    /**
     * Lets a caller replace the base width that onStartNestedScroll derives from the title's
     * current width.
     */
    fun setBaseWidth(width: Int) {
        baseWidth = width
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        updateToolbarViews()
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout,
                                    directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // 监听滚动的view
        if (axes and View.SCROLL_AXIS_VERTICAL != 0) {
            // Setup runs once, on the first vertical scroll while appBarBottom is still 0; later
            // scrolls only re-hook the listener.
            if (appBarBottom <= 0) {
                val location = IntArray(2)
                child.getLocationInWindow(location)
                appBarBottom = location[1] + child.measuredHeight

                scrollView = target

                titleView = child.findViewById(ManualViewIds.toolbarTitle)
                titleView?.let {
                    // baseWidth is the title's width at setup minus maxWidthDelta.
                    baseWidth = it.width - maxWidthDelta
                    toolbarLayoutParams = it.layoutParams
                }

                alphaStart = appBarBottom - alphaDistance
                widthStart = appBarBottom - widthDistance
            }

            // Setting this replaces any scroll-change listener the target had before.
            target.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                updateToolbarViews()
            }
            // Returning false declines the nested scroll, so the app bar is not driven by it; this
            // behavior only watches scrolling through the listener.
            return false
        }
        return false
    }

}
