/*
 * Hosts a tabbed page whose header tabs swap three child fragments in one container: a tasting
 * page on internal builds only, an event center shown by default, and a personal co-create page.
 * Each show method finds or creates its child and adds it once under its tag. It then shows that
 * child, hides the others and commits synchronously, while setTabTransition picks a slide
 * direction from the previous and target positions. Time spent on the event center and personal
 * pages is stamped when shown or resumed, and reported on switch-away, pause and hide. onStart can
 * jump to a tab requested through DorbeFenUtil.savedId.
 */
package com.coloros.operationManual.dorbefen.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.coloros.operationManual.dorbefen.util.DorbeFenUtil
import com.garberex.appcompat.tablayout.COUITabLayout
import databinding.CoCreateBinding
import com.coloros.operationManual.cocreate.fragment.MyDorbeFenFragment
import com.coloros.operationManual.cocreate.fragment.TastingFragment
import resourceids.IdRes as CarouselResIds
import resourceids.StringRes
import res.TransitionAnimRes
import s5.d_2
import app.util.Logger2
import app.util.StatisticsUtils
import app.util.SystemBarUtil

/**
 *
 * @ClassName DorbeFenFragment
 *
 */
class DorbeFenFragment : Fragment() {
    companion object {
        private const val TAG = "DorbeFenFragment"
        private const val TAG_TASTING_FRAGMENT = "TAG_TASTING_FRAGMENT"
        private const val TAG_EVENT_FRAGMENT = "TAG_EVENT_FRAGMENT"
        private const val TAG_MY_CO_CREATE_FRAGMENT = "TAG_MY_CO_CREATE_FRAGMENT"

        /**
         * Positions follow the left-to-right order in which onCreateView adds the tabs, so
         * comparing two of them tells setTabTransition which way to slide; POSITION_UNKNOWN means
         * nothing has been shown yet.
         */
        private const val POSITION_UNKNOWN = -1
        private const val POSITION_TASTING = 0
        private const val POSITION_EVENT = 1
        private const val POSITION_CO_CREATE = 2
    }

    /**
     * Null until onCreateView; every use goes through a safe call, and onStart returns early while
     * it is null.
     */
    private var binding: CoCreateBinding? = null
    /**
     * Cached children, filled lazily by the show methods; a null entry means that page was never
     * shown, so the hide and stay-time checks skip it.
     */
    private var tastingFragment: TastingFragment? = null
    private var eventCenterFragment: EventCenterFragment? = null
    private var myDorbeFenFragment: MyDorbeFenFragment? = null
    /**
     * Wall-clock milliseconds at which each timed page last became visible; a stay time is the
     * current time minus this stamp.
     */
    private var eventCenterEnterTime = 0L
    private var myDorbeFenEnterTime = 0L

    private var lastTabIndex = POSITION_UNKNOWN
    private var currentTabIndex = POSITION_UNKNOWN

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Toolbar, header margin, tabs and the first child are set up only when the host is an
        // AppCompatActivity; otherwise the root is returned with no tabs and no page shown.
        binding = CoCreateBinding.inflate(inflater, container, false)
        (activity as? AppCompatActivity)?.let { activity ->
            binding?.headerLayout?.let { header ->
                (header.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    // Offsets the header by the status bar height so it starts below the status
                    // bar.
                    topMargin = SystemBarUtil.getStatusBarHeight(activity)
                    header.layoutParams = this
                }
            }
            activity.setSupportActionBar(binding?.toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            binding?.apply {
                // Navigation click finishes the whole host activity.
                toolbar.setNavigationOnClickListener { activity.finish() }
                val tabLayout = tabLayout
                // The tasting tab is added only on internal builds, so elsewhere there are two
                // tabs and TAG_TASTING_FRAGMENT never reaches the callback below.
                if (DorbeFenUtil.isInternalBuild()) {
                    val tabTasting = getString(StringRes.report_feedback_tab)
                    addTab(tabLayout, tabTasting, TAG_TASTING_FRAGMENT)
                }
                val tabEvent = getString(StringRes.event_center)
                addTab(tabLayout, tabEvent, TAG_EVENT_FRAGMENT, true)
                val tabDorbeFen = getString(StringRes.my_co_create)
                addTab(tabLayout, tabDorbeFen, TAG_MY_CO_CREATE_FRAGMENT)
                // 默认显示活动中心页
                showEventCenterFragment()
                // The callback's b method compares tab.e() with the tag strings passed to addTab
                // and calls the matching show method; an unmatched value only logs a warning, and
                // a and c are empty.
                tabLayout.z(object : COUITabLayout.c_2() {
                    override fun a(tab: d_2) {
                    }

                    override fun b(tab: d_2) {
                        when (tab.e()) {
                            TAG_TASTING_FRAGMENT -> {
                                showTastingFragment()
                            }

                            TAG_EVENT_FRAGMENT -> {
                                showEventCenterFragment()
                            }

                            TAG_MY_CO_CREATE_FRAGMENT -> {
                                showMyDorbeFenFragment()
                            }

                            else -> Logger2.warn(TAG, "ignore others")
                        }
                    }

                    override fun c(tab: d_2) {
                    }
                })
            }
        }
        return binding?.root
    }

    /**
     * Covers a parent hiding or showing this whole fragment without pausing it, so timing stops
     * and restarts as in onPause and onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger2.debug(TAG, "onHiddenChanged：$hidden")
        if (hidden) {
            pauseStayTimers()
        } else {
            resumeStayTimers()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseStayTimers()
    }

    override fun onResume() {
        super.onResume()
        resumeStayTimers()
    }

    override fun onStart() {
        super.onStart()
        // savedId 1 maps to the event center, 2 to the personal page and 3 to tasting; any other
        // value, including the 0 written below, logs a warning and yields an empty string for the
        // loop to compare.
        val savedId = DorbeFenUtil.savedId
        val savedTab = when (savedId) {
            1 -> TAG_EVENT_FRAGMENT
            2 -> TAG_MY_CO_CREATE_FRAGMENT
            3 -> TAG_TASTING_FRAGMENT
            else -> {
                Logger2.warn(TAG, "invalid page")
                ""
            }
        }
        // Reset so a request is used by one onStart only; for example, after savedId 2 is applied,
        // later starts see 0 instead.
        DorbeFenUtil.savedId = 0
        val tabLayout = binding?.tabLayout ?: return
        val tabCount = tabLayout.getTabCount()
        // Passes the first tab whose e() equals the requested tag to d0 and stops; with no match
        // nothing changes.
        for (index in 0 until tabCount) {
            val tab = tabLayout.V(index)
            if (tab?.e() == savedTab) {
                tabLayout.d0(tab)
                return
            }
        }
    }

    private fun addTab(
        tabLayout: COUITabLayout,
        tabTitle: String,
        tabTag: String,
        defaultSelect: Boolean = false
    ) {
        // Creates a tab with X(), passes the title to q and the tag to p, then hands it to A; d0
        // receives it only when defaultSelect is true, as for the event tab.
        val tabTasting = tabLayout.X()
        tabTasting.q(tabTitle)
        tabTasting.p(tabTag)
        tabLayout.A(tabTasting)
        if (defaultSelect) {
            tabLayout.d0(tabTasting)
        }
    }

    private fun setTabTransition(fragmentTransaction: FragmentTransaction, targetTabIndex: Int) {
        lastTabIndex = currentTabIndex
        currentTabIndex = targetTabIndex
        // A higher target slides in from the right, anything else from the left: the first show
        // goes from -1 to 1 and slides right, 2 to 0 slides left, and re-showing the same position
        // also takes the left branch.
        if (lastTabIndex < currentTabIndex) {
            fragmentTransaction.setCustomAnimations(
                TransitionAnimRes.slideInRight,TransitionAnimRes.slideOutLeft)
        } else {
            fragmentTransaction.setCustomAnimations(
                TransitionAnimRes.slideInLeft,TransitionAnimRes.slideOutRight)
        }
    }

    /**
     * Reports only for a timed page that is currently visible; the tasting page is never timed.
     */
    private fun pauseStayTimers() {
        if (eventCenterFragment?.isHidden == false) {
            reportEventCenterStay()
        }
        if (myDorbeFenFragment?.isHidden == false) {
            reportMyDorbeFenStay()
        }
    }

    private fun markEventCenterEnter() {
        eventCenterEnterTime = System.currentTimeMillis()
    }

    private fun markMyDorbeFenEnter() {
        myDorbeFenEnterTime = System.currentTimeMillis()
    }

    /**
     * Restarts the clock for whichever timed page is visible, so time spent paused or hidden is
     * not counted.
     */
    private fun resumeStayTimers() {
        if (eventCenterFragment?.isHidden == false) {
            markEventCenterEnter()
        }
        if (myDorbeFenFragment?.isHidden == false) {
            markMyDorbeFenEnter()
        }
    }

    /**
     * Duration is in milliseconds, for example an enter stamp of 10000 and a current time of 25000
     * report 15000.
     */
    private fun reportEventCenterStay() {
        val stayTime = System.currentTimeMillis() - eventCenterEnterTime
        StatisticsUtils.reportDorbeFenStayTime(
            activity,
            "CreatorsHomeTime",
            stayTime
        )
        Logger2.debug(TAG, "Event center stay time：$stayTime")
    }

    private fun reportMyDorbeFenStay() {
        val stayTime = System.currentTimeMillis() - myDorbeFenEnterTime
        StatisticsUtils.reportDorbeFenStayTime(
            activity,
            "MyCreatorsPageTime",
            stayTime
        )
        Logger2.debug(TAG, "My DorbeFen stay time:$stayTime")
    }

    private fun showTastingFragment() {
        // Reuses a fragment the child manager already holds under this tag, so a restored child is
        // not added twice; a new one is created only if none exists.
        if (tastingFragment == null) {
            tastingFragment = childFragmentManager.findFragmentByTag(TAG_TASTING_FRAGMENT) as? TastingFragment
        }
        if (tastingFragment == null) {
            tastingFragment = TastingFragment()
        }
        tastingFragment?.let { fragment ->
            val transaction = childFragmentManager.beginTransaction()
            // Called before add and show because a transaction's custom animations apply only to
            // operations added after them.
            setTabTransition(transaction, POSITION_TASTING)
            // Adds only on the first show; later shows just toggle visibility, so each child keeps
            // its state between tab switches.
            if (!fragment.isAdded) {
                transaction.add(CarouselResIds.container, fragment, TAG_TASTING_FRAGMENT)
            }
            transaction.show(fragment)
            eventCenterFragment?.let {
                transaction.hide(it)
                // hide is only queued until commit, so isHidden still gives the state before this
                // switch and the report fires only if the event center was visible until now.
                if (!it.isHidden) {
                    reportEventCenterStay()
                }
            }
            myDorbeFenFragment?.let {
                transaction.hide(it)
                if (!it.isHidden) {
                    reportMyDorbeFenStay()
                }
            }
            transaction.commit()
            // Applies the transaction at once so the isAdded and isHidden checks of the next
            // switch or timer call see this result rather than a pending one.
            childFragmentManager.executePendingTransactions()
        }
    }

    private fun showEventCenterFragment() {
        if (eventCenterFragment == null) {
            eventCenterFragment =
                childFragmentManager.findFragmentByTag(TAG_EVENT_FRAGMENT) as? EventCenterFragment
        }
        if (eventCenterFragment == null) {
            eventCenterFragment = EventCenterFragment()
        }
        eventCenterFragment?.let { fragment ->
            val transaction = childFragmentManager.beginTransaction()
            setTabTransition(transaction, POSITION_EVENT)
            if (!fragment.isAdded) {
                transaction.add(CarouselResIds.container, fragment, TAG_EVENT_FRAGMENT)
            }
            transaction.show(fragment)
            // Tasting is hidden without a report because it is never timed.
            tastingFragment?.let {
                transaction.hide(it)
            }
            myDorbeFenFragment?.let {
                transaction.hide(it)
                if (!it.isHidden) {
                    reportMyDorbeFenStay()
                }
            }
            transaction.commit()
            childFragmentManager.executePendingTransactions()
            // Stamped after the commit, so every show of the event center starts a fresh interval,
            // even one that was already visible.
            markEventCenterEnter()
        }
    }

    private fun showMyDorbeFenFragment() {
        if (myDorbeFenFragment == null) {
            myDorbeFenFragment =
                childFragmentManager.findFragmentByTag(TAG_MY_CO_CREATE_FRAGMENT) as? MyDorbeFenFragment
        }
        if (myDorbeFenFragment == null) {
            myDorbeFenFragment = MyDorbeFenFragment()
        }
        myDorbeFenFragment?.let { fragment ->
            val transaction = childFragmentManager.beginTransaction()
            setTabTransition(transaction, POSITION_CO_CREATE)
            if (!fragment.isAdded) {
                transaction.add(CarouselResIds.container, fragment, TAG_MY_CO_CREATE_FRAGMENT)
            }
            transaction.show(fragment)
            tastingFragment?.let {
                transaction.hide(it)
            }
            eventCenterFragment?.let {
                transaction.hide(it)
                if (!it.isHidden) {
                    reportEventCenterStay()
                }
            }
            transaction.commit()
            childFragmentManager.executePendingTransactions()
            markMyDorbeFenEnter()
        }
    }
}
