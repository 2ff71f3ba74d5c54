/*
 * Shows a banner in one of two layouts: an image-only layout when the content type is "Banner1",
 * and an icon-plus-text layout for any other type. initView inflates the layout and applies sizes
 * and alignment from CdpConfig.bannerStyleInfo. bindData then reads the content entity, stores the
 * image info, text colors and layout flag, and sends close and body clicks to the engine.
 * updateTheme reuses those stored fields to repaint colors, background and image after a light or
 * dark switch. The call order is therefore initView, then bindData, then updateTheme.
 */
package app.banner

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.cdp.CdpConfig
import com.oplus.questionnaire.R
import com.oplus.questionnaire.core.CdpEngine
import com.oplus.questionnaire.data.bean.BannerColorInfo
import com.oplus.questionnaire.data.bean.BannerStyleInfo
import com.oplus.questionnaire.data.bean.ImageInfo
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import questionnaire.DarkModeUtil
import questionnaire.QuestionnaireLog

class BannerView(override val context: Context, val spaceService: CdpEngine) :
    BaseComponent(context) {

    /**
     * These views are bound only in initView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var view: View
    lateinit var container: View
    lateinit var closeAButton: ImageView
    lateinit var closeBButton: View
    lateinit var closeContainer: ViewGroup
    lateinit var imageBannerView: ImageView
    lateinit var iconView: ImageView
    lateinit var titleView: TextView
    lateinit var descView: TextView
    lateinit var textContainerView: RelativeLayout
    lateinit var contentTextView: LinearLayout

    /**
     * Kept from bindData so updateTheme can recompute colors and the image URL without the content
     * entity.
     */
    var colorInfo: BannerColorInfo? = null
    var styleInfo: BannerStyleInfo? = null
    var bannerOneStyle = false
    var titleColor: String? = null
    var descColor: String? = null
    var imageInfo: ImageInfo? = null

    override fun initView(listener: BannerListener) {
        this.listener = listener
        QuestionnaireLog.debug(TAG, "initView")

        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the caller attaches view itself.
        view = inflater.inflate(R.layout.banner_layout, null)
        container = view.findViewById(R.id.banner_container)
        closeContainer = view.findViewById(R.id.close_container)
        closeAButton = view.findViewById(R.id.banner_A_close)
        closeBButton = view.findViewById(R.id.banner_B_close)
        imageBannerView = view.findViewById(R.id.img_banner)
        iconView = view.findViewById(R.id.banner_icon)
        titleView = view.findViewById(R.id.banner_title)
        descView = view.findViewById(R.id.banner_content)
        textContainerView = view.findViewById(R.id.banner_text_container)
        contentTextView = view.findViewById(R.id.banner_text)

        // A failing cast or number conversion stops the remaining style steps; it is only logged,
        // and the layout's defaults stay for whatever was not yet applied.
        try {
            applyStyle()
        } catch (t: Throwable) {
            QuestionnaireLog.error(TAG, "initView, e:$t")
        }
    }

    override fun bindData(spaceData: SpaceDataEntity?) {
        QuestionnaireLog.debug(TAG, "bindData")
        // Null data leaves the views as they are and sets no click listeners.
        if (spaceData == null) {
            return
        }
        val contentInfo = spaceData.convertContent() ?: return
        val imageInfo = contentInfo.getImageInfo("image_bg")
        val titleInfo = contentInfo.getTextInfo("title")
        val descInfo = contentInfo.getTextInfo("desc")
        colorInfo = CdpConfig.bannerColorInfo
        // Only the exact type "Banner1" picks the image-only layout; any other value, including
        // null, picks icon-and-text.
        bannerOneStyle = contentInfo.type == "Banner1"

        this.imageInfo = imageInfo
        // refreshImageIcon reads imageInfo and bannerOneStyle, so both must be set before this
        // call.
        refreshImageIcon()

        spaceService.setLocalizedText(titleView, titleInfo?.text)
        spaceService.setLocalizedText(descView, descInfo?.text)
        closeContainer.visibility = if (contentInfo.isCloseBtn) View.VISIBLE else View.GONE
        titleColor = titleInfo?.color
        descColor = descInfo?.color
        applyTextColor(titleView, colorInfo?.bannerTitleLightColor,
            colorInfo?.bannerTitleDarkColor, titleColor)
        applyTextColor(descView, colorInfo?.bannerDescLightColor,
            colorInfo?.bannerDescDarkColor, descColor)

        // Each bindData call replaces both listeners, and they capture the latest spaceData.
        closeContainer.setOnClickListener { spaceService.performIgnoreClick(context, spaceData) }
        container.setOnClickListener { spaceService.performJumpClick(context, spaceData) }
    }

    override fun updateTheme() {
        applyTextColor(titleView, colorInfo?.bannerTitleLightColor,
            colorInfo?.bannerTitleDarkColor, titleColor)
        applyTextColor(descView, colorInfo?.bannerDescLightColor,
            colorInfo?.bannerDescDarkColor, descColor)
        // The background and close icon belong only to the text layout; the close icon is reset to
        // its default first so that a style drawable, if present, replaces it.
        if (!bannerOneStyle) {
            applyBackground(view, CdpConfig.bannerColorInfo)
            closeAButton.setImageDrawable(context.applicationContext.getDrawable(R.drawable.close_icon))
            setCloseAButtonDrawable()
        }
        refreshImageIcon()
    }

    /**
     * The configured color for the current mode wins, and the light color is never used in dark
     * mode. For example, in dark mode with no dark color, the default resource color is used.
     */
    fun applyBackground(view: View, colorInfo: BannerColorInfo?) {
        val isDarkMode = DarkModeUtil.isDarkMode()
        var bgColor = context.getColor(R.color.banner_bg_default)
        val darkColor = colorInfo?.bannerBgDarkColor
        val lightColor = colorInfo?.bannerBgLightColor
        if (isDarkMode && darkColor != null) {
            bgColor = darkColor
        } else if (!isDarkMode && lightColor != null) {
            bgColor = lightColor
        }
        view.setBackgroundColor(bgColor)
    }

    /**
     * In light mode, lightColor is used, or the parsed colorString if lightColor is null. In dark
     * mode, darkColor is used, or the parsed colorString if darkColor is null. A string that
     * parseColor rejects becomes null through runCatching and leads to the default color below.
     */
    fun applyTextColor(
        view: TextView,
        lightColor: Int?,
        darkColor: Int?,
        colorString: String?
    ) {
        val isDarkMode = DarkModeUtil.isDarkMode()
        var textColor = lightColor
        if (isDarkMode && darkColor != null) {
            textColor = darkColor
        } else if (isDarkMode || textColor == null) {
            textColor = colorString?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        }
        // This branch resets only the view that was passed, so a color already set on the other
        // text is kept.
        if (textColor == null) {
            // No usable color: fall back to the default color for this text
            view.setTextColor(context.getColor(
                if (view === titleView) R.color.banner_title_default else R.color.banner_desc_default))
            return
        }
        view.setTextColor(textColor)
    }

    fun applyStyle() {
        styleInfo = CdpConfig.bannerStyleInfo
        // contentGravity is used as a RelativeLayout rule verb; only the two centering rules also
        // set the container's child gravity, and any other rule leaves it unchanged.
        styleInfo?.contentGravity?.let {
            val alignRule = it.toInt()
            val rLp = (textContainerView.layoutParams as RelativeLayout.LayoutParams)
            // addRule adds to the rules already present, so calling applyStyle again keeps the
            // earlier rules.
            rLp.addRule(alignRule)
            textContainerView.layoutParams = rLp

            if (alignRule == RelativeLayout.CENTER_IN_PARENT) {
                textContainerView.gravity = Gravity.CENTER
            } else if (alignRule == RelativeLayout.CENTER_HORIZONTAL) {
                textContainerView.gravity = Gravity.CENTER_HORIZONTAL
            }
        }

        styleInfo?.bgImgHeight?.run {
            val rLp = (imageBannerView.layoutParams as RelativeLayout.LayoutParams)
            // The size values are used directly as pixel sizes, with no density scaling.
            rLp.height = this.toInt()
            imageBannerView.layoutParams = rLp
        }
        // Width and height are set separately, so a style may override only one of them.
        val iconLp = iconView.layoutParams
        styleInfo?.iconWidth?.let {
            iconLp.width = it.toInt()
        }
        styleInfo?.iconHeight?.let {
            iconLp.height = it.toInt()
        }
        iconView.layoutParams = iconLp
        setCloseAButtonDrawable()

        styleInfo?.textMargin?.run {
            // This cast requires descView to sit inside a LinearLayout; if it does not, initView
            // catches the exception and the start margin below is not applied.
            val rlp = (descView.layoutParams as LinearLayout.LayoutParams)
            rlp.topMargin = this.toInt()
            descView.layoutParams = rlp
        }
        styleInfo?.textContentMarginStart?.run {
            val mlp = (contentTextView.layoutParams as ViewGroup.MarginLayoutParams)
            mlp.marginStart = this.toInt()
            contentTextView.layoutParams = mlp
        }
    }

    fun refreshImageIcon() {
        QuestionnaireLog.debug(TAG, "refreshImageViewIcon")
        val isDarkMode = DarkModeUtil.isDarkMode()
        // In dark mode, darkPicUrl is used unless it is null or empty, in which case picUrl is
        // used; with no image info, the URL is empty and loadImage does nothing.
        val url = (if (isDarkMode) {
            val darkUrl = imageInfo?.darkPicUrl
            if (darkUrl?.isNotEmpty() != true) imageInfo?.picUrl else darkUrl
        } else {
            imageInfo?.picUrl
        }) ?: ""

        // Each layout shows its own close button, so switching between them also switches which
        // close view is visible.
        if (bannerOneStyle) {
            imageBannerView.visibility = View.VISIBLE
            textContainerView.visibility = View.GONE
            closeBButton.visibility = View.VISIBLE
            closeAButton.visibility = View.GONE
            loadImage(imageBannerView, url)
        } else {
            imageBannerView.visibility = View.GONE
            textContainerView.visibility = View.VISIBLE
            closeAButton.visibility = View.VISIBLE
            closeBButton.visibility = View.GONE
            loadImage(iconView, url)
            // The background is repainted on every refresh so that it follows the current mode.
            applyBackground(view, CdpConfig.bannerColorInfo)
        }
    }

    fun setCloseAButtonDrawable() {
        val logTag = "setCloseAButtonDrawable"
        // The style drawable is optional; a failure while setting it is only logged and the
        // current icon stays.
        runCatching {
            styleInfo?.closeDrawable?.run { closeAButton.setImageDrawable(this) }
        }.onFailure {
            QuestionnaireLog.error(TAG, "$logTag, e:$it")
        }
    }

    companion object {
        private const val TAG = "BannerView"
    }
}
