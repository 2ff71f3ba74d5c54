/*
 * Builds a preference category whose padding, margins and title color come from XML attributes or
 * theme-dependent fallbacks. The values are read once in the constructor and kept in private
 * fields. On every bind they are passed to a NearPreferenceCategoryDelegate, and the delegate
 * applies them to the view holder. The top padding depends on whether the category is the first
 * one and whether paddingTop was set explicitly. setFirstCategory can change that at runtime, and
 * the change shows on the next bind.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.NearManager
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.Delegates
import com.heytap.nearx.uikit.internal.widget.progress.NearPreferenceCategoryDelegate

/**
 * 可用任意NearPreferenceScreen & NearPreferenceCategory 嵌套的配置分组页面
 */
open class NearPreferenceCategory @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearPreferenceCategoryStyle)
        : PreferenceCategory(context, attrs, defStyleAttr) {

    val proxy: NearPreferenceCategoryDelegate =
        Delegates.createNearPreferenceCategoryDelegateDelegate() as NearPreferenceCategoryDelegate

    private var isFirst: Boolean = false
    private var padding: Int = 0
    private var paddingTop: Int = 0
    private var hasTopPadding: Boolean = false
    private var paddingBottom: Int = 0
    private var paddingStart: Int = 0
    private var paddingEnd: Int = 0
    private var marginStart: Int = 0
    private var marginEnd: Int = 0
    private var textMarginStart: Int = 0
    private var textMarginEnd: Int = 0
    private var allNeedPadding: Boolean = false // 是否需要全部padding

    private var titleTextColor: ColorStateList? = null //分组标题颜色

    init {
        context.obtainStyledAttributes(
            attrs, R.styleable.NearPreferenceCategory,
            defStyleAttr, 0
        ).apply {
            isFirst = getBoolean(R.styleable.NearPreferenceCategory_nxIsFirstCategory, false)
            // The dimension resource id comes from the delegate. The resolved size becomes the
            // first category's top padding when no explicit paddingTop attribute exists.
            padding = context.resources.getDimensionPixelSize(proxy.getPaddingTop())
            paddingTop = getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingTop, 0)
            // This is tracked separately because getDimensionPixelSize returns the default 0
            // either way, so an explicit 0 and an absent attribute would look the same.
            hasTopPadding = hasValue(R.styleable.NearPreferenceCategory_android_paddingTop)
            paddingBottom = getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingBottom, 0)
            paddingStart = getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingStart, 0)
            paddingEnd = getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingEnd, 0)
            // The fallback depends on the active theme: the theme2 margin dimension when
            // NearManager reports theme 2, otherwise the theme1 one.
            marginStart = getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_layout_marginStart, (
                        if (!NearManager.isTheme2()) {
                            context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme1)
                        }
                        else {
                            context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme2)
                        }))
            marginEnd = getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_layout_marginEnd, (
                        if (!NearManager.isTheme2()) {
                            context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme1)
                        }
                        else {
                            context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme2)
                        }))
            // This reads the same layout_marginStart attribute as marginStart. Only the fallback
            // differs: it is always the theme1 margin, whatever the theme.
            textMarginStart = getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_layout_marginStart,
                context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme1))
            textMarginEnd = getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_layout_marginEnd,
                context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme1))
            allNeedPadding = getBoolean(R.styleable.NearPreferenceCategory_nxAllNeedPadding, false)
            // The delegate gets the all-padding flag once, at construction, not on each bind.
            proxy.isNeedPadding(allNeedPadding)
            // nxTextColor wins when present. Otherwise the library's category title color is
            // resolved against the current context theme.
            titleTextColor = if (hasValue(R.styleable.NearPreferenceCategory_nxTextColor)) {
                getColorStateList(R.styleable.NearPreferenceCategory_nxTextColor)
            } else context.resources.getColorStateList(R.color.NXcolor_preference_category_title, context.theme)
        }.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Without an explicit paddingTop, the value is recomputed on every bind. For example, with
        // isFirst true and a resolved padding of 24px, paddingTop becomes 24; with isFirst false
        // it becomes 0.
        if (!hasTopPadding) {
            paddingTop = if (isFirst) padding else 0
        }
        proxy.handleFirstCategory(holder, isFirst, padding)
        proxy.handleDefaultPadding(holder, paddingTop, isFirst)
        proxy.handlePadding(holder, paddingStart, paddingTop, paddingEnd, paddingBottom)
        // The color goes to the delegate only when non-null.
        titleTextColor?.let { proxy.handleTextColor(holder, it) }
        proxy.handleMargin(holder, marginStart, marginEnd, textMarginStart, textMarginEnd)
    }

    /**
     * This does not trigger a rebind, so the new flag takes effect the next time the item is
     * bound.
     */
    fun setFirstCategory(isFirst: Boolean) {
        this.isFirst = isFirst
    }
}
