/*
 * Builds a page that combines an OTA status header, an OTA plan entry, a recommendation card and a
 * news list, all filled from TastingViewModel's tastingData. onCreateView inflates the binding,
 * and onViewCreated lays the page out for the current screen size and shows the loading status. It
 * then observes tastingData and calls loadData. Each emission either marks the page abnormal on
 * null or fills every section in turn before clearing the status. Click handlers hand off to
 * CommunityUtil, OtaUtil and DorbeFenUtil to open other pages.
 */
package com.coloros.operationManual.cocreate.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import coil.Coil
import coil.request.ImageRequest
import com.coloros.operationManual.cocreate.adapter.TastingNewsAdapter
import com.coloros.operationManual.dorbefen.data.DorbeFenNews
import com.coloros.operationManual.dorbefen.data.DorbeFenOtaStateData
import com.coloros.operationManual.dorbefen.data.OperationRecommendCard
import com.coloros.operationManual.dorbefen.util.CommunityUtil
import com.coloros.operationManual.dorbefen.util.DorbeFenUtil
import com.coloros.operationManual.dorbefen.util.OtaUtil
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import com.coloros.operationManual.dorbefen.viewmodel.TastingViewModel
import com.garberex.appcompat.imageview.COUIRoundImageView
import app.util.CommonUtil
import app.util.Logger2
import resourceids.ColorRes
import resourceids.StyleRes
import resourceids.IdRes as CarouselResIds
import resourceids.DimenRes
import resourceids.DrawableRes
import resourceids.LayoutRes
import resourceids.StringRes
import databinding.TastingBinding

class TastingFragment : Fragment() {

    companion object {
        private const val TAG = "TastingFragment"
    }

    /**
     * Assigned in onViewCreated; the retry listener and onConfigurationChanged both read it, so
     * they need that step to have run.
     */
    private lateinit var viewModel: TastingViewModel
    /**
     * Holds the inflated layout from onCreateView; every access goes through ?. so view calls are
     * skipped when it is null.
     */
    private var binding: TastingBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TastingBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateLayoutForOrientation()

        binding?.pageStatus?.let { pageStatusLayout ->
            pageStatusLayout.setAbnormalText(
                getString(StringRes.op_tasting_abnormal_text),
                getString(StringRes.op_tasting_abnormal_sub_text),
                getString(StringRes.op_tasting_abnormal_button_text)
            )
            // The 21 and both flags are passed as given; the three strings set just above supply
            // the texts this view shows.
            pageStatusLayout.setAbnormalView(
                21,
                useDefaultImage = false,
                useDefaultText = false
            )
            pageStatusLayout.setOperationViewClickListener {
                viewModel.loadData()
                pageStatusLayout.setStatus(4)
            }
            // Status 4 (loading) is shown before the first load starts, and again whenever the
            // retry button is pressed, so the page never sits on the abnormal view while a request
            // is in flight.
            pageStatusLayout.setStatus(4)
        }

        // Scoped to this fragment, so the same view model instance survives view recreation while
        // the fragment lives.
        viewModel = ViewModelProvider(this).get(TastingViewModel::class.java)

        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed. A null
        // value sets status 2 and leaves the sections untouched. Otherwise all four sections are
        // filled before status 0 is set.
        viewModel.tastingData.observe(viewLifecycleOwner) { data ->
            Logger2.debug(TAG, "load data: $data")
            if (data == null) {
                binding?.pageStatus?.setStatus(2)
                return@observe
            }
            updateOtaState(data.dorbeFenOtaStateData)
            updateOtaPlanViews(data.hasOtaPlan)
            updateRecommendCard(data.card)
            showNewsList(data.newsList)
            binding?.pageStatus?.setStatus(0)
        }

        viewModel.loadData()
    }

    /**
     * The plan container is rebuilt by updateLayoutForOrientation, so its new views start empty;
     * refresh asks the view model again afterwards.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation()
        viewModel.refresh()
    }

    /**
     * The choice depends on ScreenUtil.isSmallScreen, not on orientation itself. For example, a
     * small screen gets img_background_1_2, the _1dp2 header padding and height, the small header
     * layout, co_create_container_padding_h_2 for content, and the _1dp2 news gap. Otherwise the
     * _1_1 and _1dp1 resources apply.
     */
    fun updateLayoutForOrientation() {
        val smallScreen = ScreenUtil.isSmallScreen(requireActivity())
        binding?.backgroundImage?.setImageResource(
            if (smallScreen) DrawableRes.img_background_1_2 else DrawableRes.img_background_1_1
        )

        val containerPadding = resources.getDimensionPixelSize(
            if (smallScreen) DimenRes.co_create_container_padding_h_1dp2 else DimenRes.co_create_container_padding_h_1dp1
        )
        setHorizontalPadding(binding?.headerView, containerPadding)
        binding?.headerView?.also { header ->
            val layoutParams = header.layoutParams
            layoutParams.height = resources.getDimensionPixelSize(
                if (smallScreen) DimenRes.co_create_header_height_1dp2 else DimenRes.co_create_header_height_1dp1
            )
            // Reassigning layoutParams makes the header request a new layout with the changed
            // height.
            header.layoutParams = layoutParams
        }

        setHorizontalPadding(binding?.planContainer, containerPadding)
        binding?.planContainer?.also {
            // Cleared first so repeated calls replace the header instead of stacking copies in the
            // container.
            it.removeAllViews()
            // Because a root is passed, View.inflate attaches the layout and returns the
            // container, so the findViewById below searches the new header.
            View.inflate(
                requireContext(),
                if (smallScreen) LayoutRes.co_create_header_small else LayoutRes.co_create_header_big,
                it
            )
        }?.findViewById<RelativeLayout>(CarouselResIds.ota_header_title)?.also {
            CommonUtil.setDefaultTouchFeedback(it)
            it.setOnClickListener(::onHeaderClick)
        }

        val newPadding = resources.getDimensionPixelSize(
            if (smallScreen) DimenRes.co_create_container_padding_h_2 else DimenRes.co_create_container_padding_h_1
        )
        setHorizontalPadding(binding?.contentView, newPadding)

        binding?.newsList?.setVerticalGap(
            resources.getDimension(
                if (smallScreen) DimenRes.co_create_news_card_vertical_gap_1dp2 else DimenRes.co_create_news_card_vertical_gap_1dp1
            )
        )
    }

    /**
     * Only left and right change; top and bottom padding are kept, and a null view is a no-op.
     */
    fun setHorizontalPadding(view: View?, padding: Int) {
        view?.also {
            it.setPadding(padding, it.paddingTop, padding, it.paddingBottom)
        }
    }

    /**
     * With hasOta true, the plan image and tips show and the title hides; false reverses this.
     * Views are looked up from root, so missing ids simply skip their calls.
     */
    private fun updateOtaPlanViews(hasOta: Boolean) {
        val rootView = binding?.root
        val otaPlanImg = rootView?.findViewById<ImageView>(CarouselResIds.ota_plan)
        val otaTips = rootView?.findViewById<LinearLayout>(CarouselResIds.ota_tips)
        val otaTitle = rootView?.findViewById<TextView>(CarouselResIds.ota_title)
        otaPlanImg?.visibility = if (hasOta) View.VISIBLE else View.GONE
        otaTips?.visibility = if (hasOta) View.VISIBLE else View.GONE
        otaTitle?.visibility = if (hasOta) View.GONE else View.VISIBLE
        val otaPlan = rootView?.findViewById<RelativeLayout>(CarouselResIds.ota_plan_layout)
        if (hasOta) {
            otaPlan?.setOnClickListener(::onOtaPlanClick)
        } else {
            // Clearing the listener stops a page without a plan from opening the OTA plan page;
            // touch feedback is still applied in both cases.
            otaPlan?.setOnClickListener(null)
        }
        CommonUtil.setDefaultTouchFeedback(otaPlan)
    }

    /**
     * The description is set for every state. State 2 shows an update button that opens the OTA
     * plan page, and state 3 shows a download button that opens the tasting page. Any other state
     * uses the normal title style and hides the button.
     */
    private fun updateOtaState(otaState: DorbeFenOtaStateData) {
        binding?.otaDescription?.text = otaState.description
        when (otaState.state) {
            2 -> {
                binding?.otaTitle?.setTextAppearance(StyleRes.title_emphasis)
                binding?.actionButton?.let { button ->
                    button.visibility = View.VISIBLE
                    button.text = getString(StringRes.op_tasting_update_button_text)
                    button.setDrawableColor(resources.getColor(ColorRes.color_ffffff))
                    button.setOnClickListener(::onUpdateClick)
                }
            }

            3 -> {
                binding?.otaTitle?.setTextAppearance(StyleRes.title_emphasis)
                binding?.actionButton?.let { button ->
                    button.visibility = View.VISIBLE
                    button.text = getString(StringRes.op_tasting_download_button_text)
                    button.setDrawableColor(resources.getColor(ColorRes.color_419be4))
                    // The lambda captures this otaState, so the click uses the tastingId from the
                    // latest update.
                    button.setOnClickListener {
                        onDownloadClick(otaState, it)
                    }
                }
            }

            else -> {
                binding?.otaTitle?.setTextAppearance(StyleRes.title_normal)
                binding?.actionButton?.visibility = View.GONE
            }
        }
        binding?.otaTitle?.also {
            // Only state 4 hides the title; its text and colour are still set in every state. For
            // example, state 4 takes the else branch, so both the button and the title end up
            // hidden.
            it.visibility = if (otaState.state == 4) View.GONE else View.VISIBLE
            it.text = otaState.title
            it.setTextColor(it.resources.getColor(ColorRes.ota_title_text))
        }
    }

    private fun updateRecommendCard(card: OperationRecommendCard?) {
        val largeCardPicture: COUIRoundImageView? = binding?.root?.findViewById(CarouselResIds.co_create_large_card_picture)
        // A null card hides the picture and returns before any listener is attached.
        if (card == null) {
            largeCardPicture?.visibility = View.GONE
            return
        }
        largeCardPicture?.also {
            // Small screens load regularCoverUrl, all others largeCoverUrl.
            val url = if (ScreenUtil.isSmallScreen(requireActivity())) {
                card.regularCoverUrl
            } else {
                card.largeCoverUrl
            }

            val loader = Coil.imageLoader(it.context)
            // Coil shows the placeholder colour while loading, on error, and when url is null
            // through fallback; enqueue runs the load asynchronously.
            val request = ImageRequest.Builder(it.context)
                .data(url)
                .target(it)
                .placeholder(ColorRes.card_placeholder)
                .error(ColorRes.card_placeholder)
                .fallback(ColorRes.card_placeholder)
                .build()
            loader.enqueue(request)
        }
        // Set on every call, replacing the previous listener so clicks open the current card.
        largeCardPicture?.setOnClickListener {
            onCardClick(card, it)
        }
        largeCardPicture?.visibility = View.VISIBLE
        CommonUtil.setDefaultTouchFeedback(largeCardPicture)
    }

    private fun showNewsList(newsList: List<DorbeFenNews>?) {
        // Null or empty input returns early, so the list already shown stays unchanged.
        if (newsList.isNullOrEmpty()) {
            return
        }
        binding?.newsList?.also { newsListView ->
            val adapter = newsListView.adapter
            // An existing TastingNewsAdapter is reused and fully redrawn; otherwise a new adapter
            // is created with its item click listener.
            if (adapter is TastingNewsAdapter) {
                adapter.setData(newsList)
                adapter.notifyDataSetChanged()
            } else {
                TastingNewsAdapter(newsList).also {
                    it.setOnItemClickListener { _, item ->
                        onNewsItemClick(item)
                    }
                    newsListView.adapter = it
                }
            }
        }
    }

    private fun onHeaderClick(view: View) {
        // Passes activity, which may be null, while the card and news handlers use
        // requireActivity.
        CommunityUtil.openCommunity(activity)
    }

    /**
     * Cards and news items both open getTastingDetailUrl for their tastingId; the download button
     * uses getTastingUrl instead.
     */
    private fun onCardClick(card: OperationRecommendCard, view: View) {
        DorbeFenUtil.openDorbeFenPage(
            requireActivity(),
            DorbeFenUtil.getTastingDetailUrl(card.tastingId)
        )
    }

    private fun onOtaPlanClick(view: View) {
        OtaUtil.openOtaPlanPage(activity)
    }

    private fun onNewsItemClick(item: DorbeFenNews) {
        DorbeFenUtil.openDorbeFenPage(
            requireActivity(),
            DorbeFenUtil.getTastingDetailUrl(item.tastingId)
        )
    }

    /**
     * Opens the same OTA plan page as onOtaPlanClick.
     */
    private fun onUpdateClick(view: View) {
        OtaUtil.openOtaPlanPage(activity)
    }

    private fun onDownloadClick(otaState: DorbeFenOtaStateData, view: View) {
        DorbeFenUtil.openDorbeFenPage(
            requireActivity(),
            DorbeFenUtil.getTastingUrl(otaState.tastingId)
        )
    }
}
