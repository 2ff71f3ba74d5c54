/*
 * Builds a questionnaire banner card with an icon, a text line and two buttons, whose texts, icon
 * and colors come from a SpaceDataEntity and CdpConfig, and passes clicks back to the CdpEngine.
 * initView must run first, because it inflates the layout, fills the lateinit view fields that
 * bindData and updateTheme use, and applies the layout style from CdpConfig. bindData then keeps
 * the image and color info in fields so that updateTheme can recompute the light or dark colors
 * and the icon when the theme changes. Each color helper takes the configured dark or light value
 * for the current mode and otherwise falls back to a color resource.
 */
package app.banner

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.cdp.CdpConfig
import com.oplus.questionnaire.core.CdpEngine
import com.oplus.questionnaire.data.bean.CardColorInfo
import com.oplus.questionnaire.data.bean.CardStyleInfo
import com.oplus.questionnaire.data.bean.ImageInfo
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import questionnaire.DarkModeUtil
import questionnaire.QuestionnaireLog
import resources.R
import ui.ripple.RippleBackground

class QuestionnaireCardView(
    override val context: Context,
    private val spaceService: CdpEngine
) : BaseComponent(context) {

    /**
     * Assigned in initView; reading it before that throws UninitializedPropertyAccessException.
     */
    override lateinit var view: View

    private lateinit var contentContainer: RelativeLayout

    private lateinit var questionnaireCardIcon: ImageView

    private lateinit var questionnaireCardContent: TextView

    private lateinit var questionnaireCardIgnoreBtn: TextView

    private lateinit var questionnaireCardDoActionBtn: TextView

    private var cardStyleInfo: CardStyleInfo? = null

    /**
     * Set by bindData and read by refreshIcon; it stays null until data is bound.
     */
    private var imageInfo: ImageInfo? = null

    /**
     * Null until bindData runs, so an updateTheme call before then uses the default color
     * resources for every element.
     */
    private var cardColorInfo: CardColorInfo? = null

    override fun initView(listener: BannerListener) {
        QuestionnaireLog.debug("CardView", "initView")
        this.listener = listener
        // Inflated with a null parent, so no container supplies the card root's layout params
        // here.
        view = LayoutInflater.from(context).inflate(R.layout.questionnaire_card_layout, null)
        contentContainer = view.findViewById(R.id.icon_and_content_container)
        questionnaireCardIcon = view.findViewById(R.id.icon)
        questionnaireCardContent = view.findViewById(R.id.content)
        questionnaireCardIgnoreBtn = view.findViewById(R.id.ignore)
        questionnaireCardDoActionBtn = view.findViewById(R.id.action)
        RippleBackground.Helper.setRippleBackground(questionnaireCardIgnoreBtn)
        RippleBackground.Helper.setRippleBackground(questionnaireCardDoActionBtn)

        // A failure while styling, such as a ClassCastException from the margin cast in
        // applyCardStyle, is only logged. The layout's default gravity and sizes stay in place and
        // the card is still usable.
        try {
            applyCardStyle()
        } catch (e: Throwable) {
            QuestionnaireLog.error("CardView", "initView, e:$e")
        }
    }

    override fun bindData(data: SpaceDataEntity?) {
        QuestionnaireLog.debug("CardView", "bindData")
        if (data == null) {
            return
        }
        // Returning here, or earlier on null data, leaves the previously bound texts, icon and
        // click listeners unchanged.
        val content = data.convertContent() ?: return
        val imageInfo = content.getImageInfo("image_bg")
        val contentTextInfo = content.getTextInfo("desc")
        val ignoreButtonTextInfo = content.getTextInfo("btnClose")
        val actionButtonTextInfo = content.getTextInfo("btnJump")

        // Stored in a field so updateTheme can re-pick light or dark colors later without the data
        // entity.
        cardColorInfo = CdpConfig.cardColorInfo

        spaceService.setLocalizedText(questionnaireCardContent, contentTextInfo?.text)
        spaceService.setLocalizedText(questionnaireCardDoActionBtn, actionButtonTextInfo?.text)
        spaceService.setLocalizedText(questionnaireCardIgnoreBtn, ignoreButtonTextInfo?.text)

        // Icon
        this.imageInfo = imageInfo
        refreshIcon()

        // Each bind replaces the listeners, so a click always reports the most recently bound
        // entity.
        questionnaireCardDoActionBtn.setOnClickListener {
            onActionClick(it, data)
        }
        setButtonTextColor(
            questionnaireCardDoActionBtn,
            cardColorInfo?.cardActionLightColor,
            cardColorInfo?.cardActionDarkColor
        )

        questionnaireCardIgnoreBtn.setOnClickListener {
            onIgnoreClick(it, data)
        }
        setButtonTextColor(
            textView = questionnaireCardIgnoreBtn,
            lightColor = cardColorInfo?.cardIgnoreLightColor,
            darkColor = cardColorInfo?.cardIgnoreDarkColor
        )

        // Content
        setContentTextColor(
            lightColor = cardColorInfo?.cardContentLightColor,
            darkColor = cardColorInfo?.cardContentDarkColor
        )

        // background
        setCardBackground(view, cardColorInfo)
    }

    override fun updateTheme() {
        setButtonTextColor(
            questionnaireCardDoActionBtn,
            cardColorInfo?.cardActionLightColor,
            cardColorInfo?.cardActionDarkColor
        )
        setButtonTextColor(
            textView = questionnaireCardIgnoreBtn,
            lightColor = cardColorInfo?.cardIgnoreLightColor,
            darkColor = cardColorInfo?.cardIgnoreDarkColor
        )
        setContentTextColor(
            lightColor = cardColorInfo?.cardContentLightColor,
            darkColor = cardColorInfo?.cardContentDarkColor
        )
        // background
        setCardBackground(view, cardColorInfo)

        refreshIcon()
    }

    /**
     * Dark mode uses cardBgDarkColor when it is set and light mode uses cardBgLightColor. A
     * missing value for the current mode falls back to R.color.card_background, not to the other
     * mode's color.
     */
    fun setCardBackground(view: View, extraInfo: CardColorInfo?) {
        var bgColor: Int? = null
        val isDarkMode = DarkModeUtil.isDarkMode()
        if (isDarkMode && extraInfo?.cardBgDarkColor != null) {
            bgColor = extraInfo.cardBgDarkColor
        } else if (!isDarkMode && extraInfo?.cardBgLightColor != null) {
            bgColor = extraInfo.cardBgLightColor
        } else {
            bgColor = context.getColor(R.color.card_background)
        }
        bgColor?.let {
            view.setBackgroundColor(it)
        }
    }

    private fun setButtonTextColor(textView: TextView, lightColor: Int?, darkColor: Int?) {
        var textColor: Int? = null
        val isDarkMode = DarkModeUtil.isDarkMode()
        // Example: in dark mode with darkColor null and lightColor set, textColor ends up null and
        // the button gets R.color.card_button_text. The light color is never used as a dark
        // fallback.
        if (isDarkMode && darkColor != null) {
            textColor = darkColor
        } else if (!isDarkMode && lightColor != null) {
            textColor = lightColor
        } else {
            textColor = null
        }

        // null means no configured color, fall back to the default resource
        if (textColor != null) {
            textView.setTextColor(textColor)
        } else {
            textView.setTextColor(context.getColor(R.color.card_button_text))
        }
    }

    /**
     * Makes the same dark or light choice as setButtonTextColor, but only for the content text,
     * and falls back to R.color.card_content_text.
     */
    private fun setContentTextColor(lightColor: Int?, darkColor: Int?) {
        var textColor: Int? = null
        val isDarkMode = DarkModeUtil.isDarkMode()
        if (isDarkMode && darkColor != null) {
            textColor = darkColor
        } else if (!isDarkMode && lightColor != null) {
            textColor = lightColor
        } else {
            textColor = context.getColor(R.color.card_content_text)
        }
        questionnaireCardContent.setTextColor(textColor)
    }

    private fun applyCardStyle() {
        cardStyleInfo = CdpConfig.cardStyleInfo

        // Only the codes 13, 14 and 15 change the container's gravity; any other value, or null,
        // keeps the gravity set in the layout.
        cardStyleInfo?.contentGravity?.let {
            when (it) {
                13 -> contentContainer.gravity = Gravity.CENTER
                14 -> contentContainer.gravity = Gravity.CENTER_HORIZONTAL
                15 -> contentContainer.gravity = Gravity.CENTER_VERTICAL
            }
        }

        // icon style
        val iconLayoutParams = questionnaireCardIcon.layoutParams
        // Only configured dimensions overwrite the inflated ones; assigning the params back on the
        // next step makes the view pick up the change.
        cardStyleInfo?.iconWidth?.let { iconLayoutParams.width = it }
        cardStyleInfo?.iconHeight?.let { iconLayoutParams.height = it }
        questionnaireCardIcon.layoutParams = iconLayoutParams

        // content style
        cardStyleInfo?.textContentMarginStart?.let {
            (questionnaireCardContent.layoutParams as ViewGroup.MarginLayoutParams).marginStart = it
            // Assigning the changed params back through the setter makes the view request a new
            // layout with the new start margin.
            questionnaireCardContent.layoutParams = questionnaireCardContent.layoutParams
        }
    }

    private fun refreshIcon() {
        QuestionnaireLog.debug("CardView", "refreshImageViewIcon")
        val isDarkMode = DarkModeUtil.isDarkMode()
        val iconUrl: String?
        if (isDarkMode) {
            // In dark mode an empty or missing darkPicUrl falls back to picUrl. Light mode always
            // uses picUrl, which is null before bindData has run.
            if (imageInfo?.darkPicUrl?.isNotEmpty() == true) {
                iconUrl = imageInfo?.darkPicUrl
            } else {
                iconUrl = imageInfo?.picUrl
            }
        } else {
            iconUrl = imageInfo?.picUrl
        }
        loadImage(questionnaireCardIcon, iconUrl)
    }

    /**
     * Passes the clicked view's own context, not the context given to the constructor.
     */
    private fun onActionClick(view: View, data: SpaceDataEntity) {
        spaceService.performJumpClick(view.context, data)
    }

    private fun onIgnoreClick(view: View, data: SpaceDataEntity) {
        spaceService.performIgnoreClick(view.context, data)
    }

}
