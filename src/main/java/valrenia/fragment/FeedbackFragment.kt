/*
 * Builds the help-and-feedback home screen. onCreateView inflates the view binding. onViewCreated
 * subscribes to the view model's feedback data, starts the fetch, then sets up padding, shimmer
 * placeholders, toolbar, search bar, tab pager and click handlers. When feedback data arrives, the
 * placeholders give way to content, up to four self-service cards are filled and the pager adapter
 * is refreshed; the adapter and the tab titles both read that same LiveData. onResume and a shared
 * event bus both re-read the "assistant" preference to show or hide the customer-service entry,
 * and configuration changes re-apply padding, back-button state and toolbar widths.
 */
package valrenia.fragment

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.faltenreich.skeletonlayout.createSkeleton

import adapters.FeedbackPagerAdapter
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import com.coloros.operationManual.valrenia.utils.behavior.FeedbackSecondToolbarBehavior
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.SettingsUtils
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.garberex.appcompat.state.COUIMaskEffectDrawable
import com.garberex.appcompat.tablayout.a_2
import app.feedback.binding.CoordinatorHomeBinding
import device.DeviceCheck
import extensions.addStatusBarView
import valrenia.data.SelfServiceData
import valrenia.util.FaqStatisticsUtils
import valrenia.util.HomeJumpUtils
import valrenia.util.HomePageUtils
import valrenia.util.TipsJumpUtil
import valrenia.viewmodel.FeedbackViewModel
import valrenia.viewmodel.HomeMainViewModel
import res.R
import app.util.CommonUtil
import app.util.SharedFlowBus
import common.R as CommonR

class FeedbackFragment : BaseFragment() {

    /**
     * Assigned at the start of onViewCreated; initViewPager and configureTab read feedbackData
     * from it, so neither may run before that assignment.
     */
    private lateinit var viewModel: FeedbackViewModel

    /**
     * Set in onCreateView and reached only through safe calls, so a view access before inflation
     * does nothing instead of throwing.
     */
    private var binding: CoordinatorHomeBinding? = null
    /**
     * Built in initViewPager from the tab layout, the pager and the configureTab callback; a() is
     * called on it there, and b() in onDestroyView.
     */
    private var tabLayoutMediator: a_2? = null

    /**
     * The three skeletons are created by initSkeletons; hideSkeletons calls into all of them, so
     * it requires initSkeletons to have run first.
     */
    private lateinit var cardSkeleton: Skeleton
    private lateinit var faqSkeleton: Skeleton
    private lateinit var otherServiceSkeleton: Skeleton
    /**
     * True from initSkeletons until hideSkeletons; onConfigurationChanged rebuilds the
     * placeholders only while this is set.
     */
    private var skeletonShowing = false

    /**
     * Kept in a field so onDestroyView can remove this exact observer from the bus LiveData.
     */
    private var liveDataObserver: Observer<Pair<*, *>>? = null
    /**
     * Set in initToolbar from the app bar's layout params; onConfigurationChanged passes the
     * screen width minus toolbarPaddingOffset to it.
     */
    private var secondToolbarBehavior: FeedbackSecondToolbarBehavior? = null
    private var toolbarLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Twice the common margin, one margin per side. With a 16px margin this is 32, so a
     * 1080px-wide screen gives a base width of 1048.
     */
    private var toolbarPaddingOffset = 0
    /**
     * Hint sent with a search-bar click; replaced by the first non-empty keyword, then by each
     * non-empty hint the animation layout reports.
     */
    private var searchHint = "Nimbus"

    override fun getScrollContainer(): ViewGroup? {
        return binding?.scrollView
    }

    override fun isStandaloneHome(): Boolean {
        return !SettingsUtils.isDorbeFenOrServiceShown()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = CoordinatorHomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer is also bound to viewLifecycleOwner, but it is removed here explicitly, and
        // the field is cleared so the next view can register a fresh one.
        liveDataObserver?.let {
            SharedFlowBus.asLiveData(Pair::class.java).removeObserver(it)
        }
        liveDataObserver = null
        // Dropping the pager's adapter releases it with the old view; initViewPager creates a new
        // adapter on the next onViewCreated.
        tabLayoutMediator?.b()
        binding?.viewPager?.adapter = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.d("FeedbackFragment", "onHiddenChanged：$hidden")
        // Hiding calls v() and showing calls x(), the same pairing onPause and onResume use, so
        // the hint layout gets matching calls whether the screen is left by hiding or by pausing.
        if (hidden) {
            binding?.searchBar?.hintAnimationLayout?.v()
        } else {
            binding?.searchBar?.hintAnimationLayout?.x()
        }
    }

    override fun onPause() {
        super.onPause()
        binding?.searchBar?.hintAnimationLayout?.v()
    }

    override fun onResume() {
        super.onResume()
        // 切换开关时，需要显示/隐藏AI助手
        refreshCustomerService()
        binding?.searchBar?.hintAnimationLayout?.x()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local val shadows the field inside onViewCreated, and also stores the same instance
        // into the field for the other methods.
        val viewModel = ViewModelProvider(this)[FeedbackViewModel::class.java].also {
            this.viewModel = it
        }

        val feedbackAllLiveData = viewModel.feedbackData
        feedbackAllLiveData.observe(viewLifecycleOwner) {
            LogUtils.d(TAG, "observe, feedbackAllLiveData:$it")
            // Any delivery, even a null value, removes the placeholders before the cards are
            // filled.
            hideSkeletons()
            // 平板时, 移除常见问题
            val selfServiceList = if (CommonUtil.isTablet()) {
                // On tablets, entries whose link is the FAQ value are dropped. For example, four
                // items with one FAQ entry show three cards, so the TIPS_FAQ_TYPE branch in
                // showSelfServiceCards is only reached on phones.
                it?.selfServiceList?.filterNot { item ->
                    item.link == "frequently_asked_questions"
                }
            } else it?.selfServiceList
            showSelfServiceCards(selfServiceList)
            // The pager adapter was built with this same LiveData, so a full refresh makes it
            // re-read the new FAQ pages.
            binding?.viewPager?.adapter?.notifyDataSetChanged()
        }
        // The fetch starts before the views are set up. LiveData delivers only once the view
        // lifecycle is started, which is after onViewCreated returns, so initSkeletons below runs
        // before hideSkeletons can.
        viewModel.fetchAllData()

        applyScreenPadding()
        initSkeletons()
        initToolbar()
        initSearchView()
        initViewPager()
        bindClickListeners()

        liveDataObserver = Observer<Pair<*, *>> {
            LogUtils.d(TAG, "onResume, SharedFlowBus: ${it.first}")
            // Only the "bus_function_switch" event is acted on; every other pair on the bus is
            // logged and ignored.
            if (it.first == "bus_function_switch") {
                // activity may be null here; it is passed through unchanged to the base-class
                // handler.
                handleFunctionSwitch(activity)
                // 切换开关时，需要显示/隐藏AI助手
                refreshCustomerService()
            } else {
                LogUtils.d(TAG, "ignore observer flow bus")
            }
        }.apply {
            SharedFlowBus.asLiveData(Pair::class.java).observe(viewLifecycleOwner, this)
        }
    }

    /**
     * Each placeholder uses the same 48 corner radius, a 1200 ms shimmer and a 45-degree angle.
     * Calling this again, as onConfigurationChanged does, creates new Skeleton objects that
     * replace the ones held in the fields.
     */
    private fun initSkeletons() {
        binding?.constraintLayout?.run {
            this.createSkeleton().apply {
                maskCornerRadius = CORNER_RADIUS
                shimmerDurationInMillis = SHIMMER_DURATION
                shimmerAngle = SHIMMER_ANGLE
                showSkeleton()
                cardSkeleton = this
            }
        }

        binding?.fifthCard?.run {
            this.createSkeleton().apply {
                maskCornerRadius = CORNER_RADIUS
                shimmerDurationInMillis = SHIMMER_DURATION
                shimmerAngle = SHIMMER_ANGLE
                showSkeleton()
                faqSkeleton = this
            }
        }

        binding?.thirdSection?.run {
            this.createSkeleton().apply {
                maskCornerRadius = CORNER_RADIUS
                shimmerDurationInMillis = SHIMMER_DURATION
                shimmerAngle = SHIMMER_ANGLE
                showSkeleton()
                otherServiceSkeleton = this
            }
        }

        // The header view is visible only while the placeholders are, and hideSkeletons sets it
        // back to GONE.
        binding?.headerView?.visibility = VISIBLE
        skeletonShowing = true
    }

    private fun hideSkeletons() {
        cardSkeleton.showOriginal()
        faqSkeleton.showOriginal()
        otherServiceSkeleton.showOriginal()
        binding?.headerView?.visibility = GONE
        skeletonShowing = false
    }

    /**
     * Small screen wins over everything else. For example, an embedded tablet that counts as small
     * still gets the small padding, while a large embedded tablet gets the embedded padding. Only
     * the left and right padding change; top and bottom are kept.
     */
    private fun applyScreenPadding() {
        val isSmallScreen = ScreenUtil.isSmallScreen(requireActivity())
        val isTabletAndEmbedded = CommonUtil.isTablet() && DeviceCheck.isEmbedded(requireActivity())
        LogUtils.d(
            TAG,
            "isTabletAndEmbedded: $isTabletAndEmbedded isSmallScreen: $isSmallScreen"
        )
        val leftRightPadding = resources.getDimensionPixelSize(
            if (isSmallScreen) {
                R.dimen.home_feedback_small_screen_padding
            } else {
                if (isTabletAndEmbedded) {
                    R.dimen.home_feedback_embedded_screen_padding
                } else {
                    R.dimen.home_feedback_large_screen_padding
                }
            }
        )

        binding?.firstSection?.let {
            it.setPadding(
                /* left = */
                leftRightPadding,
                /* top = */ it.paddingTop,
                /* right = */ leftRightPadding,
                /* bottom = */ it.paddingBottom
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyScreenPadding()
        updateActionBarBackMenu()
        // The divider is stretched to the full new width, while the toolbar behavior gets that
        // width minus both margins.
        val screenWidth = resources.displayMetrics.widthPixels
        toolbarLayoutParams?.apply {
            width = screenWidth
        }
        secondToolbarBehavior?.setBaseWidth(screenWidth - toolbarPaddingOffset)
        if (skeletonShowing) initSkeletons()
    }

    private fun initToolbar() {
        binding?.appBarLayout?.let {
            (/* context = */ it.context).addStatusBarView(/* toolBar = */ it
            )
            // The app bar's layout behavior must be a FeedbackSecondToolbarBehavior; this
            // unchecked cast throws otherwise.
            secondToolbarBehavior =
                (it.layoutParams as CoordinatorLayout.LayoutParams).behavior
                        as FeedbackSecondToolbarBehavior
            // Held so that onConfigurationChanged can reset the divider width without looking the
            // view up again.
            toolbarLayoutParams = binding?.firstDivider?.layoutParams
            toolbarPaddingOffset =
                it.resources.getDimensionPixelOffset(CommonR.dimen.common_margin) * 2
            // The scroll view gets top padding equal to the app bar height so content starts below
            // the bar. The measured height is used at once only if a layout pass is complete and
            // none is pending; otherwise the code waits for the next layout.
            if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested) binding?.scrollView?.setPadding(
                /* left = */
                0,
                /* top = */ it.measuredHeight,
                /* right = */ 0,
                /* bottom = */ 0
            ) else {
                it.addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // The listener removes itself, so the padding is set once; later
                            // changes in app bar height do not update it.
                            v.removeOnLayoutChangeListener(this)
                            binding?.scrollView?.setPadding(
                                /* left = */
                                0,
                                /* top = */ it.measuredHeight,
                                /* right = */ 0,
                                /* bottom = */ 0
                            )
                        }
                    }
                )
            }
        }

        (activity as? AppCompatActivity)?.apply {
            // The toolbar becomes the action bar first. The menu is inflated in a posted runnable,
            // which may run after the fragment is detached, hence the isAdded check in
            // setupToolbarMenu.
            setSupportActionBar(binding?.toolbar)
            binding?.let { currentBinding ->
                currentBinding.toolbar.post {
                    setupToolbarMenu(this, currentBinding)
                }
            }
        }

        // embedded模式下检测返回上一层软件的按钮
        updateActionBarBackMenu()
    }

    /* 更新返回按钮状态
       嵌入模式下不显示 */
    private fun updateActionBarBackMenu() {
        // When embedded, the up arrow is turned off. Otherwise it is shown, and tapping the
        // navigation icon finishes the host activity.
        val isEmbedded = DeviceCheck.isEmbedded(requireActivity())
        LogUtils.d(TAG, "updateActionBarBackMenu: isEmbedded=$isEmbedded")
        (activity as? AppCompatActivity)?.apply {
            if (isEmbedded) {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            } else {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                binding?.toolbar?.setNavigationOnClickListener {
                    finish()
                }
            }
        }
    }

    private fun setupToolbarMenu(activity: AppCompatActivity, binding: CoordinatorHomeBinding) {
        if (!isAdded) return
        binding.toolbar.inflateMenu(R.menu.home_toolbar)
        // The listener returns true for the two handled items and false for any other id, so those
        // fall through to default menu handling.
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_feedback_list -> {
                    JumpUtils.openRoute(activity, "/myFeedback?homePage=myFeedback")
                    // 点击埋点
                    FaqStatisticsUtils.reportFAQWholeClick(activity, "FAQHistoryListClick", null, null, null)
                }

                R.id.menu_feedback_record -> {
                    JumpUtils.openFeedbackRecord(activity)
                }

                else -> return@setOnMenuItemClickListener false
            }
            return@setOnMenuItemClickListener true
        }
    }

    private fun initSearchView() {
        binding?.let {
            HomeMainViewModel.searchKeys.observe(viewLifecycleOwner) { list ->
                LogUtils.d(TAG, "observe homeSearchLiveData:$list")
                // Null entries are kept as null keywords, so the first element may be null; the
                // isNotEmpty() == true check skips both null and empty.
                val keyWordsList = list?.map { data -> data?.keyWords }
                LogUtils.d(TAG, "keyWordsList: $keyWordsList")
                if (!keyWordsList.isNullOrEmpty()) {
                    it.searchBar.hintAnimationLayout.setHintsAnimation(keyWordsList)

                    // 输入框的 hint 默认展示第一个
                    if (keyWordsList[0]?.isNotEmpty() == true) {
                        // For keywords ["battery", "wifi"], the hint starts as "battery" and then
                        // follows each non-empty hint reported by the change listener.
                        searchHint = keyWordsList[0].toString()
                    }
                    // 记录当前展示的 hint
                    it.searchBar.hintAnimationLayout.setCOUIHintAnimationChangeListener { _, hint, _ ->
                        hint?.takeIf { it.isNotEmpty() }?.let { searchHint = it }
                    }
                }
            }
            // Called after the observer is registered, so the fetched keywords reach it through
            // searchKeys.
            HomeMainViewModel.fetchSearchKey()

            // 搜索框点击搜索关键词时跳转
            it.searchBar.setOnClickListener { _ ->
                it.searchBar.hintAnimationLayout?.v()
                // The click calls v() on the hint layout, then opens a "search_faq" jump carrying
                // the hint last recorded, not necessarily the default.
                LogUtils.d(TAG, "SearchBar clicked, currentHint: $searchHint")
                HomeJumpUtils.jumpByDataType(
                    this.requireActivity(),
                    "search_faq",
                    0,
                    searchHint
                )
                // 点击搜索的埋点统计
                FaqStatisticsUtils.reportFAQWholeClick(activity, "FAQSearchClick", null, null, null)
            }
        }
    }

    private fun initViewPager() {
        binding?.viewPager?.apply {
            // Keeps up to three pages on each side of the current one alive instead of recreating
            // them on swipes.
            offscreenPageLimit = 3
            adapter = FeedbackPagerAdapter(requireActivity(), viewModel.feedbackData)
        }

        tabLayoutMediator = binding?.let {
            // The mediator calls configureTab for each tab; a() is called only after it is stored
            // in the field.
            a_2(it.tabLayout, it.viewPager, true) { tab, position ->
                configureTab(tab, position)
            }
        }
        tabLayoutMediator?.a()
    }

    // 配置每个tab的样式和内容
    private fun configureTab(tab: s5.d_2, position: Int) {
        // The tab title comes from the FAQ category at the same position, or an empty string when
        // the data or name is missing.
        CommonUtil.setDefaultTouchFeedback(tab.g())
        tab.g().textView.setBackgroundResource(R.drawable.coui_tab_item_background)

        // 设置tab标题
        tab.q(
            viewModel.feedbackData.value?.faqList?.get(position)?.faqCategoryVO?.categoryName ?: ""
        )
        // 防止移除水波纹的崩溃
        try {
            // 获取 layer-list 的图层
            val layerDrawable =
                (tab.g().background as LayerDrawable)

            // 移除掉 COUI 的水波纹
            val rr: COUIMaskEffectDrawable =
                layerDrawable.getDrawable(1) as COUIMaskEffectDrawable
            rr.r(false)
        } catch (e: Throwable) {
            LogUtils.e(TAG, "remove ripple fail: ${e.message}")
        }
    }

    private fun showSelfServiceCards(list: List<SelfServiceData>?) {
        // An empty or null list hides the whole card container; nothing below runs.
        if (list.isNullOrEmpty()) {
            binding?.constraintLayout?.visibility = GONE
            return
        }

        // The four lists are index-aligned, so slot i uses card, image, name view and description
        // view i. Items beyond the fourth are never shown.
        val cards = listOf(binding?.firstCard, binding?.secondCard, binding?.thirdCard, binding?.fourthCard)
        val images: List<COUIRoundImageView?> =
            listOf(binding?.firstImage, binding?.secondImage, binding?.thirdImage, binding?.fourthImage)
        val names: List<TextView?> =
            listOf(binding?.timeText, binding?.dateText, binding?.statusText, binding?.countText)
        val descriptions: List<TextView?> =
            listOf(binding?.nameText, binding?.summaryText, binding?.valueText, binding?.priceText)

        // Filled slots become visible. Extra slots are INVISIBLE, so they keep their space. For
        // example, three items leave the fourth card invisible but still taking its place.
        cards.indices.forEach { index ->
            if (index < list.size) {
                cards[index]?.visibility = VISIBLE
                CommonUtil.setDefaultTouchFeedback(cards[index])
                images[index]?.let { image ->
                    HomePageUtils.loadImage(activity, image, list[index].iconUrl)
                }
                names[index]?.text = list[index].name
                descriptions[index]?.text = list[index].description
                cards[index]?.setOnClickListener {
                    val link = list[index].link
                    link?.let {
                        when (link) {
                            TIPS_MANUAL_TYPE -> {
                                TipsJumpUtil.openUserManual(activity)
                                // 点击埋点
                                FaqStatisticsUtils.reportFAQWholeClick(
                                    activity, "FAQClassClick",
                                    index.toString(), null, list[index].name
                                )
                                return@setOnClickListener
                            }

                            TIPS_APP_TYPE -> {
                                TipsJumpUtil.openTipsApp(activity)
                                // 点击埋点
                                FaqStatisticsUtils.reportFAQWholeClick(
                                    activity, "FAQClassClick",
                                    index.toString(), null, list[index].name
                                )
                                return@setOnClickListener
                            }

                            TIPS_FAQ_TYPE -> {
                                HomeJumpUtils.jumpByDataType(
                                    activity,
                                    "catalogue",
                                    6
                                )
                                // 点击埋点
                                FaqStatisticsUtils.reportFAQWholeClick(
                                    activity, "FAQClassClick",
                                    index.toString(), null, list[index].name
                                )
                                return@setOnClickListener
                            }
                        }
                    }
                    link?.let {
                        if (link.startsWith("http://") || link.startsWith("https://")) {
                            JumpUtils.openWebUrl(activity, link)
                        } else {
                            JumpUtils.openLink(activity, link)
                        }
                    }

                    // 点击埋点
                    FaqStatisticsUtils.reportFAQWholeClick(
                        activity, "FAQClassClick",
                        index.toString(), null, list[index].name
                    )
                }
            } else {
                cards[index]?.visibility = INVISIBLE
            }
        }

        // With one or two items, the third and fourth cards are removed from layout entirely,
        // unlike the INVISIBLE slots above. For example, one item gives a visible first card, an
        // invisible second card, and no third or fourth.
        if (list.size <= 2) {
            binding?.thirdCard?.visibility = GONE
            binding?.fourthCard?.visibility = GONE
        }
    }

    /**
     * Both entries open in-app routes whose query strings set the target page's options, and each
     * reports its own click event.
     */
    private fun bindClickListeners() {
        // 表单反馈
        binding?.secondSection?.setOnClickListener { view ->
            JumpUtils.openRoute(activity, "/feedback?homeNull=true&ignoreOnlineService=true")
            // 点击埋点
            FaqStatisticsUtils.reportFAQWholeClick(activity, "FormFeedbackClick", null, null, null)
        }

        // 人工客服
        binding?.filterSection?.setOnClickListener { view ->
            JumpUtils.openRoute(activity, "/feedback?homePage=feedback&AIServiceIsOpen=true")
            // 点击埋点
            FaqStatisticsUtils.reportFAQWholeClick(activity, "CustomerServiceFeedbackClick", null, null, null)
        }
    }

    /**
     * Does nothing if the fragment has no activity. The "assistant" preference defaults to true,
     * so the customer-service entry shows unless it was explicitly turned off.
     */
    private fun refreshCustomerService() {
        LogUtils.d(TAG, "refreshCustomerService, activity: $activity")
        activity?.let {
            val show = PrefUtil.getBooleanPref(it, "assistant", true)
            LogUtils.d(TAG, "refreshCustomerService, show: $show")
            binding?.filterSection?.visibility = if (show) VISIBLE else GONE
            binding?.secondDivider?.visibility = if (show) VISIBLE else GONE
            // The form-feedback section swaps between two backgrounds depending on whether the
            // customer-service entry follows it. That entry's own background is reset on every
            // call.
            binding?.secondSection?.background = if (show) {
                requireContext().getDrawable(R.drawable.home_feedback_impact_background)
            } else {
                requireContext().getDrawable(R.drawable.home_divider_line_background)
            }
            binding?.filterSection?.background =
                requireContext().getDrawable(R.drawable.home_feedback_type_background)
        }
    }

    companion object {
        private const val TAG = "FeedbackFragment"

        private const val CORNER_RADIUS = 48F
        private const val SHIMMER_ANGLE = 45
        private const val SHIMMER_DURATION = 1200L

        /**
         * These three values are compared against each self-service item's link in
         * showSelfServiceCards; TIPS_FAQ_TYPE equals the string filtered out on tablets.
         */
        private const val TIPS_APP_TYPE = "com.oplus.tips.CUSTOM_LAUNCH"
        private const val TIPS_MANUAL_TYPE = "com.oplus.tips.USERMANUAL"
        private const val TIPS_FAQ_TYPE = "frequently_asked_questions"
    }
}
