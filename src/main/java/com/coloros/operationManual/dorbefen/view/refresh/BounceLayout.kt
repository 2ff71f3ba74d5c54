/*
 * Runs a pull-down gesture around one scrolling child. onInterceptTouchEvent takes the gesture
 * when the finger moves down while the child cannot scroll further up. onTouchEvent then moves the
 * child and the header together at half the finger's travel. On release the layout either holds
 * open at the header height and calls the refresh callback, or springs back to 0. The header is
 * added first and parked just above the top.
 */
package com.coloros.operationManual.dorbefen.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import callback.BounceCallBack

/**
 * Pull-to-refresh around one scrolling child: pulling down while the child is at its top drags
 * the child and reveals the header; releasing past the header height starts a refresh, which holds
 * until finishRefresh().
 */
class BounceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val header: BaseLoadingView = DefaultHeader(context)
    private var callBack: BounceCallBack? = null
    /**
     * Y of the last ACTION_DOWN seen during interception; the pull distance is measured from it.
     */
    private var downY = 0f
    /**
     * Set once interception takes the gesture; until then onTouchEvent defers to FrameLayout.
     */
    private var pulling = false

    init {
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, header.getLoadingViewHeight()))
        // The header starts one header height above the top, so it stays hidden until pulled;
        // moveTo keeps this offset.
        header.translationY = -header.getLoadingViewHeight().toFloat()
    }

    fun setBounceCallBack(callBack: BounceCallBack) {
        this.callBack = callBack
    }

    fun setBounceCallBack(block: () -> Unit) {
        this.callBack = object : BounceCallBack() {
            override fun startRefresh() = block()
        }
    }

    fun finishRefresh() {
        header.finishRefresh()
        moveTo(0f)
    }

    /**
     * The first child that is not the header. When only the header was added this is null, and
     * moves shift only the header.
     */
    private fun content(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== header }

    private fun moveTo(distance: Float) {
        content()?.translationY = distance
        // With a 100 px header and distance 60, the content sits 60 px down and the header at -40,
        // so the header's bottom edge stays on the content's top.
        header.translationY = distance - header.getLoadingViewHeight()
        header.onPull(distance)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            // Only a downward move while the content cannot scroll up starts a pull; returning
            // true sends the rest of the gesture to onTouchEvent.
            MotionEvent.ACTION_MOVE -> if (ev.y - downY > 0 && content()?.canScrollVertically(-1) == false) {
                pulling = true
                header.showLoading()
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!pulling) return super.onTouchEvent(event)
        when (event.actionMasked) {
            // Half the finger's travel, floored at 0: a 200 px drag moves the content 100 px, and
            // dragging back above the down point pins it at 0.
            MotionEvent.ACTION_MOVE -> moveTo(((event.y - downY) / 2).coerceAtLeast(0f))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pulling = false
                // When the header agrees to refresh, the layout stays open at exactly the header
                // height until finishRefresh moves it back to 0.
                if (header.tryStartRefresh()) {
                    moveTo(header.getLoadingViewHeight().toFloat())
                    header.startAnimation()
                    callBack?.startRefresh()
                } else {
                    moveTo(0f)
                }
            }
        }
        return true
    }
}
