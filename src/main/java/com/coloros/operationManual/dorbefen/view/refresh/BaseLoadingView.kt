/*
 * Defines what a pull-to-refresh header must provide. It takes pull distances, reports and drives
 * the refresh state, and exposes its own height and a drag threshold that subclasses compare pulls
 * against.
 */
package com.coloros.operationManual.dorbefen.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

internal abstract class BaseLoadingView : FrameLayout {

    companion object

    public var canTranslation: Boolean = true
    /**
     * Pull distance at which a subclass arms the refresh. It stays zero until a subclass or caller
     * sets it.
     */
    public var dragDistanceThreshold: Int = 0

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    public abstract fun isAtRefreshPosition(): Boolean

    public abstract fun isRefreshing(): Boolean

    public abstract fun showLoading()

    public abstract fun startAnimation()

    public abstract fun onPull(pullDistance: Float)

    public abstract fun tryStartRefresh(): Boolean

    public abstract fun finishRefresh()

    public abstract fun getLoadingViewHeight(): Int
}
