/*
 * Builds and drives a search bar that switches between a normal state (style 0) and an edit state
 * (style 1). In the normal state a hint label and a search icon are shown; in the edit state the
 * InnerSearchView, its cancel button and the divider are shown. initView inflates the layout,
 * looks up the child views and styles them from the NearSearchView attributes, so it must run
 * before any other method touches the lateinit fields. runStateChangeAnimation moves between the
 * states with ViewPropertyAnimator fades and flips, while changeStateWithOutAnimation sets the
 * final look at once. Both record the target in the shared state holder and run the base class's
 * matching start and end runnables.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.ChangeTextUtil
import com.heytap.nearx.uikit.utils.NearDrawableUtil
import com.heytap.nearx.uikit.utils.NearViewUtil
import com.heytap.nearx.uikit.widget.NearSearchView

class NearSearchViewTheme3: NearSearchViewDelegate() {

    /**
     * Pivot offset for the icon flip, in pixels. It is computed from laid-out positions on the
     * first flip and reused while it is nonzero.
     */
    private var mIconTranslation: Int = 0
    /**
     * When false, transitions fade the icon instead of flipping it about the Y axis; the flag is
     * read each time a transition starts.
     */
    private var mSearchIconCanAnimate = true

    /**
     * Set by initView; reading any of these views before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchIcon: ImageView
    private lateinit var hintTextView: TextView
    private lateinit var mSearchView: InnerSearchView
    private lateinit var cancelButton: Button
    private lateinit var mCancelDivider: ImageView

    override fun <T : ViewGroup> initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, viewGroup: T) {

        // With viewGroup as the root, the inflated views are attached to it and the root is
        // returned, so the lookups below search the whole host.
        val contentView = View.inflate(context, R.layout.nx_search_view_layout_theme3, viewGroup)

        mSearchView = (contentView.findViewById<View>(R.id.animated_search_view) as InnerSearchView)
        searchIcon = (contentView.findViewById<View>(R.id.animated_search_icon) as ImageView)
        hintTextView = (contentView.findViewById<View>(R.id.animated_hint) as TextView)
        cancelButton = (contentView.findViewById<View>(R.id.animated_cancel_button) as Button)
        mCancelDivider = (contentView.findViewById<View>(R.id.cancel_divider) as ImageView)

        // Every read below falls back to a resource default, or keeps the layout's value, when its
        // attribute is absent; the array is recycled at the end of this method.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)

        if (a.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            mSearchView.background = NearDrawableUtil.getCompatDrawable(context, a,
                    R.styleable.NearSearchView_nxSearchBackground)
        } else {
            val searchViewBackground = context.resources
                    .getColor(R.color.NXcolor_search_view_search_background)
            mSearchView.setBackgroundColor(searchViewBackground)
        }

        // searchAutoComplete is treated as nullable here, so each styling call on it is skipped
        // when it is null.
        val searchEditFrame = mSearchView.searchAutoComplete
        searchEditFrame?.setTextCursorDrawable(R.drawable.nx_cursor_default)
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it by density a second time.
        var textSize = a.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize,
                context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
        searchEditFrame?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        var margin = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // Relative padding puts the cancel-margin gap at the end edge, which is the right in LTR
        // and the left in RTL.
        searchEditFrame?.setPaddingRelative(0, 0, margin, 0)

        val color = a.getColor(R.styleable.NearSearchView_nxInputTextColor,
                context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
        searchEditFrame?.setTextColor(color)

        val hintColor = a.getColor(R.styleable.NearSearchView_nxInputHintTextColor,
                context.resources.getColor(R.color.NXcolor_search_view_hint_color))
        searchEditFrame?.setHintTextColor(hintColor)

        // One color state list serves as both the text color and the hint color, so the label
        // looks the same whether it shows text or hint.
        val normalHint = if (a.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            a.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
        }
        hintTextView.setHintTextColor(normalHint)
        hintTextView.setTextColor(normalHint)
        // The label's current pixel size comes from the layout; it is passed with the font scale
        // and level 2 to ChangeTextUtil, and the result is applied back in pixels.
        var hintTextSize = hintTextView.textSize
        hintTextSize = ChangeTextUtil.getSuitableFontSize(hintTextSize, context.resources.configuration.fontScale, 2)
            .toFloat()
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize)

        if (a.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            hintTextView.background = NearDrawableUtil.getCompatDrawable(context, a,
                    R.styleable.NearSearchView_nxNormalBackground)
        }

        // Going through setQueryHint gives the label and the search view the same hint.
        if (a.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            setQueryHint(a.getString(R.styleable.NearSearchView_nxSearchHint))
        }

        if (a.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            searchIcon.setImageDrawable(NearDrawableUtil.getCompatDrawable(context, a,
                    R.styleable.NearSearchView_nxColorSearchIcon))
        } else {
            searchIcon.setImageDrawable(NearDrawableUtil.getCompatDrawable(context,
                    R.drawable.nx_ic_search))
        }

        // Without this attribute the button keeps its layout color; the 0 fallback is never
        // reached because hasValue is checked first.
        if (a.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            cancelButton.setTextColor(a.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
        }

        if (a.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text = a.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }
        var cancelTextSize = cancelButton.getTextSize()
        cancelTextSize = ChangeTextUtil.getSuitableFontSize(cancelTextSize, context.resources.configuration.fontScale, 2)
            .toFloat()
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelTextSize)

        // A null drawable leaves the divider's layout image in place.
        if (a.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val divideDrawable = NearDrawableUtil.getCompatDrawable(context, a,
                    R.styleable.NearSearchView_nxCancelDivider)
            if (divideDrawable != null) {
                mCancelDivider.setImageDrawable(divideDrawable)
            }

        }

        // The inner search view's close button gets the delete icon; the nullable cast lets a
        // layout without that button skip this.
        val imageView = mSearchView.findViewById<View>(R.id.search_close_btn) as ImageView?
        if (imageView != null) {
            imageView.setImageDrawable(
                    NearDrawableUtil.getCompatDrawable(context,
                            R.drawable.nx_color_edit_text_delete_icon_normal))
        }
        a.recycle()
    }

    /**
     * Style has no effect in this theme.
     */
    override fun onSetStyle(style: Int) {}

    override fun setTextHintColor(@ColorInt color: Int) {
        hintTextView.setTextColor(color)
    }

    override fun setCancelButtonColor(@ColorInt color: Int) {
        cancelButton.setTextColor(color)
    }

    /**
     * This colors the edit field's hint, whereas setTextHintColor colors the normal-state label's
     * text.
     */
    override fun setEditHintColor(@ColorInt color: Int) {
        searchView.searchAutoComplete.setHintTextColor(color)
    }

    override fun getSearchView(): InnerSearchView {
        return mSearchView
    }

    /**
     * The hint is set on both the normal-state label and the edit-state search view, so its text
     * stays the same across a switch.
     */
    override fun setQueryHint(hint: CharSequence?) {
        hintTextView.text = hint
        searchView.queryHint = hint
    }

    /**
     * Only style 1 reveals the cancel button and divider; any other value leaves their visibility
     * as it is.
     */
    override fun onShowInToolbar(style: Int) {
        if (style == 1) {
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
        }
    }

    /**
     * The style argument is ignored; hiding only clears the edit field's focus.
     */
    override fun onHideInToolbar(style: Int) {
        setSearchAutoCompleteUnFocus()
    }

    /**
     * Replaces any earlier listener, so only one is kept.
     */
    override fun addOnAnimationListener(onAnimationLisenter: NearSearchView.OnAnimationListener) {
        onAnimationListener = onAnimationLisenter
    }

    /**
     * The list is created on the first add; duplicates are not filtered.
     */
    override fun addOnStateChangeListener(onStateChangeListener: NearSearchView.OnStateChangeListener) {
        val listeners = onStateChangeListeners
        if (listeners != null) {
            listeners.add(onStateChangeListener)
        } else {
            val list = ArrayList<NearSearchView.OnStateChangeListener>()
            onStateChangeListeners = list
            list.add(onStateChangeListener)
        }
    }

    override fun setIconCanAnimate(iconCanAnimate: Boolean) {
        mSearchIconCanAnimate = iconCanAnimate
    }

    override fun isIconCanAnimate(): Boolean {
        return mSearchIconCanAnimate
    }

    /**
     * One listener serves the label, the cancel button and the nav button, so callers tell them
     * apart by the clicked view. The label and nav button are made clickable explicitly so they
     * report clicks.
     */
    override fun setOnclickListener(l: View.OnClickListener) {
        hintTextView.isClickable = true
        hintTextView.setOnClickListener(l)
        cancelButton.setOnClickListener(l)
        val imgSeartchVuew = searchView.navButton
        imgSeartchVuew.isClickable = true
        imgSeartchVuew.setOnClickListener(l)
    }

    /**
     * use animation to chang the state of toolbarsearch
     * @param style change to this style
     */
    override fun runStateChangeAnimation(style: Int) {
        // Requesting the current style does nothing, so no animation runs and no runnable fires.
        if (state.get() == style) return
        // Style values other than 0 and 1 are ignored.
        if (style == 1) {
            startToEditAnimator()
        } else if (style == 0) {
            startToNormalAnimator()
        }
    }

    /**
     * change the state of toolbarsearch
     *
     * @param style change to this style
     */
    override fun changeStateWithOutAnimation(style: Int) {
        // Unlike the animated path, the state is set here at once and isAnimating is neither
        // checked nor changed.
        if (state.get() == style) return
        state.set(style)
        if (style == 1) {
            run {
                searchView.alpha = 1f
                cancelButton.alpha = 1f
                searchView.visibility = View.VISIBLE
                cancelButton.visibility = View.VISIBLE
                mCancelDivider.visibility = View.VISIBLE
                hintTextView.visibility = View.GONE
                searchIcon.visibility = View.INVISIBLE
                // The start and end runnables run back to back, synchronously, so listeners see
                // the same order as in the animated path within one call.
                getToEditStartRunnable().run()
                getToEditEndRunnable().run()
            }
        } else {
            searchView.alpha = 1f
            searchIcon.rotationY = 0f
            searchIcon.alpha = 1f
            hintTextView.alpha = 1f
            // The query is cleared without submitting, so returning to normal leaves an empty
            // field for the next edit.
            searchView.setQuery("", false)
            searchView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            mCancelDivider.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            getToNormalStartRunnable().run()
            getToNormalEndRunnable().run()
        }


    }

    /**
     * Only the icon, label and cancel button are toggled; the search view keeps its enabled state.
     */
    override fun setEnabled(enable: Boolean) {
        searchIcon.isEnabled = enable
        hintTextView.isEnabled = enable
        cancelButton.isEnabled = enable
    }

    override fun onSetupWithToolbar(toolbar: View, mToolbar: Toolbar?) {
        // Posting defers the work until after layout, so the ActionMenuView already has a measured
        // width.
        toolbar.post(object : Runnable {
            override fun run() {
                if (mToolbar == null) return
                val childCount = mToolbar.getChildCount()
                // Stays -1 when the toolbar has no ActionMenuView child and becomes 0 when that
                // child is not yet measured; both leave the label's margin unchanged.
                var menuWidth = -1
                for (i in 0 until childCount) {
                    val child = mToolbar.getChildAt(i)
                    if (child is ActionMenuView) {
                        menuWidth = child.getWidth()
                        break
                    }
                }
                if (menuWidth > 0) {
                    val extraMargin = toolbar.resources
                            .getDimensionPixelSize(R.dimen.NXcolor_actionbar_menuitemview_item_spacing)
                    // For example, a 120px menu plus 8px spacing gives a 128px margin. It goes on
                    // the right in LTR or the left in RTL, keeping the label clear of the menu.
                    val totalMargin = menuWidth + extraMargin
                    val layoutParams = hintTextView.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        if (NearViewUtil.isRtl(mToolbar)) {
                            (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = totalMargin
                        } else {
                            (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = totalMargin
                        }
                    }
                    // Assigning layoutParams again requests a new layout, so the changed margin
                    // takes effect.
                    hintTextView.layoutParams = layoutParams
                }
            }
        })
    }

    /***********************************动画效果集合区*****************START********************** */

    override fun getDefaultGravity(): Int {
        return Gravity.CENTER_VERTICAL
    }

    private fun startToNormalAnimator() {
        // compareAndSet starts the transition only if isAnimating was false and marks it true in
        // one atomic step; a call made while it is true returns without changing state.
        if (!isAnimating.compareAndSet(false, true)) {
            return
        }
        // The state is set at the start, so during the animation state.get() already reports the
        // target and runStateChangeAnimation treats a repeat request as a no-op.
        state.set(0)
        cancelButton.visibility = View.INVISIBLE
        mCancelDivider.visibility = View.INVISIBLE

        // This picks the flip or the fade for the icon; the other views always fade.
        if (mSearchIconCanAnimate) {
            startSearchIconEnterAnimator()
        } else {
            startSearchIconFadeInAnimator()
        }
        startBackgroundEnterAnimator()
        startSearchViewExitAnimator()
        startCancelButtonExitAnimator()
    }

    private fun startToEditAnimator() {
        if (!isAnimating.compareAndSet(false, true)) {
            return
        }
        // The edit target is recorded before any view changes, matching startToNormalAnimator.
        state.set(1)
        if (mSearchIconCanAnimate) {
            startSearchIconExitAnimator()
        } else {
            startSearchIconFadeOutAnimator()
        }
        startBackgroundExitAnimator()
        startSearchViewEnterAnimator()
        startCancelButtonEnterAnimator()
    }

    private fun startBackgroundEnterAnimator() {
        // The label restarts from alpha 0. setListener(null) matters because ViewPropertyAnimator
        // keeps its last listener, and the exit listener would otherwise hide the label again when
        // this fade ends.
        hintTextView.setAlpha(0f)
        hintTextView.setVisibility(View.VISIBLE)
        hintTextView.animate().alpha(1f).setDuration(duration).setListener(null).start()
    }

    private fun startBackgroundExitAnimator() {
        // Making the label GONE at the end removes it from layout and clicks once it is fully
        // transparent.
        hintTextView.animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                hintTextView.visibility = View.GONE
            }
        }).start()
    }

    private fun startSearchViewEnterAnimator() {
        // Alpha is reset before animating, so the fade always starts from a known value even if an
        // earlier animation was cut short.
        searchView.alpha = 0f
        searchView.visibility = View.VISIBLE
        searchView.animate().alpha(1f).setDuration(duration).start()
    }

    private fun startSearchViewExitAnimator() {
        // The exit leaves the search view VISIBLE at alpha 0 rather than GONE.
        searchView.alpha = 1f
        searchView.visibility = View.VISIBLE
        searchView.animate().alpha(0f).setDuration(duration).start()
    }


    private fun startCancelButtonEnterAnimator() {
        cancelButton.alpha = 0f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        // The toEdit start and end callbacks hang on the cancel button's animation, so listeners
        // are told when that fade begins and ends.
        cancelButton.animate().alpha(1f).setDuration(duration)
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

    private fun startCancelButtonExitAnimator() {
        cancelButton.alpha = 1f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        cancelButton.animate().alpha(0f).setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        toNormalStartRunnable.run()
                    }

                    // The cancel button and divider become GONE before the end runnable runs, so
                    // the normal-state layout is final when listeners hear the end.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        cancelButton.visibility = View.GONE
                        mCancelDivider.visibility = View.GONE
                        toNormalEndRunnable.run()
                    }
                }).start()
    }

    private fun startSearchIconExitAnimator() {
        // Zero means not yet computed. For example, in LTR an icon at left 48 gives -48; in RTL a
        // 1000px-wide search view with the icon's right at 980 and width 24 gives 1000 - 980 + 24
        // = 44. A result of exactly 0 is recomputed on the next flip.
        if (mIconTranslation == 0) {
            if (!NearViewUtil.isRtl(searchView)) {
                mIconTranslation = -searchIcon.left
            } else {
                mIconTranslation = searchView.width - searchIcon.right
                mIconTranslation += searchIcon.width
            }
        }

        // The pivot sits mIconTranslation pixels from the icon's left edge, so the 80-degree Y
        // rotation swings the icon about that point instead of its center.
        searchIcon.pivotX = mIconTranslation.toFloat()
        // Alpha is left unchanged here; the icon is hidden by becoming GONE when the turn ends.
        searchIcon.animate().setDuration(duration).rotationY(80f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.GONE
                    }
                }).start()
    }

    private fun startSearchIconEnterAnimator() {
        // Same offset rule as the exit flip, so both directions turn about the same pivot.
        if (mIconTranslation == 0) {
            if (!NearViewUtil.isRtl(searchView)) {
                mIconTranslation = -searchIcon.left
            } else {
                mIconTranslation = searchView.width - searchIcon.right
                mIconTranslation += searchIcon.width
            }
        }
        searchIcon.visibility = View.VISIBLE
        searchIcon.pivotX = mIconTranslation.toFloat()
        // The flip starts from 80 degrees. Animating alpha to 1 also restores an icon left
        // transparent by the fade-out path.
        searchIcon.rotationY = 80f
        searchIcon.animate().setDuration(duration).rotationY(0f).alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.rotationY = 0f
                    }
                }).start()
    }

    private fun startSearchIconFadeOutAnimator() {
        // Pivot and rotation are reset so the icon does not stay turned from an earlier flip while
        // it fades. INVISIBLE keeps the icon's layout space.
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.animate().setDuration(duration).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.INVISIBLE
                    }
                }).start()
    }

    private fun startSearchIconFadeInAnimator() {
        // Rotation and pivot are reset and the icon is made VISIBLE before the fade, so the alpha
        // change can be seen and no leftover flip angle remains.
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.visibility = View.VISIBLE
        searchIcon.animate().setDuration(duration).alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.VISIBLE
                    }
                }).start()
    }

    /***********************************动画效果集合区*****************END********************** */

}
