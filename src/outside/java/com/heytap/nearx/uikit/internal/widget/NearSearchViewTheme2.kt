/*
 * Builds a search bar from an inflated layout and switches it between a collapsed hint state (0)
 * and an editing state (1), either with animations or instantly. initView inflates the views,
 * styles them from NearSearchView attributes and must run before any other member, since every
 * view field is assigned there. A state change first checks the inherited state and isAnimating
 * flags, then starts four animations with the same duration: search icon, hint view, inner search
 * view and cancel button. Only the cancel button's animation fires the inherited start and end
 * runnables, so listeners hear one begin and one end per transition; changeStateWithOutAnimation
 * runs the same runnables back to back.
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
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.ChangeTextUtil
import com.heytap.nearx.uikit.utils.NearDrawableUtil
import com.heytap.nearx.uikit.utils.NearViewUtil
import com.heytap.nearx.uikit.widget.NearSearchView
import java.util.ArrayList

class NearSearchViewTheme2 : NearSearchViewDelegate() {
    /**
     * Picks the icon transition style: a Y-axis rotation when true, a plain alpha fade when false.
     */
    private var mSearchIconCanAnimate = true
    /**
     * Pivot X used by the icon rotation; 0 means not computed yet, so it is worked out on first
     * use and cached.
     */
    private var mIconTranslation: Int = 0
    /**
     * Assigned in initView; touching these lateinit views before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchIcon: ImageView
    private lateinit var cancelButton: Button
    private lateinit var hintTextView: TextView
    private lateinit var mCancelDivider: ImageView
    private lateinit var mSearchView: InnerSearchView

    override fun <T : ViewGroup> initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, target: T) {
        val root = View.inflate(context,
                R.layout.nx_search_view_layout_theme1, target)
        mSearchView = root.findViewById<View>(R.id.animated_search_view) as InnerSearchView
        searchIcon = root.findViewById<View>(
                R.id.animated_search_icon) as ImageView
        hintTextView = root.findViewById<View>(R.id.animated_hint) as TextView
        cancelButton = root.findViewById<View>(
                R.id.animated_cancel_button) as Button
        mCancelDivider = root.findViewById<View>(
                R.id.cancel_divider) as ImageView
        // The attribute set is read by every styling step below and is recycled only at the end of
        // this method, so any new attribute read must go before that recycle call.
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.NearSearchView, defStyleAttr, 0)

        getSearchView().apply {
            // An explicit nxSearchBackground drawable wins; otherwise a flat colour from resources
            // is used.
            if (a.hasValue(R.styleable.NearSearchView_nxSearchBackground))
                background =
                        NearDrawableUtil.getCompatDrawable(context, a,
                                R.styleable.NearSearchView_nxSearchBackground)
            else
                setBackgroundColor(
                        context.resources
                                .getColor(R.color.NXcolor_search_view_search_background))
        }

        // The inner edit field can be null, so all input styling is skipped when it is missing.
        val mInnerEditText = getSearchView().searchAutoComplete
        mInnerEditText?.apply {
            setTextCursorDrawable(R.drawable.nx_cursor_default)
            val inputTextSize = a.getDimensionPixelSize(
                    R.styleable.NearSearchView_nxInputTextSize, context.resources
                    .getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize.toFloat())

            val searchViewTextEndEnd = context.resources
                    .getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
            // Only the end padding is set, to the cancel margin dimension; start, top and bottom
            // become 0, replacing whatever the layout gave.
            setPaddingRelative(0, 0, searchViewTextEndEnd, 0)


            val inputTextColor = a.getColor(
                    R.styleable.NearSearchView_nxInputTextColor,
                    context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
            setTextColor(inputTextColor)

            val hintColor = a.getColor(
                    R.styleable.NearSearchView_nxInputHintTextColor, context.resources
                    .getColor(R.color.NXcolor_search_view_hint_color))
            setHintTextColor(hintColor)
        }

        // The same colour state list styles both the hint and the text of hintTextView, because
        // setQueryHint puts the hint into that view as its text.
        val hintColorStateList = if (a.hasValue(
                        R.styleable.NearSearchView_nxNormalHintColor))
            a.getColorStateList(
                    R.styleable.NearSearchView_nxNormalHintColor)
        else
            context.resources
                    .getColorStateList(R.color.nx_color_search_view_hint_color_selector)
        hintTextView.apply {
            setHintTextColor(hintColorStateList)
            setTextColor(hintColorStateList)
            var defSize=(textSize)
            // The collapsed hint size is recomputed from its current pixel size and the system
            // font scale, passing 2 as the third argument, then applied in raw pixels so it is not
            // scaled a second time.
            var mHintTextFontSize = ChangeTextUtil.getSuitableFontSize(defSize,context.resources.configuration.fontScale,2)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintTextFontSize)
            if (a.hasValue(R.styleable.NearSearchView_nxNormalBackground))
                setBackgroundDrawable(
                        NearDrawableUtil.getCompatDrawable(context, a,
                                R.styleable.NearSearchView_nxNormalBackground))
            else
                setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
        }
        if (a.hasValue(R.styleable.NearSearchView_nxSearchHint))
            setQueryHint(a.getString(
                    R.styleable.NearSearchView_nxSearchHint))

        if (a.hasValue(R.styleable.NearSearchView_nxColorSearchIcon))
            searchIcon.setImageDrawable(
                    NearDrawableUtil.getCompatDrawable(context, a,
                            R.styleable.NearSearchView_nxColorSearchIcon))
        else
            searchIcon.setImageDrawable(
                    NearDrawableUtil.getCompatDrawable(context,
                            R.drawable.nx_ic_search))

        // Without nxCancelTextColor the cancel button keeps the colour from the layout.
        if (a.hasValue(R.styleable.NearSearchView_nxCancelTextColor))
            cancelButton.setTextColor(
                    a.getColor(
                            R.styleable.NearSearchView_nxCancelTextColor, 0))

        if (a.hasValue(R.styleable.NearSearchView_nxCancelText))
            cancelButton.text = a.getString(
                    R.styleable.NearSearchView_nxCancelText)
        else
            cancelButton.setText(R.string.NXcolor_search_view_text)
        var defSize1=(cancelButton.textSize)
        val mCancelButtonTextFontSize = ChangeTextUtil.getSuitableFontSize(defSize1,context.resources.configuration.fontScale,2)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCancelButtonTextFontSize)
        // The divider keeps its layout drawable when the attribute is absent or resolves to null.
        if (a.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val cancelDivider = NearDrawableUtil.getCompatDrawable(context, a,
                    R.styleable.NearSearchView_nxCancelDivider)
            if (cancelDivider != null)
                mCancelDivider.setImageDrawable(cancelDivider)
        }

        // The clear button is looked up by id with a nullable cast, so a missing view leaves it
        // unchanged.
        val clearButton = getSearchView()
                .findViewById<View>(R.id.search_close_btn) as ImageView?
        clearButton?.setImageDrawable(
                NearDrawableUtil.getCompatDrawable(context,
                        R.drawable.nx_search_clear_selector))

        a.recycle()
    }

    override fun addOnStateChangeListener(
            onStateChangeListener: NearSearchView.OnStateChangeListener) {
        // The listener list is created on first use; the same listener added twice is stored
        // twice.
        if (onStateChangeListeners != null) {
            onStateChangeListeners!!.add(onStateChangeListener)
        } else {
            onStateChangeListeners = ArrayList()
            onStateChangeListeners!!.add(onStateChangeListener)
        }
    }

    override fun addOnAnimationListener(listener: NearSearchView.OnAnimationListener) {
        // Only one animation listener is kept; each call replaces the previous one.
        onAnimationListener = listener
    }

    override fun runStateChangeAnimation(state: Int) {
        // A request for the current state does nothing; 1 starts the edit transition, 0 the normal
        // one, and any other value is ignored.
        if (this.state.get() == state) {
            return
        }

        if (state == 1) {
            startToEditAnimator()
        } else if (state == 0) {
            startToNormalAnimator()
        }
    }

    override fun onSetupWithToolbar(target: View, toolbar: Toolbar?) {
        // Posted so the work runs later on the UI thread, once layout has had a chance to give the
        // ActionMenuView a width; while that width is still 0 the check below skips all changes.
        target.post {
            if (toolbar == null) {
                return@post
            }

            var actionMenuWidth = -1
            for (i in 0 until toolbar.childCount) {
                val view = toolbar.getChildAt(i)
                if (view is ActionMenuView) {
                    actionMenuWidth = view.width
                    break
                }
            }

            // The hint view gets an end-side margin of the menu width plus item spacing, for
            // example 96 + 8 = 104 px: the left margin in RTL, the right margin otherwise.
            if (actionMenuWidth > 0) {
                var horizontalSpacing = actionMenuWidth + target.resources.getDimensionPixelSize(R.dimen.NXcolor_actionbar_menuitemview_item_spacing)
                val lp = hintTextView.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    if (NearViewUtil.isRtl(toolbar as View)) {
                        lp.leftMargin = horizontalSpacing
                    } else {
                        lp.rightMargin = horizontalSpacing
                    }
                }
                // Reassigning layoutParams makes the view request a new layout, so the changed
                // margin takes effect.
                hintTextView.layoutParams = lp
            }
        }
    }

    override fun onSetStyle(style: Int) {

    }

    override fun setEditHintColor(color: Int) {
        getSearchView().searchAutoComplete.setHintTextColor(color)
    }

    override fun setCancelButtonColor(color: Int) {
        cancelButton.setTextColor(color)
    }

    override fun setTextHintColor(color: Int) {
        hintTextView.setTextColor(color)
    }

    override fun setIconCanAnimate(canAnimate: Boolean) {
        this.mSearchIconCanAnimate = canAnimate
    }

    override fun isIconCanAnimate(): Boolean {
        return mSearchIconCanAnimate
    }

    override fun setEnabled(enabled: Boolean) {
        searchIcon.isEnabled = enabled
        hintTextView.isEnabled = enabled
        cancelButton.isEnabled = enabled
    }

    /**
     * The hint is shown in two places: as text on the collapsed hint view and as the query hint of
     * the inner search view.
     */
    override fun setQueryHint(hint: CharSequence?) {
        hintTextView.text = hint
        getSearchView().queryHint = hint
    }

    override fun getSearchView(): InnerSearchView {
        return mSearchView
    }

    override fun getDefaultGravity(): Int {
        return Gravity.CENTER_VERTICAL
    }

    /**
     * A single listener serves the hint view, cancel button and navigation button, so it must tell
     * them apart by the view it receives.
     */
    override fun setOnclickListener(listener: View.OnClickListener) {
        hintTextView.isClickable = true
        hintTextView.setOnClickListener(listener)
        cancelButton.setOnClickListener(listener)
        getSearchView().navButton.isClickable = true
        getSearchView().navButton.setOnClickListener(listener)
    }

    override fun onShowInToolbar(arg: Int) {
        // Only arg 1 shows the cancel button and divider; other values leave visibility as it is.
        if (arg == 1) {
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
        }
    }

    /**
     * The argument is ignored; hiding only takes focus away from the inner input.
     */
    override fun onHideInToolbar(arg: Int) {
        setSearchAutoCompleteUnFocus()
    }

    private fun startToNormalAnimator() {

        // The isAnimating flag is claimed atomically before state changes, so a request made while
        // a transition is marked running is dropped without touching state.
        if (!isAnimating.compareAndSet(false, true)) {
            return
        }

        state.set(0)

        cancelButton.visibility = View.INVISIBLE
        mCancelDivider.visibility = View.INVISIBLE

        // The icon either rotates back in or fades in, depending on mSearchIconCanAnimate, while
        // the hint fades in and the search view and cancel button fade out.
        if (mSearchIconCanAnimate) {
            startSearchIconEnterAnimator()
        } else {
            startSearchIconFadeInAnimator()
        }
        startBackgroundEnterAnimator()
        startSearchViewExitAnimator()
        startCancelButtonExitAnimator()
    }

    private fun startCancelButtonExitAnimator() {
        // Alpha is forced to 1 and the button made visible first, so the fade always starts from
        // fully shown, even after an instant state change.
        cancelButton.alpha = 1f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        cancelButton.animate().alpha(0f).setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        // The normal-state callbacks are tied to this animation; its end also sets
                        // the cancel button and divider to GONE before the end runnable runs.
                        toNormalStartRunnable.run()
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        cancelButton.visibility = View.GONE
                        mCancelDivider.visibility = View.GONE
                        toNormalEndRunnable.run()
                    }
                }).start()
    }

    private fun startSearchViewExitAnimator() {
        getSearchView().alpha = 1f
        getSearchView().visibility = View.VISIBLE
        // The search view is left at alpha 0 but still VISIBLE when this fade finishes.
        getSearchView().animate().alpha(0f).setDuration(duration).start()
    }

    private fun startBackgroundExitAnimator() {
        // Fades out the hint view and sets it to GONE when the fade ends, so it no longer takes
        // layout space.
        hintTextView.animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                hintTextView.visibility = View.GONE
            }
        }).start()
    }


    private fun startSearchIconExitAnimator() {
        // Example: in LTR with the icon's left at 24 px the pivot becomes -24; in RTL with a 300
        // px search view, icon right 276 and width 24 it becomes 300 - 276 + 24 = 48. A result of
        // 0 is not cached and is computed again next time.
        if (mIconTranslation == 0) {
            mIconTranslation = if (!NearViewUtil.isRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - this.searchIcon.right + searchIcon.width
            }
        }
        this.searchIcon.pivotX = mIconTranslation.toFloat()
        // Rotates the icon to 80 degrees around the Y axis, then hides it with GONE.
        this.searchIcon.animate().setDuration(duration).rotationY(80.0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.GONE
                    }
                })
                .start()
    }


    private fun startSearchIconFadeOutAnimator() {
        // Pivot and rotation are reset so a turned icon left by an earlier rotation does not stay
        // turned during the fade.
        this.searchIcon.pivotX = 0.0f
        this.searchIcon.rotationY = 0.0f
        this.searchIcon.animate().setDuration(duration).alpha(0.0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // INVISIBLE rather than GONE keeps the icon's layout space while it is
                        // faded out.
                        searchIcon.visibility = View.INVISIBLE
                    }
                })
                .start()
    }

    private fun startBackgroundEnterAnimator() {
        // Starting from alpha 0 and VISIBLE makes the fade work after the exit animation left the
        // view GONE.
        hintTextView.alpha = 0f
        hintTextView.visibility = View.VISIBLE
        hintTextView.animate().alpha(1f)
                .setDuration(duration)
                .setListener(null)
                .start()
    }

    private fun startSearchViewEnterAnimator() {
        // Alpha starts at 0 so the search view fades in even if it was fully shown before.
        getSearchView().alpha = 0f
        getSearchView().visibility = View.VISIBLE
        getSearchView().animate().alpha(1f).setDuration(duration).start()
    }

    private fun startToEditAnimator() {
        if (!isAnimating.compareAndSet(false, true)) {
            return
        }

        // Mirrors startToNormalAnimator: hide the icon, fade the hint out, fade the search view
        // and cancel button in.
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

    private fun startCancelButtonEnterAnimator() {
        cancelButton.alpha = 0.0f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        cancelButton.animate().alpha(1.0f)
                .setDuration(duration).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        // The edit-state start and end runnables are tied to the cancel button
                        // fade, so they run at the start and end of the whole transition.
                        toEditStartRunnable.run()
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        toEditEndRunnable.run()
                    }
                }).start()
    }

    private fun startSearchIconEnterAnimator() {
        if (mIconTranslation == 0) {
            mIconTranslation = if (!NearViewUtil.isRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - searchIcon.right + searchIcon.width
            }
        }
        // The icon starts turned to 80 degrees and comes back to 0; alpha is animated to 1 as
        // well, since a fade-out may have left it at 0.
        this.searchIcon.visibility = View.VISIBLE
        this.searchIcon.pivotX = mIconTranslation.toFloat()
        this.searchIcon.rotationY = 80.0f
        this.searchIcon.animate().setDuration(duration).rotationY(0.0f).alpha(1.0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Rotation is set to exactly 0 at the end so the icon is left unturned.
                        searchIcon.rotationY = 0.0f
                    }
                }).start()
    }

    private fun startSearchIconFadeInAnimator() {
        // Pivot and rotation are reset so the fade starts from an unturned icon.
        this.searchIcon.pivotX = 0.0f
        this.searchIcon.rotationY = 0.0f
        this.searchIcon.visibility = View.VISIBLE
        this.searchIcon.animate().setDuration(duration).alpha(1.0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.VISIBLE
                    }
                })
                .start()
    }

    override fun changeStateWithOutAnimation(state: Int) {
        if (this.state.get() == state) {
            return
        }
        // Every value other than 1 takes the normal branch, and no isAnimating check is made here.
        this.state.set(state)
        if (state == 1) {
            searchView.alpha = 1.0f
            cancelButton.alpha = 1.0f
            searchView.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            searchIcon.visibility = View.INVISIBLE
            // Both edit runnables run back to back, so listeners get the same callbacks as after
            // an animated transition.
            toEditStartRunnable.run()
            toEditEndRunnable.run()
        } else {
            // Alphas are restored to 1 because the animated paths can leave views at 0, and the
            // query is cleared without submitting it.
            searchView.alpha = 1.0f
            searchIcon.rotationY = 0.0f
            searchIcon.alpha = 1.0f
            hintTextView.alpha = 1.0f
            searchView.setQuery("", false)
            searchView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            mCancelDivider.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            // The normal-state start and end runnables run immediately, one after the other.
            toNormalStartRunnable.run()
            toNormalEndRunnable.run()
        }
    }

}
