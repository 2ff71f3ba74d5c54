/*
 * A banner view that sets its height by screen size, colors its page indicator, and shows the
 * indicator and auto-looping only when there is more than one page. updateLayout runs when the
 * view is attached and again on each configuration change. A configuration change also asks the
 * adapter to rebind every item. createSkeleton lays a placeholder over the inner pager, and
 * release drops pending handler work.
 */
package valrenia.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import app.res.ids.DimenIds
import app.res.ids.LayoutIds
import colors.ImageDefaults
import adapter.BannerAdapter
import holder.BannerHolder
import com.coloros.operationManual.feedbackandtips.view.HomeBanner

class HomeBannerView : HomeBanner {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defAttr: Int) : super(context, attrs, defAttr) {
    }

    override fun release() {
        // Passing null to removeCallbacksAndMessages removes every pending callback and message on
        // this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun setBannerAdapter(adapter: BannerAdapter<*, out BannerHolder<*>?>) {
        // Ends any fake drag in progress before the new adapter is installed, so the pager is not
        // left mid-drag over replaced pages.
        if (mViewPager2.isFakeDragging) {
            mViewPager2.endFakeDrag()
        }
        super.setBannerAdapter(adapter)
        // A single page needs neither an indicator nor auto looping
        if (itemCount <= 1) {
            indicator?.visibility = View.GONE
            setAutoLoop(false)
        } else {
            indicator?.visibility = View.VISIBLE
            setAutoLoop(true)
        }
    }

    /**
     * Sizing and margin are skipped when the view has no layout params yet, but the indicator
     * colors are set either way.
     */
    private fun updateLayout() {
        val smallScreen: Boolean = ScreenUtil.isSmallScreen(context)
        val layoutParams: ViewGroup.LayoutParams? = getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height = context.resources.getDimensionPixelOffset(
                if (smallScreen) DimenIds.bannerHeightSmallScreen else DimenIds.bannerHeight
            )
            // Assigning the params back, rather than only mutating them, is what makes the view
            // request a layout with the new height.
            this.layoutParams = layoutParams
            this.setPageMargin(context.resources.getDimensionPixelSize(DimenIds.bannerPageMargin))
        }
        indicator.setPageIndicatorDotsColor(
            context.resources.getColor(ImageDefaults.indicatorDotColor)
        )
        indicator.setTraceDotColor(
            context.resources.getColor(ImageDefaults.indicatorTraceColor)
        )
    }

    fun createSkeleton(): Skeleton {
        // Builds the placeholder from the banner skeleton layout with one placeholder item.
        return mViewPager2.applySkeleton(LayoutIds.skeleton_banner, 1)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateLayout()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        updateLayout()
        // Rebinding the full range lets already bound pages pick up resources for the new
        // configuration.
        adapter?.notifyItemRangeChanged(0, itemCount)
    }
}
