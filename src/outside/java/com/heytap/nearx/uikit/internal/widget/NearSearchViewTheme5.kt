/*
 * Implements one visual style of a search bar with two states: normal (0), which shows a hint text
 * and a search icon, and edit (1), which shows the inner search view, a cancel button and its
 * divider. initView inflates the layout and applies the styled attributes. After that,
 * runStateChangeAnimation or changeStateWithOutAnimation switches between the states. The
 * inherited state and isAnimating atomics hold the current state and block a second animated
 * switch while one is running. The animated paths run several view animations in parallel and fire
 * the inherited toEdit/toNormal start and end runnables from the cancel button's listener, so
 * those callbacks follow the cancel button's timing. Every view field is lateinit, so initView
 * must run before any other override.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.ChangeTextUtil
import com.heytap.nearx.uikit.utils.NearDrawableUtil
import com.heytap.nearx.uikit.utils.NearViewUtil
import com.heytap.nearx.uikit.widget.NearSearchView

import java.util.ArrayList

/**
 * Here, searchView means the value of getSearchView(), which returns mSearchView, so it reads the
 * same inflated view as mSearchView.
 */
internal class NearSearchViewTheme5 : NearSearchViewDelegate() {
    /**
     * SearchView in edit mode.
     */
    private lateinit var mSearchView: InnerSearchView

    /**
     * Cancel button
     */
    private lateinit var cancelButton: Button

    /**
     * Cancel button left Divider
     */
    private lateinit var mCancelDivider: ImageView

    /**
     * SearchView ,show in hint mode
     */
    private lateinit var hintTextView: TextView

    /**
     * Search icon, displayed in normal mode
     */
    private lateinit var searchIcon: ImageView

    /**
     * Whether the search icon uses the rotation animation instead of a fade
     */
    private var mSearchIconCanAnimate = true

    /**
     * Pivot X used by the search icon rotation animation
     */
    private var mIconTranslation = 0

    /**
     * setListener(null) is needed because a view keeps one ViewPropertyAnimator, and its listener
     * stays set between runs. Without this call, the exit listener could still fire at the end and
     * set the hint GONE again.
     */
    private fun startBackgroundEnterAnimator() {
        hintTextView.alpha = 0f
        hintTextView.visibility = View.VISIBLE
        hintTextView
                .animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(null)
                .start()
    }

    /**
     * The hint becomes GONE only in onAnimationEnd, so it keeps its layout space while it fades.
     */
    private fun startBackgroundExitAnimator() {
        hintTextView
                .animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        hintTextView.visibility = View.GONE
                    }
                })
                .start()
    }

    /**
     * The divider appears at once and is not faded. The edit start and end runnables follow this
     * animation's start and end, so edit-mode callbacks fire over the cancel button's fade-in.
     */
    private fun startCancelButtonEnterAnimator() {
        cancelButton.alpha = 0f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        cancelButton
                .animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        toEditStartRunnable.run()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        toEditEndRunnable.run()
                    }
                })
                .start()
    }

    /**
     * alpha and visibility are reset first because startToNormalAnimator has just made the button
     * and divider INVISIBLE. Without the reset, the fade-out would run on a hidden view.
     */
    private fun startCancelButtonExitAnimator() {
        cancelButton.alpha = 1f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        cancelButton
                .animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        toNormalStartRunnable.run()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        cancelButton.visibility = View.GONE
                        mCancelDivider.visibility = View.GONE
                        toNormalEndRunnable.run()
                    }
                })
                .start()
    }

    /**
     * mIconTranslation is computed once and then reused. A computed 0 cannot be told apart from
     * "not yet computed", so that case is recomputed on each call. Example in LTR: icon left 24
     * gives a pivot of -24, which is 24 px left of the icon's own left edge. Example in RTL:
     * searchView width 1000, icon right 976 and width 24 give 1000 - 976 + 24 = 48.
     */
    private fun startSearchIconEnterAnimator() {
        if (mIconTranslation == 0) {
            mIconTranslation = if (!NearViewUtil.isRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.visibility = View.VISIBLE
        searchIcon.pivotX = mIconTranslation.toFloat()
        // The icon starts turned 80 degrees around the pivot and swings back to 0. The alpha(1f)
        // step also undoes an earlier fade-out.
        searchIcon.rotationY = 80f
        searchIcon
                .animate()
                .setDuration(duration)
                .rotationY(0f)
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // This pins the final rotation at exactly 0 once the swing ends.
                        searchIcon.rotationY = 0f
                    }
                })
                .start()
    }

    /**
     * This mirrors the enter animator and uses the same pivot. It leaves alpha alone and hides the
     * icon with GONE once it has turned 80 degrees.
     */
    private fun startSearchIconExitAnimator() {
        if (mIconTranslation == 0) {
            mIconTranslation = if (!NearViewUtil.isRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.pivotX = mIconTranslation.toFloat()
        searchIcon
                .animate()
                .setDuration(duration)
                .rotationY(80f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.GONE
                    }
                })
                .start()
    }

    /**
     * The pivot and rotation are reset so that an angle left by the rotating path does not stay on
     * the icon during a plain fade.
     */
    private fun startSearchIconFadeInAnimator() {
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.visibility = View.VISIBLE
        searchIcon
                .animate()
                .setDuration(duration)
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.VISIBLE
                    }
                })
                .start()
    }

    /**
     * The icon ends INVISIBLE rather than GONE, so its layout slot stays reserved.
     */
    private fun startSearchIconFadeOutAnimator() {
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon
                .animate()
                .setDuration(duration)
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.INVISIBLE
                    }
                })
                .start()
    }

    /**
     * alpha is set to 0 before the view is made VISIBLE, so the view never flashes at full opacity
     * before the fade starts.
     */
    private fun startSearchViewEnterAnimator() {
        searchView.alpha = 0f
        searchView.visibility = View.VISIBLE
        searchView.animate().alpha(1f).setDuration(duration).start()
    }

    private fun startSearchViewExitAnimator() {
        searchView.alpha = 1f
        searchView.visibility = View.VISIBLE
        searchView.animate().alpha(0f).setDuration(duration).start()
    }

    /**
     * compareAndSet lets only one transition start at a time. A request made while isAnimating is
     * true is dropped, not queued. Nothing in this method sets isAnimating back to false.
     */
    private fun startToEditAnimator() {
        if (!isAnimating.compareAndSet(false, true)) {
            return
        }

        // state is set before any animation starts. A repeated runStateChangeAnimation(1) during
        // the animation therefore returns at once in runStateChangeAnimation.
        state.set(1)
        if (mSearchIconCanAnimate) {
            startSearchIconExitAnimator()
        } else {
            startSearchIconFadeOutAnimator()
        }
        // All four animators start in the same frame with the same duration, so the hint, icon,
        // search view and cancel button cross-fade together.
        startBackgroundExitAnimator()
        startSearchViewEnterAnimator()
        startCancelButtonEnterAnimator()
    }

    private fun startToNormalAnimator() {
        if (!isAnimating.compareAndSet(false, true)) {
            return
        }

        state.set(0)
        cancelButton.visibility = View.INVISIBLE
        mCancelDivider.visibility = View.INVISIBLE
        if (mSearchIconCanAnimate) {
            startSearchIconEnterAnimator()
        } else {
            startSearchIconFadeInAnimator()
        }
        startBackgroundEnterAnimator()
        startSearchViewExitAnimator()
        startCancelButtonExitAnimator()
    }

    /**
     * Every view reference is resolved before the styled attributes are read, because the
     * attribute handling below writes straight into those views.
     */
    @SuppressLint("RestrictedApi")
    override fun <T: ViewGroup> initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, target: T) {
        val view = View.inflate(context, R.layout.nx_search_view_layout_theme1, target)
        mSearchView = view.findViewById(R.id.animated_search_view)
        searchIcon = view.findViewById(R.id.animated_search_icon)
        hintTextView = view.findViewById(R.id.animated_hint)
        cancelButton = view.findViewById(R.id.animated_cancel_button)
        mCancelDivider = view.findViewById(R.id.cancel_divider)

        // defStyleAttr is passed through and defStyleRes is 0, so only the theme attribute and the
        // XML attributes supply values.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)

        if (a.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            searchView.background = NearDrawableUtil.getCompatDrawable(context, a, R.styleable.NearSearchView_nxSearchBackground)
        } else {
            // Without nxSearchBackground, the edit-mode view gets a plain color background instead
            // of a drawable.
            searchView.setBackgroundColor(context.resources.getColor(R.color.NXcolor_search_view_search_background))
        }

        val searchAutoComplete = searchView.getSearchAutoComplete()

        // getSearchAutoComplete() can return null here, so each later use of it in initView is
        // null-guarded.
        if (searchAutoComplete != null) {
            searchAutoComplete.setTextCursorDrawable(R.drawable.nx_cursor_default)
        }

        // The attribute is read in pixels and applied with COMPLEX_UNIT_PX, so the size is not
        // scaled a second time.
        val textSize = a.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize,
                context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
        searchAutoComplete?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        // 调整输入框最大输入距离
        val cancelMarginEnd = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // The end padding equals the cancel margin dimension, so typed text stops short of the
        // cancel button area.
        searchAutoComplete?.setPaddingRelative(0, 0, cancelMarginEnd, 0)
        val textColor = a.getColor(R.styleable.NearSearchView_nxInputTextColor, context.resources.getColor((R.color.NXcolor_search_view_input_text_color)))
        searchAutoComplete?.setTextColor(textColor)
        val hintTextColor =
                a.getColor(R.styleable.NearSearchView_nxInputHintTextColor,
                        context.resources.getColor(R.color.NXcolor_search_view_hint_color))
        searchAutoComplete?.setHintTextColor(hintTextColor)

        var hintColor: ColorStateList? = null
        // If nxNormalHintColor is given, its color list replaces the selector resource. The same
        // list is then used for both the hint color and the text color of the normal-mode hint.
        if (a.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            hintColor = a.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            hintColor =
                    context.resources
                            .getColorStateList(R.color.nx_color_search_view_hint_color_selector)

        }
        hintTextView.setHintTextColor(hintColor)
        hintTextView.setTextColor(hintColor)
        // The current size in px and the system fontScale go to ChangeTextUtil.getSuitableFontSize
        // with level 2, and the result is applied in px. The cancel button below uses the same
        // call.
        val suitableHintFontSize = ChangeTextUtil.getSuitableFontSize(hintTextView.textSize, context.resources.configuration.fontScale, 2)
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, suitableHintFontSize)
        if (a.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
                        hintTextView.setBackgroundDrawable(NearDrawableUtil.getCompatDrawable(context, a,
                                                        R.styleable.NearSearchView_nxNormalBackground))
        } else {
            hintTextView.setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
        }
        if (a.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            // setQueryHint writes to both the normal-mode hint view and the inner search view, so
            // one attribute sets the hint for both states.
            setQueryHint(a.getString(R.styleable.NearSearchView_nxSearchHint))
        }

        if (a.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            searchIcon.setImageDrawable(NearDrawableUtil.getCompatDrawable(context, a,
                            R.styleable.NearSearchView_nxColorSearchIcon))
        } else {
            searchIcon.setImageDrawable(NearDrawableUtil.getCompatDrawable(context, R.drawable.nx_ic_search))
        }
        if (a.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            // The cancel text color changes only when the attribute is present. Otherwise the
            // color from the layout stays.
            cancelButton.setTextColor(a.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
        }
        if (a.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text = a.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }
        val suitableCancelFontSize = ChangeTextUtil.getSuitableFontSize(cancelButton.textSize, context.resources.configuration.fontScale, 2)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, suitableCancelFontSize)
        if (a.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val drawable = NearDrawableUtil.getCompatDrawable(context, a, R.styleable.NearSearchView_nxCancelDivider)
            // A divider attribute that resolves to no drawable leaves the layout's divider in
            // place.
            if (drawable != null) {
                mCancelDivider.setImageDrawable(drawable)
            }
        }

        // The close button is looked up inside the search view. The safe call skips this step when
        // that id is not in the view tree.
        searchView.findViewById<ImageView>(R.id.search_close_btn)?.setImageDrawable(NearDrawableUtil.getCompatDrawable(context,R.drawable.nx_search_clear_selector))

        // Recycle must stay last, because every read from a above it needs the array to still be
        // valid.
        a.recycle()
    }

    override fun isIconCanAnimate(): Boolean {
        return mSearchIconCanAnimate
    }

    /**
     * This sets every property the animators would leave behind, such as alpha, rotation and
     * visibility, without touching isAnimating. It then runs the start and end runnables of the
     * chosen state one after the other.
     */
    override fun changeStateWithOutAnimation(state: Int) {
        if (this.state.get() == state) {
            return
        }
        this.state.set(state)
        if (state == 1) {
            searchView.alpha = 1f
            cancelButton.alpha = 1f
            searchView.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            // The icon is made INVISIBLE rather than GONE, which matches the fade-out path and
            // keeps its layout slot.
            searchIcon.visibility = View.INVISIBLE
            toEditStartRunnable.run()
            toEditEndRunnable.run()
        } else {
            searchView.alpha = 1f
            searchIcon.rotationY = 0f
            searchIcon.alpha = 1f
            hintTextView.alpha = 1f
            // The query is cleared with submit set to false, so returning to normal does not
            // trigger a search.
            searchView.setQuery("", false)
            searchView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            mCancelDivider.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            toNormalStartRunnable.run()
            toNormalEndRunnable.run()
        }
    }

    override fun getSearchView(): InnerSearchView {
        return mSearchView
    }

    override fun setCancelButtonColor(color: Int) {
    cancelButton.setTextColor(color)
}

    /**
     * Only the hint, icon and cancel button change their enabled state. The inner search view is
     * left as it is.
     */
    override fun setEnabled(enabled: Boolean) {
    searchIcon.isEnabled = enabled
    hintTextView.isEnabled = enabled
    cancelButton.isEnabled = enabled
}

    override fun setIconCanAnimate(canAnimate: Boolean) {
    mSearchIconCanAnimate = canAnimate
}

    /**
     * One listener is attached to the hint, the cancel button and the search view's nav button, so
     * the listener must tell the views apart by the View it receives.
     */
    override fun setOnclickListener(listener: View.OnClickListener) {
    hintTextView.isClickable = true
    hintTextView.setOnClickListener(listener)
    cancelButton.setOnClickListener(listener)
    searchView.navButton.isClickable = true
    searchView.navButton.setOnClickListener(listener)
}

    /**
     * Only 0 and 1 are handled. Any other value, or the current state, does nothing.
     */
    override fun runStateChangeAnimation(state: Int) {
        if (this.state.get() == state) {
            return
        }
        when (state) {
            1 -> startToEditAnimator()
            0 -> startToNormalAnimator()
        }

    }

    override fun setQueryHint(hint: CharSequence?) {
    hintTextView.text = hint
    searchView.queryHint = hint
}

    override fun setTextHintColor(color: Int) {
    hintTextView.setTextColor(color)
}

    override fun getDefaultGravity(): Int {
        return Gravity.CENTER_VERTICAL
    }

    override fun setEditHintColor(color: Int) {
        // Unlike initView, this call assumes the auto-complete view exists.
        searchView.getSearchAutoComplete().setHintTextColor(color)
    }

    override fun onSetStyle(style: Int) {
    }

    /**
     * The work is posted so that it runs after layout, when the ActionMenuView has a measured
     * width. A null toolbar or a missing or zero-width menu leaves the margins unchanged.
     */
    override fun onSetupWithToolbar(target: View, toolbar: Toolbar?) {
        target.post {
            toolbar ?: return@post
            val count = toolbar.childCount

            var actionMenuWidth = -1
            for (i in 0 until count) {
                val child = toolbar.getChildAt(i)
                if (child is ActionMenuView) {
                    actionMenuWidth = child.width
                    break
                }
            }

            // 如果存在菜单，则查找它的宽度，然后只在文本视图上设置相应的边距
            if (actionMenuWidth > 0) {
                // Example: a 96 px menu plus 8 px item spacing gives a margin of 104 px. It goes
                // on the right in LTR and on the left in RTL, so the hint does not run under the
                // menu.
                actionMenuWidth += target.resources.getDimensionPixelSize(R.dimen.NXcolor_actionbar_menuitemview_item_spacing)
                val layoutParams = hintTextView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    if (NearViewUtil.isRtl(toolbar)) {
                        layoutParams.leftMargin = actionMenuWidth
                    } else {
                        layoutParams.rightMargin = actionMenuWidth
                    }
                }
                // The params are assigned back so that the changed margin triggers a new layout.
                hintTextView.layoutParams = layoutParams
            }
        }
    }

    override fun addOnStateChangeListener(onStateChangeListener: NearSearchView.OnStateChangeListener) {
        // The list is created on the first add. If it already exists, the listener is appended to
        // it, and duplicates are kept.
        onStateChangeListeners?.add(onStateChangeListener) ?: run {
            onStateChangeListeners = ArrayList()
            onStateChangeListeners!!.add(onStateChangeListener)
        }
    }

    override fun addOnAnimationListener(listener: NearSearchView.OnAnimationListener) {
        // A single listener is stored, so each call replaces the one before.
        onAnimationListener = listener
    }

    override fun onHideInToolbar(style: Int) {
    setSearchAutoCompleteUnFocus()
}

    override fun onShowInToolbar(style: Int) {
    // The cancel button and divider are shown here only for style 1. Other styles leave them as
    // they are.
    if (style == 1) {
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
    }
}
}
