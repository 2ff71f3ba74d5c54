/*
 * Hosts an event center page: a carousel banner, a grid of ongoing activities and two entry links,
 * all filled from the LiveData of EventCenterViewModel. Loading starts in onViewCreated and again
 * on pull-to-refresh or retry, and each result passes through one observer that sets the page
 * status, the banner and the grid. The isLoading flag is shared between the refresh callback and
 * that observer, so it must be set before loadData is called. Each time the grid gets data, a
 * scroll listener on the bounce layout reports once for each item as it becomes fully visible.
 */
package com.coloros.operationManual.dorbefen.fragment

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.util.CommonUtil
import app.util.Logger2
import app.util.StatisticsUtils
import com.coloros.operationManual.dorbefen.data.CarouselImage
import com.coloros.operationManual.dorbefen.data.DorbeFenActivityData
import com.coloros.operationManual.dorbefen.util.DorbeFenUtil
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import com.coloros.operationManual.dorbefen.view.refresh.BounceLayout
import com.coloros.operationManual.dorbefen.viewmodel.EventCenterViewModel
import com.coloros.operationManual.libui.view.PageStatusLayout
import res.R
import adapter.CarouselBannerAdapter as BannerAdapter
import adapter.EventOngoingAdapter
import databinding.EventCenterBinding
import callback.BounceCallBack
import androidx.constraintlayout.widget.ConstraintSet

/**
 * 活动中心Fragment
 */
class EventCenterFragment : Fragment() {

    companion object {
        private const val TAG = "EventCenterFragment"
    }

    /**
     * Created in onCreateView; every access uses safe calls, so a missing view makes each step do
     * nothing instead of failing.
     */
    private var binding: EventCenterBinding? = null
    private lateinit var viewModel: EventCenterViewModel
    /**
     * Vertical distance from the top of the bounce layout to the top of the grid in window
     * coordinates, measured on the first scroll. A measured value of 0 cannot be told apart from
     * unset, so it is measured again on the next call.
     */
    private var listOffset = 0
    /**
     * True only while a pull-to-refresh is running. The observer uses it to end the refresh
     * animation and to keep the current content when a refresh returns null.
     */
    private var isLoading = false
    /**
     * Grid indices that are fully visible right now. An index leaves the list when its item
     * scrolls out, so scrolling it back in reports it again.
     */
    private var hasReportedEventList = mutableListOf<Int>()
    /**
     * Held so that the listener for older data can be removed before a new one is added.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EventCenterBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateLayoutMargins()

        binding?.pageStatusLayout?.run {
            setAbnormalText(
                getString(R.string.error_title),
                getString(R.string.error_subtitle),
                getString(R.string.retry)
            )
            // The custom text set just above is used in place of the default text.
            setAbnormalView(21, useDefaultText = false)
            setOperationViewClickListener {
                onRetryClick(this, it)
            }
            // The page starts in status 4, and retry sets it back to 4 as well.
            setStatus(4)
        }

        binding?.bounceLayout?.run {
            setBounceCallBack(object : BounceCallBack() {
                override fun startRefresh() {
                    Logger2.info(TAG, "startRefresh")
                    // Must be set before loadData so the observer knows the next result came from
                    // a pull.
                    isLoading = true
                    viewModel.loadData()
                }
            })
        }

        bindClickListeners()

        // The refresh callback above reads viewModel only when a pull starts, which is after this
        // assignment.
        viewModel = ViewModelProvider(this).get(EventCenterViewModel::class.java)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed, even if the
        // fragment lives on.
        viewModel.getEventData().observe(viewLifecycleOwner, Observer {
            Logger2.debug(TAG, "event data is empty: ${it == null}")
            // Ends the pull animation before the null check, so it stops whether or not data
            // arrived.
            if (isLoading) {
                binding?.bounceLayout?.finishRefresh()
            }

            if (it == null) {
                // After a failed refresh the old content stays on screen, and only a failed first
                // load or retry switches the page to status 2.
                if (!isLoading) {
                    binding?.pageStatusLayout?.setStatus(2)
                }
                isLoading = false
                return@Observer
            }

            isLoading = false
            // Banner and grid are filled before status 0 reveals the content.
            showCarouselImages(it.carouselImages)
            showOngoingActivities(it.processingActivityList)
            binding?.pageStatusLayout?.setStatus(0)
        })
        viewModel.loadData()
    }

    private fun bindClickListeners() {
        binding?.allActivityEntry?.setOnClickListener(::onAllActivityClick)
        binding?.allActivityEntry?.contentDescription =
            getString(R.string.allActivity) + getString(R.string.contentDescriptionSuffix)
        binding?.honorCreatorsEntry?.setOnClickListener(::onHonorCreatorsClick)
        binding?.honorCreatorsEntry?.contentDescription =
            getString(R.string.honorCreators) + getString(R.string.contentDescriptionSuffix)
        CommonUtil.setDefaultTouchFeedback(binding?.allActivityEntry)
        CommonUtil.setDefaultTouchFeedback(binding?.honorCreatorsEntry)
    }

    private fun onAllActivityClick(view: View) {
        DorbeFenUtil.openDorbeFenPage(requireActivity(), DorbeFenUtil.getActiveListUrl())
        StatisticsUtils.reportDorbeFenPvClick(activity, "AllActivityClick")
    }

    private fun onHonorCreatorsClick(view: View) {
        DorbeFenUtil.openDorbeFenPage(requireActivity(), DorbeFenUtil.getColorOsUrl())
        StatisticsUtils.reportDorbeFenPvClick(activity, "HonorCreatorsClick")
    }

    private fun onCreatorsBannerClick(position: Int, data: CarouselImage) {
        DorbeFenUtil.openDorbeFenPage(requireActivity(), DorbeFenUtil.getActivityDetailUrl(data.activityId))
        StatisticsUtils.reportDorbeFenId(activity, "CreatorsBannerClick", data.activityId.toString())
    }

    private fun onActivityItemClick(position: Int, data: DorbeFenActivityData) {
        DorbeFenUtil.openDorbeFenPage(requireActivity(), DorbeFenUtil.getActivityDetailUrl(data.activityId))
        StatisticsUtils.reportDorbeFenId(activity, "OnActivityClick", data.activityId.toString())
    }

    private fun onRetryClick(
        pageStatusLayout: PageStatusLayout,
        @Suppress("UNUSED_PARAMETER") view: View
    ) {
        viewModel.loadData()
        pageStatusLayout.setStatus(4)
    }

    /**
     * Picks the small or regular dimension sets based on ScreenUtil.isSmallScreen. Only horizontal
     * padding changes, and the existing top and bottom padding is kept.
     */
    private fun updateLayoutMargins() {
        val standardPadding = resources.getDimensionPixelSize(
            if (ScreenUtil.isSmallScreen(requireActivity())) R.dimen.small_padding else R.dimen.padding
        )

        binding?.paddingView?.let {
            it.setPadding(standardPadding, it.paddingTop, standardPadding, it.paddingBottom)
        }

        (binding?.emptyState?.emptyView?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The as? cast skips this block if the empty view's params carry no margins.
            it.topMargin = resources.getDimensionPixelSize(
                if (ScreenUtil.isSmallScreen(requireActivity())) R.dimen.small_top_margin
                else R.dimen.top_margin
            )
            it.bottomMargin = resources.getDimensionPixelSize(
                if (ScreenUtil.isSmallScreen(requireActivity())) R.dimen.small_bottom_margin
                else R.dimen.bottom_margin
            )
        }
    }

    private fun showCarouselImages(images: List<CarouselImage>?) {
        if (images.isNullOrEmpty()) {
            binding?.bannerView?.visibility = View.GONE
        } else {
            binding?.bannerView?.run {
                // One image starts at position 0, and two or more start at position 1.
                setStartPosition(if (images.size == 1) 0 else 1)
                // Later loads reuse the existing adapter, so the page callback, the indicator
                // constraints and setType(0) are set up only the first time an adapter is created.
                if (adapter is BannerAdapter) {
                    (adapter as BannerAdapter).apply {
                        updateData(images)
                        setBannerAdapter(this)
                    }
                } else {
                    BannerAdapter(images).apply {
                        this.setCurrentPosition(0)
                        this.setOnItemClickListener { position, data ->
                            onCreatorsBannerClick(position, data)
                        }
                        setBannerAdapter(this)
                    }
                    addPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            // Reports the selected banner only while the fragment is not hidden
                            // and the position is within the image list.
                            if (!isHidden && position >= 0 && position < images.size) {
                                Logger2.info(TAG, "Banner onPageSelected position:$position")
                                StatisticsUtils.reportDorbeFenId(
                                    activity,
                                    "CreatorsBannerView",
                                    images[position].activityId.toString()
                                )
                            }
                        }
                    })
                    // 适配Indicator变化
                    val constraintSet = ConstraintSet()
                    // clone(this) copies the constraints of the banner view itself, which must
                    // therefore be a ConstraintLayout. The two connects below then pin the
                    // indicator to the parent's start and bottom with dimension margins.
                    constraintSet.clone(this)
                    constraintSet.connect(
                        indicator.id,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        resources.getDimensionPixelSize(R.dimen.indicator_start_margin)
                    )
                    constraintSet.connect(
                        indicator.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        resources.getDimensionPixelSize(R.dimen.indicator_bottom_margin)
                    )
                    constraintSet.applyTo(this)
                    setType(0)
                }
                visibility = View.VISIBLE
            }
        }
    }

    private fun showOngoingActivities(activities: List<DorbeFenActivityData>?) {
        // A null or empty list shows the empty state and returns before observeScrollChanges, so
        // no exposure listener is added for it.
        if (activities.isNullOrEmpty()) {
            binding?.activityGrid?.visibility = View.GONE
            binding?.activityDivider?.visibility = View.GONE
            binding?.emptyState?.emptyView?.visibility = View.VISIBLE
            binding?.emptyState?.emptyText?.text = getString(R.string.noActivities)
        } else {
            binding?.activityGrid?.visibility = View.VISIBLE
            binding?.activityDivider?.visibility = View.VISIBLE
            binding?.emptyState?.emptyView?.visibility = View.GONE
            binding?.activityGrid?.run {
                if (this.adapter is EventOngoingAdapter) {
                    (this.adapter as EventOngoingAdapter).apply {
                        updateData(activities)
                        // updateData alone does not refresh the visible rows, so the whole list is
                        // redrawn.
                        notifyDataSetChanged()
                    }
                } else {
                    this.adapter = EventOngoingAdapter(activities).also {
                        it.setOnItemClickListener { position, data ->
                            onActivityItemClick(position, data)
                        }
                    }
                }
            }
            // Called on every non-empty load so the listener always indexes into the newest list.
            observeScrollChanges(activities)
        }
    }

    private fun observeScrollChanges(activities: List<DorbeFenActivityData>) {
        binding?.bounceLayout?.run {
            // One listener, on the latest list: the one added for earlier data is removed first.
            scrollListener?.let { this.viewTreeObserver.removeOnScrollChangedListener(it) }
            scrollListener = ViewTreeObserver.OnScrollChangedListener {
                // Runs on every scroll change of the bounce layout's tree, so exposure is checked
                // again at each scroll step.
                trackExposure(this, activities)
            }.also { this.viewTreeObserver.addOnScrollChangedListener(it) }
        }
    }

    /**
     * Maps each attached grid child into the bounce layout's scrolled coordinates and compares it
     * with the visible rect. Example: listOffset 200, child y 300 and height 150 give top 500 and
     * bottom 650. With a drawing rect of 0 to 800, the child counts as fully visible. The
     * comparisons are strict, so a child whose edge touches the rect edge does not count.
     */
    private fun trackExposure(bounceLayout: BounceLayout, activities: List<DorbeFenActivityData>) {
        if (listOffset == 0) {
            val itemGridLocation = IntArray(2).also {
                binding?.activityGrid?.getLocationInWindow(it)
            }

            val itemBounceLocation = IntArray(2).also {
                binding?.bounceLayout?.getLocationInWindow(it)
            }
            listOffset = itemGridLocation[1] - itemBounceLocation[1]
        }

        // Loops over the adapter's count, but getChildAt returns null for children that are not
        // attached, and those are skipped.
        val itemCount = binding?.activityGrid?.adapter?.itemCount ?: 0

        for (index in 0 until itemCount) {
            val child = binding?.activityGrid?.getChildAt(index)
            // Touch feedback is applied again to each child on every scroll, which covers children
            // attached after the first bind.
            CommonUtil.setDefaultTouchFeedback(child)

            child?.let {
                val listBounds = Rect()
                // getDrawingRect includes the layout's scroll offset, so the rect moves with
                // scrolling while childTop stays fixed in content coordinates.
                bounceLayout.getDrawingRect(listBounds)

                val childTop = listOffset + child.getY()
                val childBottom = childTop + child.getHeight()

                // 只有当 item 完全可见时才上报
                val isItemFullyVisible = listBounds.top < childTop && listBounds.bottom > childBottom

                if (isItemFullyVisible) {
                    if (!hasReportedEventList.contains(index)) {
                        hasReportedEventList.add(index)
                        // Guards against the adapter reporting more items than the list captured
                        // by this listener.
                        if (index < activities.size) {
                            StatisticsUtils.reportDorbeFenId(activity, "OnActivityView", activities[index].activityId.toString())
                        }
                    }
                } else {
                    if (hasReportedEventList.contains(index)) {
                        // On a MutableList<Int>, remove takes the element, so this removes the
                        // value index and not the entry at that position.
                        hasReportedEventList.remove(index)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // The view is already off the window here, so the listener is removed from the window's
        // observer, where it was added.
        scrollListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        // Cleared so the next view does not try to remove a listener from the old tree.
        scrollListener = null
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The screen can change between small and regular on a configuration change, so padding
        // and margins are picked again.
        updateLayoutMargins()
    }
}
