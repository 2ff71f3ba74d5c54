/*
 * Drives a home screen fragment. It inflates the banner layout and covers each content area with
 * shimmering skeleton placeholders. Once the shared view model delivers a complete home payload,
 * it replaces them with banners, a category module row, three feature tiles and a hot-tips grid.
 * Search keywords from the same view model feed the animated search hint, and a search bar click
 * passes the hint showing at that moment. Scrolling fades in the app bar background, and a shared
 * event bus observer removes invalid tips or refreshes the customer service button. Layout choices
 * depend on whether the screen counts as small, so a configuration change rebuilds those views
 * from the last loaded data.
 */
package valrenia.fragment

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.faltenreich.skeletonlayout.createSkeleton

import android.app.Activity
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import adapter.HomeBannerAdapter
import adapter.HotTipsAdapter
import base.BaseInsetsFragment
import colors.ColorAlpha
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.SettingsUtils
import com.coloros.operationManual.valrenia.utils.TipsStatistics
import com.garberex.appcompat.cardview.COUICardView
import com.garberex.appcompat.imageview.COUIRoundImageView
import app.util.CommonUtil
import app.util.SharedFlowBus
import app.feedback.binding.HomeBannerBinding
import device.DeviceCheck
import effects.ViewEffects
import extensions.addStatusBarView
import valrenia.R
import valrenia.data.HomeBannerData
import valrenia.data.HomeModuleData
import valrenia.data.HotTipsData
import valrenia.data.TilesData
import valrenia.util.HomeJumpUtils
import valrenia.util.HomePageUtils
import valrenia.viewmodel.HomeMainViewModel

/**
 * onViewCreated must run showSkeletons before any data arrives, because hideSkeletons and
 * onConfigurationChanged use the lateinit skeleton fields that it assigns.
 */
class HomePageFragment : BaseInsetsFragment() {

    /**
     * The four skeletons are assigned only in showSkeletons, and each is assigned only if its view
     * exists. They wrap the banner, the module row, the tile card and the hot-tips grid in that
     * order.
     */
    private lateinit var bannerSkeleton: Skeleton
    private lateinit var classifySkeleton: Skeleton
    private lateinit var cardSkeleton: Skeleton
    private lateinit var hotTipsListSkeleton: Skeleton
    private var binding: HomeBannerBinding? = null
    /**
     * Holds the inflated tile card. replaceTilesView swaps in a new instance, so renderTiles
     * always looks up child views through this field rather than a cached reference.
     */
    private var contentView: View? = null
    /**
     * Kept so that onDestroyView can detach the bus observer registered in bindListeners.
     */
    private var busObserver: Observer<Pair<*, *>>? = null
    /**
     * True between showSkeletons and hideSkeletons. onConfigurationChanged uses it to put
     * placeholders back over the rebuilt views.
     */
    private var skeletonVisible: Boolean = false
    /**
     * The text passed on a search bar click. It is replaced by the first non-empty search keyword
     * and then by each non-empty hint the animation layout reports.
     */
    private var hintText = "ColorOS"

    /**
     * Navigation bar padding applies only when this setting check is false. refreshCustomerService
     * uses the same check to decide whether the floating button needs a bottom margin.
     */
    override fun needsNavigationBarPadding(): Boolean {
        return !SettingsUtils.isDorbeFenOrServiceShown()
    }

    /**
     * Re-runs the button placement whenever insets arrive, since its bottom margin can depend on
     * the navigation bar height.
     */
    override fun onInsetsApplied(activity: Activity?, view: View?, rootInsets: WindowInsetsCompat?) {
        super.onInsetsApplied(activity, view, rootInsets)
        refreshCustomerService()
    }

    override fun getInsetsContainer(): ViewGroup? {
        return binding?.scrollView
    }

    /**
     * Margins, banner indicator placement, the tile card and the module row all depend on the
     * small-screen check, so they are rebuilt from the last loaded home data. With no data loaded,
     * the banner and module calls do nothing, while the tile card is still swapped but left
     * unbound.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyMargins()
        renderBanners(HomeMainViewModel.homePageData.value?.bannerList)
        replaceTilesView(HomeMainViewModel.homePageData.value?.tilesData)
        renderModules(HomeMainViewModel.homePageData.value?.moduleList)
        // The existing skeletons are shown again after the views are rebuilt for the new
        // configuration, so their masks are redrawn over the replaced content.
        if (skeletonVisible) {
            // The placeholder row is refilled first, because renderModules may just have filled
            // the row from a partial payload.
            fillPlaceholderRow()
            bannerSkeleton.showSkeleton()
            classifySkeleton.showSkeleton()
            cardSkeleton.showSkeleton()
            hotTipsListSkeleton.showSkeleton()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is held in a nullable field, so every later access goes through a safe call.
        binding = HomeBannerBinding.inflate(inflater, container, false)

        return binding?.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bus observer is removed explicitly even though it was registered against the view
        // lifecycle in bindListeners, and the reference is cleared so a later view registers
        // afresh.
        busObserver?.let { obs ->
            SharedFlowBus.asLiveData(Pair::class.java).removeObserver(obs)
        }
        busObserver = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.log(TAG, "onHiddenChanged：$hidden")
        // The hint animation layout gets one call when the fragment is hidden and the other when
        // it is shown again, the same pair used by onPause and onResume.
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
        // Preferences may have changed while paused, so the button visibility is recomputed before
        // the hint layout call.
        refreshCustomerService()
        binding?.searchBar?.hintAnimationLayout?.x()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyMargins()

        // The card layout is chosen once here by screen size. replaceTilesView repeats the same
        // choice after a configuration change.
        val isSmallScreen = ScreenUtil.isSmallScreen(requireActivity())
        if (isSmallScreen) {
            binding?.viewStub?.setLayoutResource(R.layout.card_small_screen)
            contentView = binding?.viewStub?.inflate()
        } else {
            binding?.viewStub?.setLayoutResource(R.layout.card_large_screen)
            contentView = binding?.viewStub?.inflate()
        }
        // Skeletons are created right after the stub inflates, so the card view can be masked as
        // well. They are created before initData so the placeholders are up when the data request
        // starts.
        showSkeletons()

        initActionBar()
        initData()
        binding?.searchBar?.setSearchBackgroundColor(getSearchBarColor(false))

        ViewEffects.applyEffect(binding?.constraintLayout, 0)

        refreshCustomerService()

        bindListeners()
    }

    private fun refreshCustomerService() {
        LogUtils.log(TAG, "refreshCustomerService, activity: $activity")
        // Returns early when the fragment is detached, since the preference reads need an
        // activity.
        val activity = activity ?: return
        val showAiChat = PrefUtil.getBooleanPref(activity, KEY_ASSISTANT, true)
        val showOnlineService = PrefUtil.getBooleanPref(activity, KEY_OFFICIAL_SERVICE, true)
        // The floating button shows only when the assistant preference is on and the official
        // service preference is off. Both default to true, so with no stored values the button
        // stays hidden.
        val show = showAiChat && !showOnlineService
        LogUtils.log(TAG, "refreshCustomerService, show: $show")
        binding?.imageView?.apply {
            if (show) {
                visibility = View.VISIBLE
                val layoutParams = layoutParams as? FrameLayout.LayoutParams
                // The button is lifted by the navigation bar height only when
                // needsNavigationBarPadding would return true; otherwise the margin is zero.
                layoutParams?.bottomMargin = if (!SettingsUtils.isDorbeFenOrServiceShown()) {
                    DeviceCheck.getNavigationBarHeight(activity)
                } else {
                    0
                }

                setLayoutParams(layoutParams)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Picks one horizontal margin by screen size. It pads the module row and sets the hot-tips
     * grid margins, then adds extra offsets for the title start margin and the bottom layout end
     * margin. Runs on view creation and on every configuration change.
     */
    private fun applyMargins() {
        val isSmallScreen = ScreenUtil.isSmallScreen(requireActivity())
        val horizontalMargin = resources.getDimensionPixelSize(
            if (isSmallScreen) R.dimen.sm_small_window_nearby_margin
            else R.dimen.sm_big_window_nearby_margin
        )
        binding?.contentLayout?.let {
            it.setPadding(
                horizontalMargin,
                it.paddingTop,
                horizontalMargin,
                it.paddingBottom
            )
        }
        binding?.gridRecyclerView?.let {
            // The layout params are reassigned so the view picks up the new margins. If they are
            // not margin params, the cast yields null and no margin is changed.
            val layoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.setMarginStart(horizontalMargin)
            layoutParams?.setMarginEnd(horizontalMargin)
            it.layoutParams = layoutParams
        }
        binding?.titleText?.let {
            val layoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
            val marginStart = horizontalMargin + it.resources
                .getDimensionPixelSize(R.dimen.sm_recommend_tips_title_margin)
            layoutParams?.setMarginStart(marginStart)
            it.layoutParams = layoutParams
        }
        binding?.bottomLayout?.let {
            val layoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
            val marginEnd = horizontalMargin + it.resources
                .getDimensionPixelSize(R.dimen.sm_ai_service_margin)
            layoutParams?.marginEnd = marginEnd
            it.layoutParams = layoutParams
        }
    }

    private fun initData() {
        HomeMainViewModel.homePageData.observe(viewLifecycleOwner) { homePageAllData ->
            LogUtils.log(TAG, "observe homePageAllData:$homePageAllData")
            val bannerList = homePageAllData?.bannerList
            val moduleList = homePageAllData?.moduleList
            val tilesData = homePageAllData?.tilesData
            val hotTipsList = homePageAllData?.hotTipsList

            // Rendering waits until banners, modules, tiles and hot tips are all present and
            // non-empty. A null or partial payload leaves every skeleton showing.
            if (!bannerList.isNullOrEmpty()
                && !moduleList.isNullOrEmpty()
                && tilesData != null
                && !hotTipsList.isNullOrEmpty()
            ) {
                HomePageUtils.saveHomeTilesCache(tilesData)

                // The original views are restored before rendering so that real content is not
                // left under a mask.
                hideSkeletons()
                renderTiles(tilesData)
                renderBanners(bannerList)
                renderModules(moduleList)
                renderHotTips(hotTipsList)

            }
        }

        // The request starts after the observer is registered, and its result arrives through
        // homePageData.
        HomeMainViewModel.fetchAllData(0)
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindListeners() {
        binding?.scrollView?.setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY <= 0) {
                binding?.appBarLayout?.setBackgroundResource(android.R.color.transparent)
                binding?.searchBar?.setSearchBackgroundColor(getSearchBarColor(false))
                binding?.footerView?.visibility = View.INVISIBLE

            } else {
                // Opacity grows linearly over the first SCROLL_BOUNDARY pixels. For example,
                // scrollY 150 gives 150 / 300 = 0.5 and an alpha of 127, while scrollY 450 clamps
                // to 1.0 and an alpha of 255.
                val alpha = (scrollY.toFloat() / SCROLL_BOUNDARY).coerceIn(0F, 1F)
                val alphaInt = (ALPHA_COEFFICIENT * alpha).toInt()
                val color = ColorAlpha.withAlpha(
                    resources.getColor(R.color.fat_home_header_bg),
                    alphaInt
                )
                binding?.appBarLayout?.setBackgroundColor(color)
                // The search bar switches to its end color only at full opacity, so any scroll
                // short of 300 pixels keeps the start color.
                if (alpha >= 1.0f) {
                    binding?.searchBar?.setSearchBackgroundColor(getSearchBarColor(true))
                } else {
                    binding?.searchBar?.setSearchBackgroundColor(getSearchBarColor(false))
                }
                binding?.footerView?.visibility = View.VISIBLE
            }
        }
        binding?.constraintLayout?.setOnClickListener {
            HomeJumpUtils.jumpToPopularTipsList(requireActivity())
            //上报数据
            TipsStatistics.reportHomeMoreSkillClick(activity)
        }
        binding?.imageView?.setOnClickListener {
            JumpUtils.openUrl(activity, "/feedback?homePage=feedback&AIServiceIsOpen=true")
        }

        // Bus events arrive as type and data pairs. Each pair is destructured and dispatched on
        // its type, and unknown types are only logged.
        val obs = Observer<Pair<*, *>> { (type, data) ->
            LogUtils.log(TAG, "onResume, SharedFlowBus: $type")
            when (type) {
                BUS_FUNCTION_SWITCH -> {
                    // A function switch refreshes both the system bars and the customer service
                    // button.
                    updateSystemBars(activity)
                    refreshCustomerService()
                }

                TYPE_INVALID_TIPS -> {
                    val info = data as? Map<String, Any>
                    if (info != null) {
                        // A missing id or type defaults to -1 before the conversion to Int.
                        val dataId = (info.getOrDefault("data_id", -1) as Number).toInt()
                        val dataType = (info.getOrDefault("data_type", -1) as Number).toInt()
                        // A null result from removeHotTip leaves the grid untouched. Otherwise the
                        // current adapter takes the returned list and redraws every item.
                        HomeMainViewModel.removeHotTip(dataId, dataType)?.let { tips ->
                            val adapter = binding?.gridRecyclerView?.adapter as? HotTipsAdapter
                            adapter?.updateTips(tips)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }

                else -> {
                    LogUtils.log(TAG, "ignore observer flow bus")
                }
            }
        }
        // Delivery is tied to the view lifecycle, and the reference is still kept for explicit
        // removal in onDestroyView.
        SharedFlowBus.asLiveData(Pair::class.java).observe(
            viewLifecycleOwner, obs
        )
        busObserver = obs
    }

    private fun initActionBar() {
        binding?.appBarLayout?.apply {
            context?.let { (it).addStatusBarView(this) }
        }
        val activity = activity as? AppCompatActivity
        activity?.let {
            it.setSupportActionBar(binding?.toolbar)
            val actionBar = activity.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
            binding?.let { bind ->
                HomeMainViewModel.searchKeys.observe(viewLifecycleOwner) { searchKeys ->
                    LogUtils.log(TAG, "observe homeSearchLiveData:${searchKeys}")
                    // Keywords are taken per entry, so a null entry yields a null keyword in the
                    // list.
                    val keyWordsList = searchKeys?.map { it?.keyWords }
                    LogUtils.log(TAG, "keyWordsList: ${keyWordsList}")
                    if (keyWordsList != null && keyWordsList.isNotEmpty()) {
                        bind.searchBar.hintAnimationLayout.setHintsAnimation(keyWordsList)
                        // hintText changes only for a non-empty first keyword; otherwise it keeps
                        // its earlier value.
                        if (!keyWordsList.get(0).isNullOrEmpty()) {
                            hintText = keyWordsList.get(0).toString()
                        }
                        bind.searchBar.hintAnimationLayout
                            .setCOUIHintAnimationChangeListener { _, hint, _ ->
                                if (!hint.isNullOrEmpty()) {
                                    hintText = hint.toString()
                                }
                            }
                    }
                }
                HomeMainViewModel.fetchSearchKey()
                bind.toolbar.setNavigationOnClickListener { activity.finish() }
                // Menu setup is posted to the toolbar's queue, which is why initMenu checks
                // isAdded again before touching the toolbar.
                bind.toolbar.post { initMenu(bind, activity) }

                bind.searchBar.setOnClickListener {
                    // The hint layout gets the same call as in onPause before the jump, and the
                    // hint shown at click time is passed along with the search key.
                    bind.searchBar.hintAnimationLayout?.v()
                    LogUtils.log(TAG, "SearchBar clicked, currentHint: $hintText")
                    HomeJumpUtils.jumpByDataType(
                        requireActivity(), SEARCH_KEY,
                        0, hintText
                    )
                }
            }
        }
    }

    private fun initMenu(binding: HomeBannerBinding, activity: AppCompatActivity) {
        // The posted call can run after the fragment is detached, in which case the menu is not
        // inflated.
        if (!isAdded) {
            return
        }

        binding.toolbar.inflateMenu(R.menu.menu_home_search)
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.search_main_feedback -> {
                    val url = HOME_FEEDBACK_URL
                    JumpUtils.openUrl(activity, url)
                    return@setOnMenuItemClickListener true
                }
                R.id.search_main_assistant_service -> {
                    JumpUtils.openOnlineService(activity)
                    return@setOnMenuItemClickListener true
                }
            }
            // Unhandled items return false so that other handlers may process them.
            false
        }
    }

    /**
     * Every skeleton shares a 1200 ms shimmer at 45 degrees. Corner radii differ by area: 80 for
     * the module row, 48 for the card and the tips, and the library default for the banner.
     */
    private fun showSkeletons() {
        binding?.bannerView?.createSkeleton()?.apply {
            shimmerDurationInMillis = 1200L
            shimmerAngle = 45
            showSkeleton()
            bannerSkeleton = this
        }
        // The module row is filled with placeholder items before its skeleton is created, so the
        // mask has shapes to cover.
        fillPlaceholderRow()
        binding?.contentLayout?.let { layout ->
            layout.createSkeleton().apply {
                maskCornerRadius = 80f
                shimmerDurationInMillis = 1200L
                shimmerAngle = 45
                showSkeleton()
                classifySkeleton = this
            }
        }
        contentView?.let { view ->
            view.createSkeleton().apply {
                maskCornerRadius = 48f
                shimmerDurationInMillis = 1200L
                shimmerAngle = 45
                showSkeleton()
                cardSkeleton = this
            }
        }
        binding?.gridRecyclerView?.let { view ->
            view.applySkeleton(R.layout.item_view_tips, 4).apply {
                maskCornerRadius = 48f
                shimmerDurationInMillis = 1200L
                shimmerAngle = 45
                showSkeleton()
                hotTipsListSkeleton = this
            }
        }
        // headerView stays visible only while the skeletons show; hideSkeletons hides it again.
        binding?.headerView?.visibility = View.VISIBLE
        skeletonVisible = true
    }

    private fun hideSkeletons() {
        bannerSkeleton.showOriginal()
        classifySkeleton.showOriginal()
        cardSkeleton.showOriginal()
        hotTipsListSkeleton.showOriginal()
        binding?.headerView?.visibility = View.GONE
        skeletonVisible = false
    }

    private fun fillPlaceholderRow() {
        val container = binding?.contentLayout
        // Clearing the row discards modules or placeholders from earlier renders, so repeated
        // calls never stack items.
        container?.removeAllViews()
        val isSmallScreen = ScreenUtil.isSmallScreen(requireActivity())
        // There is one more placeholder column than the module cap in renderModules (3 + 1 and 6 +
        // 1), so the placeholder row matches the real row with its all-categories entry.
        val columnCount = if (isSmallScreen) 4 else 7
        // The weight sum equals the item count, so the children's layout weights are measured
        // against that many columns.
        container?.weightSum = columnCount.toFloat()

        for (i in 0 until columnCount) {
            val itemView = LayoutInflater.from(activity).inflate(
                R.layout.item_home_module, container, false
            )
            container?.addView(itemView)
        }
    }

    /**
     * A single empty state set matches every view state, so the list gives one color in all
     * states. True selects the end color used at full scroll opacity, and false selects the start
     * color.
     */
    private fun getSearchBarColor(color: Boolean): ColorStateList {
        val states = arrayOf(intArrayOf())
        val colors = if (color) {
            intArrayOf(resources.getColor(R.color.fat_home_searchbar_end_bg))
        } else {
            intArrayOf(resources.getColor(R.color.fat_home_searchbar_start_bg))
        }
        return ColorStateList(states, colors)
    }

    private fun renderBanners(bannerList: List<HomeBannerData>?) {
        if (!bannerList.isNullOrEmpty()) {
            binding?.bannerView?.apply {
                // An existing HomeBannerAdapter is reused and given the new list, so the click
                // handler is installed only on the first render.
                val adapter1 = adapter
                if (adapter1 is HomeBannerAdapter) {
                    adapter1.updateBanners(bannerList)
                    setBannerAdapter(adapter1)
                } else {
                    val bannerAdapter = HomeBannerAdapter(bannerList).apply {
                        setStartPosition(0)
                        setOnBannerClickListener { _, data ->
                            HomeJumpUtils.jumpByDataType(
                                requireActivity(), HomeJumpUtils
                                    .getOpenTypeByDataType(data.dataType),
                                10, data
                            )
                            //上报数据
                            TipsStatistics.reportHomeBannerClick(
                                activity, data.dataId.toString(),
                                data.dataType.toString(), null
                            )
                        }
                    }
                    setBannerAdapter(bannerAdapter)
                }
                // 2. 获取要动态修改的指示器 ID
                val indicatorViewId = indicator.id
                // 3. 创建一个 ConstraintSet 对象
                val constraintSet = ConstraintSet()
                // 4. 克隆当前 ConstraintLayout 的约束状态到 ConstraintSet 中
                constraintSet.clone(this)
                // 5. 修改 ConstraintSet 中指示器 View 的约束
                val instantiation = if (ScreenUtil.isSmallScreen(requireActivity())) {
                    R.dimen.sm_banner_indicator_margin_start
                } else {
                    R.dimen.sm_banner_indicator_margin_start_c
                }
                // The indicator start margin depends on screen size, which is one reason
                // onConfigurationChanged calls renderBanners again.
                val marginStart = this.resources.getDimensionPixelSize(instantiation)
                constraintSet.connect(
                    indicatorViewId, 6,
                    0, 6,
                    marginStart
                )
                constraintSet.connect(
                    indicatorViewId, 4,
                    0, 4,
                    this.resources.getDimensionPixelSize(R.dimen.sm_banner_indicator_margin_bottom)
                )
                // 6. 将修改后的 ConstraintSet 应用回 ConstraintLayout
                constraintSet.applyTo(this)

                setType(0)
                visibility = View.VISIBLE
            }
        }
    }

    private fun replaceTilesView(tilesData: TilesData?) {
        // Does nothing when no card has been inflated yet.
        contentView?.let { old ->
            val parent = old.parent as ViewGroup
            val index = parent.indexOfChild(old)
            parent.removeViewAt(index)
            val isSmall = ScreenUtil.isSmallScreen(requireActivity())
            contentView = if (isSmall) {
                LayoutInflater.from(activity)
                    .inflate(R.layout.card_small_screen, parent, false)
            } else {
                LayoutInflater.from(activity)
                    .inflate(R.layout.card_large_screen, parent, false)
            }
            parent.addView(contentView, index)
            // With null tiles, the new card stays without images, text or click handlers.
            renderTiles(tilesData)
        }
    }

    private fun renderTiles(tilesData: TilesData?) {
        // Null tiles leave the card exactly as inflated.
        if (tilesData == null) return

        CommonUtil.setDefaultTouchFeedback(contentView?.findViewById(R.id.tile1))
        CommonUtil.setDefaultTouchFeedback(contentView?.findViewById(R.id.tile2))
        CommonUtil.setDefaultTouchFeedback(contentView?.findViewById(R.id.tile3))

        contentView?.findViewById<COUICardView>(R.id.tile1)?.setOnClickListener {
            // Each tile opens its entry only if that entry is present, but the click is reported
            // either way, with null fields for a missing entry.
            tilesData.tilePropertiesVO1?.let { tilePropertiesVO1 ->
                HomeJumpUtils.jumpByDataType(
                    requireActivity(), HomeJumpUtils
                        .getOpenTypeByDataType(tilePropertiesVO1.dataType),
                    15, tilePropertiesVO1
                )
            }
            // Tile clicks report a size code: SIZE_WIDTH_2X for the first tile, SIZE_WIDTH_1X for
            // the second and the literal 2 for the third.
            TipsStatistics.reportHomeCardClick(
                activity,
                tilesData.tilePropertiesVO1?.dataId?.toString(),
                tilesData.tilePropertiesVO1?.tileType?.toString(),
                tilesData.tilePropertiesVO1?.tileTitle,
                SIZE_WIDTH_2X
            )
        }

        contentView?.findViewById<COUICardView>(R.id.tile2)?.setOnClickListener {
            tilesData.tilePropertiesVO2?.let { tilePropertiesVO2 ->
                HomeJumpUtils.jumpByDataType(
                    requireActivity(), HomeJumpUtils
                        .getOpenTypeByDataType(tilePropertiesVO2.dataType),
                    15, tilePropertiesVO2
                )
            }
            TipsStatistics.reportHomeCardClick(
                activity,
                tilesData.tilePropertiesVO2?.dataId?.toString(),
                tilesData.tilePropertiesVO2?.tileType?.toString(),
                tilesData.tilePropertiesVO2?.tileTitle,
                SIZE_WIDTH_1X
            )
        }

        contentView?.findViewById<COUICardView>(R.id.tile3)?.setOnClickListener {
            tilesData.tilePropertiesVO3?.let { tilePropertiesVO3 ->
                HomeJumpUtils.jumpByDataType(
                    requireActivity(), HomeJumpUtils
                        .getOpenTypeByDataType(tilePropertiesVO3.dataType),
                    15, tilePropertiesVO3
                )
            }
            TipsStatistics.reportHomeCardClick(
                activity,
                tilesData.tilePropertiesVO3?.dataId?.toString(),
                tilesData.tilePropertiesVO3?.tileType?.toString(),
                tilesData.tilePropertiesVO3?.tileTitle,
                2
            )
        }

        contentView?.findViewById<ImageView>(R.id.image_large)?.apply {
            // The large image takes the 2x2 cover on small screens and the 1x4 cover otherwise, in
            // step with the two card layouts. The small images always use the 1x2 covers.
            val url = if (ScreenUtil.isSmallScreen(requireActivity())) {
                tilesData.tilePropertiesVO1?.coverImage2x2
            } else {
                tilesData.tilePropertiesVO1?.coverImage1x4
            }
            HomePageUtils.loadImage(activity, this, url)
        }

        contentView?.findViewById<ImageView>(R.id.image_small_1)?.let {
            HomePageUtils.loadImage(activity, it, tilesData.tilePropertiesVO2?.coverImage1x2)
        }

        contentView?.findViewById<ImageView>(R.id.image_small_2)?.let {
            HomePageUtils.loadImage(activity, it, tilesData.tilePropertiesVO3?.coverImage1x2)
        }

        contentView?.findViewById<TextView>(R.id.title_1)?.text =
            tilesData.tilePropertiesVO1?.tileTitle
        contentView?.findViewById<TextView>(R.id.title_2)?.text =
            tilesData.tilePropertiesVO2?.tileTitle
        contentView?.findViewById<TextView>(R.id.title_3)?.text =
            tilesData.tilePropertiesVO3?.tileTitle
        contentView?.findViewById<TextView>(R.id.desc_1)?.text =
            tilesData.tilePropertiesVO1?.tileDesc
        contentView?.findViewById<TextView>(R.id.desc_2)?.text =
            tilesData.tilePropertiesVO2?.tileDesc
        contentView?.findViewById<TextView>(R.id.desc_3)?.text =
            tilesData.tilePropertiesVO3?.tileDesc
    }

    private fun renderModules(moduleList: List<HomeModuleData>?) {
        if (moduleList != null && moduleList.isNotEmpty()) {
            val container = binding?.contentLayout
            container?.removeAllViews()
            // The module count is capped by screen size. For example, 5 modules on a small screen
            // give moduleSize 3 and totalItemCount 4, where indices 0 to 2 show modules and index
            // 3 is the all-categories entry. 2 modules on a large screen give 3 items.
            var moduleSize = moduleList.size
            val maxVisibleModules = if (ScreenUtil.isSmallScreen(requireActivity())) 3 else 6

            if (moduleSize > maxVisibleModules) {
                moduleSize = maxVisibleModules
            }

            // one extra slot for the "all categories" entry
            val totalItemCount = moduleSize + 1
            container?.weightSum = totalItemCount.toFloat()

            for (index in 0 until totalItemCount) {
                val itemView = LayoutInflater.from(activity).inflate(
                    R.layout.item_home_module,
                    container,
                    false
                )
                CommonUtil.setDefaultTouchFeedback(itemView)

                val imageView = itemView.findViewById<COUIRoundImageView>(R.id.image)
                val titleView = itemView.findViewById<TextView>(R.id.text)

                // The extra entry gets no image or title here. It opens the classification list
                // without sending a statistics report.
                if (index == moduleSize) {
                    itemView.setOnClickListener {
                        HomeJumpUtils.jumpToClassificationList(requireActivity())
                    }
                } else {
                    val module = moduleList.get(index)
                    HomePageUtils.loadImage(activity, imageView, module.icon)
                    titleView.text = module.moduleName
                    itemView.setOnClickListener {
                        HomeJumpUtils.jumpByDataType(
                            requireActivity(), HomeJumpUtils
                                .getOpenTypeByDataType(module.dataType),
                            6, module
                        )
                        // The reported position is the item's index in the row.
                        TipsStatistics.reportHomeClassClick(
                            activity, index.toString(),
                            module.moduleId.toString(), module.moduleName
                        )
                    }
                }
                container?.addView(itemView)
            }
        }
    }


    private fun renderHotTips(hotTipsList: List<HotTipsData>?) {
        if (!hotTipsList.isNullOrEmpty()) {
            binding?.gridRecyclerView?.apply {
                // A new adapter is created on each render. Its click listener indexes the same
                // list that is handed to the adapter.
                val adapter = HotTipsAdapter(hotTipsList, true).apply {
                    setOnItemClickListener(HotTipsClickListener(hotTipsList, this@HomePageFragment))
                }
                setAdapter(adapter)
            }
        }
    }

    /**
     * A nested class rather than an inner one, so it reaches the fragment only through the
     * reference passed in.
     */
    class HotTipsClickListener(
        private val l: List<HotTipsData>,
        private val fragment: HomePageFragment
    ) : HotTipsAdapter.OnItemClickListener {

        override fun onItemClick(type: Int, position: Int) {
            // position must be within the list given at construction.
            val item = l[position]
            HomeJumpUtils.jumpByDataType(
                fragment.requireActivity(), HomeJumpUtils
                    .getOpenTypeByDataType(item.dataType),
                5, item
            )
            //上报数据
            TipsStatistics.reportHomeHotSkillClick(
                fragment.activity, item.dataId.toString(),
                item.dataType.toString(), item.title, position
            )
        }
    }

    companion object {
        private const val TAG = "HomePageFragment"
        /**
         * Scroll distance, in pixels, over which the app bar background goes from transparent to
         * fully opaque.
         */
        private const val SCROLL_BOUNDARY = 300
        /**
         * The largest alpha value applied to the header color.
         */
        private const val ALPHA_COEFFICIENT = 255
        private const val SEARCH_KEY = "search"
        private const val HOME_FEEDBACK_URL =
            "/feedback?homeNull=true&ignoreOnlineService=true"
        /**
         * Preference keys read by refreshCustomerService, both defaulting to true.
         */
        private const val KEY_ASSISTANT = "assistant"
        private const val KEY_OFFICIAL_SERVICE = "official_service"
        /**
         * Bus event types handled in bindListeners; any other type is only logged.
         */
        private const val BUS_FUNCTION_SWITCH = "bus_function_switch"
        private const val TYPE_INVALID_TIPS = "type_invalid_tips"
        /**
         * Size codes sent with tile click reports.
         */
        private const val SIZE_WIDTH_2X = 0
        private const val SIZE_WIDTH_1X = 1
    }
}
