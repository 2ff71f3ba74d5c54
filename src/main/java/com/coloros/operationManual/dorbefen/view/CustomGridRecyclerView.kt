/*
 * Grid list whose minimum child width switches to a small value when there is exactly one item or
 * the screen is small. It is recalculated after each adapter change and each configuration change.
 */
package com.coloros.operationManual.dorbefen.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.recyclerview.widget.COUIGridRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import resourceids.DimenRes

/**
 * Custom grid recycler view.
 */
class CustomGridRecyclerView : COUIGridRecyclerView {
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun onConfigurationChanged(newConfig: Configuration?) {
    // Runs before super so the new minimum width is already set when the parent handles the
    // change.
    updateChildMinWidth()
    super.onConfigurationChanged(newConfig)
  }

  override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
    super.setAdapter(adapter)
    updateChildMinWidth()
  }

  fun updateChildMinWidth() {
    // A null adapter gives a null count, so only the screen check applies.
    if (adapter?.itemCount == 1 || ScreenUtil.isSmallScreen(context)) {
      setChildMinWidth(resources.getDimension(DimenRes.grid_child_min_width_small))
    } else {
      setChildMinWidth(resources.getDimension(DimenRes.grid_child_min_width))
    }
  }
}
