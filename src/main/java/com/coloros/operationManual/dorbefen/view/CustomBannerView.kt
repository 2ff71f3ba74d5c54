/*
 * Banner that sizes itself for small or normal screens and enables auto-looping and its indicator
 * only when there is more than one page. updateLayoutForScreen sets the height and page margin
 * from dimension resources. It runs on attach and on each configuration change, after which every
 * item is rebound to pick up the new size.
 */
package com.coloros.operationManual.dorbefen.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import adapter.BannerAdapter
import com.coloros.operationManual.feedbackandtips.view.HomeBanner
import holder.BannerHolder
import resourceids.DimenRes

/**
 * Custom banner view.
 */
class CustomBannerView : HomeBanner {
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    updateLayoutForScreen()
  }

  override fun onConfigurationChanged(newConfig: Configuration?) {
    updateLayoutForScreen()
    adapter?.notifyItemRangeChanged(0, itemCount)
  }

  fun updateLayoutForScreen() {
    val isSmall = ScreenUtil.isSmallScreen(context)
    // 更新banner高度
    layoutParams?.let {
      it.height = context.resources.getDimensionPixelOffset(
        if (isSmall) DimenRes.banner_height_small else DimenRes.banner_height
      )
      // Reassigning layoutParams makes the new height take effect, because changing the object
      // alone does not request a layout.
      layoutParams = it
    }
    // 更新banner item间距
    setPageMargin(
      context.resources.getDimensionPixelSize(
        if (isSmall) DimenRes.banner_page_margin_small else DimenRes.banner_page_margin
      )
    )
  }

  /**
   * Only clears pending callbacks and messages on the view's handler.
   */
  override fun release() {
    handler.removeCallbacksAndMessages(null)
  }

  override fun setBannerAdapter(adapter: BannerAdapter<*, out BannerHolder<*>?>) {
    // A fake drag is ended before the adapter is replaced.
    if (mViewPager2.isFakeDragging) {
      mViewPager2.endFakeDrag()
    }
    super.setBannerAdapter(adapter)
    // Zero or one item hides the indicator and stops looping; two or more items show it and loop.
    if (itemCount <= 1) {
      indicator?.visibility = View.GONE
      setAutoLoop(false)
    } else {
      indicator?.visibility = View.VISIBLE
      setAutoLoop(true)
    }
  }
}
