/*
 * Implements a search bar with two states: normal (0), where a hint label and a search icon show,
 * and edit (1), where the editable search view, a cancel button and its divider show. initView
 * inflates the layout into the host and styles every part from attributes; it must run before any
 * other method, since the views are lateinit. runStateChangeAnimation starts a group of parallel
 * ViewPropertyAnimator fades and flips, while changeStateWithOutAnimation jumps straight to the
 * target state. In both paths the cancel button's transition fires the inherited toEdit/toNormal
 * start and end runnables. Animations share the inherited state value, the isAnimating flag and a
 * cached icon pivot.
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

import com.heytap.nearx.uikit.internal.utils.ChangeTextUtil
import com.heytap.nearx.uikit.utils.NearDrawableUtil
import com.heytap.nearx.uikit.utils.NearViewUtil
import com.heytap.nearx.uikit.widget.NearSearchView

/**
 * @Description Default custom NearSearchView delegate
 */
internal class NearSearchViewTheme1 : NearSearchViewDelegate() {

    /**
     * Pivot X for the icon flip, in the icon's own coordinates. It is computed on first use and
     * then reused; while it is 0 it is recomputed on each flip.
     */
    private var mIconTranslation: Int = 0
    /**
     * Chooses between the flip animators and the plain fade animators for the search icon.
     */
    private var mSearchIconCanAnimate = true
    private lateinit var mSearchView: InnerSearchView

    private lateinit var cancelButton: Button
    private lateinit var hintTextView: TextView
    private lateinit var mCancelDivider: ImageView
    private lateinit var searchIcon: ImageView

    /**
     * 背景
     */
    private fun startBackgroundEnterAnimator() {
        // Starts from alpha 0 so the label fades in even if it was left half-faded.
        hintTextView.apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setDuration(duration).setListener(null).start()
        }
    }

    private fun startBackgroundExitAnimator() {
        // Hides the label with GONE only once the fade ends, so it stays visible while fading.
        hintTextView.animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                hintTextView.visibility = View.GONE
            }
        }).start()
    }

    /**
     * 搜索按钮的Cancel显示
     */
    private fun startCancelButtonEnterAnimator() {
        // Forces alpha 0 before showing, so the button does not flash at full opacity.
        cancelButton.apply {
            alpha = 0f
            visibility = View.VISIBLE
        }
        mCancelDivider.visibility = View.VISIBLE

        // This animator carries the edit-state callbacks: the start runnable fires as the fade
        // begins and the end runnable fires once the button is fully shown.
        cancelButton.animate().alpha(1f).setDuration(duration).setListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                toEditEndRunnable.run()
            }

            override fun onAnimationStart(animation: android.animation.Animator) {
                super.onAnimationStart(animation)
                toEditStartRunnable.run()
            }
        }).start()

    }

    private fun startCancelButtonExitAnimator() {
        // Resets to fully shown so the fade-out always runs from 1 to 0.
        cancelButton.apply {
            alpha = 1f
            visibility = View.VISIBLE
        }
        mCancelDivider.visibility = View.VISIBLE


        // Carries the normal-state callbacks. The button and divider are removed with GONE before
        // the end runnable runs.
        cancelButton.animate().alpha(0f).setDuration(duration).setListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                cancelButton.visibility = View.GONE
                mCancelDivider.visibility = View.GONE
                toNormalEndRunnable.run()
            }

            override fun onAnimationStart(animation: android.animation.Animator) {
                super.onAnimationStart(animation)
                toNormalStartRunnable.run()
            }
        }).start()
    }

    /**
     * The rotation of the search icon.
     */
    private fun startSearchIconEnterAnimator() {
        // In LTR the pivot is minus the icon's left offset, so it sits at the parent's left edge.
        // For example, left = 40 gives -40. In RTL, a search view width of 1000, icon right 960
        // and icon width 24 give 1000 - 960 + 24 = 64. That is the icon width plus the 40 px gap
        // to the search view's right edge.
        if (mIconTranslation == 0) {
            mIconTranslation = if (!NearViewUtil.isRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.apply {
            visibility = View.VISIBLE
            pivotX = mIconTranslation.toFloat()
            // Starts turned 80 degrees, nearly edge-on, and swings back to face the viewer.
            rotationY = 80f
        }
        searchIcon.animate().setDuration(duration).rotationY(0f).alpha(1f).setListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                // Pins rotation at 0 when the animation ends so the icon does not stay slightly
                // tilted.
                searchIcon.rotationY = 0f
            }
        }).start()
    }

    private fun startSearchIconExitAnimator() {
        // Same pivot calculation as the enter flip, so both directions swing about one shared
        // edge.
        if (mIconTranslation == 0) {
            mIconTranslation = if (!NearViewUtil.isRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.pivotX = mIconTranslation.toFloat()
        // Only rotation is animated here; alpha is left as is. The icon is removed with GONE at
        // the end.
        searchIcon.animate().setDuration(duration).rotationY(80f).setListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                searchIcon.visibility = View.GONE
            }
        }).start()
    }

    private fun startSearchIconFadeInAnimator() {
        // Clears any pivot and tilt left by an earlier flip, so the fade-in shows a flat icon.
        searchIcon.apply {
            pivotX = 0f
            rotationY = 0f
            visibility = View.VISIBLE
        }

        searchIcon.animate().setDuration(duration).alpha(1f).setListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                searchIcon.visibility = View.VISIBLE
            }
        }).start()
    }

    private fun startSearchIconFadeOutAnimator() {
        // The fade-out ends with INVISIBLE rather than GONE, so the icon keeps its layout space.
        searchIcon.apply {
            pivotX = 0f
            rotationY = 0f
        }

        searchIcon.animate().setDuration(duration).alpha(0f).setListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                searchIcon.visibility = View.INVISIBLE
            }
        }).start()
    }

    /**
     * 搜索框的显示与隐藏
     */
    private fun startSearchViewEnterAnimator() {
        // Fades the editable field in from fully transparent.
        searchView.apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setDuration(duration).start()
        }
    }

    private fun startSearchViewExitAnimator() {
        // Only alpha is animated; the view stays VISIBLE at alpha 0 after this fade-out.
        searchView.apply {
            alpha = 1f
            visibility = View.VISIBLE
            animate().alpha(0f).setDuration(duration).start()
        }
    }

    private fun startToEditAnimator() {

        // Proceeds only if no transition is running and claims the flag at once, so a second call
        // during an animation is ignored. This class never clears the flag itself.
        if (isAnimating().compareAndSet(false, true)) {
            // State is set before the animations start, so state reads during the transition
            // already report edit (1).
            state.set(1)

            // The icon either flips away or fades out, depending on setIconCanAnimate.
            if (mSearchIconCanAnimate) {
                startSearchIconExitAnimator()
            } else {
                startSearchIconFadeOutAnimator()
            }

            startBackgroundExitAnimator()
            startSearchViewEnterAnimator()
            startCancelButtonEnterAnimator()
        } else {
            return
        }
    }

    private fun startToNormalAnimator() {

        // Same guard as the edit transition: it returns at once while another transition holds the
        // flag.
        if (isAnimating().compareAndSet(false, true)) {
        } else {
            return
        }

        state.set(0)
        cancelButton.visibility = View.INVISIBLE
        mCancelDivider.visibility = View.INVISIBLE

        // The icon returns by flipping in or fading in, matching the choice made in the edit
        // transition.
        if (mSearchIconCanAnimate) {
            startSearchIconEnterAnimator()
        } else {
            startSearchIconFadeInAnimator()
        }

        // Whichever icon animator was chosen above also restores alpha to 1 on the same
        // ViewPropertyAnimator.
        startBackgroundEnterAnimator()
        startSearchViewExitAnimator()
        startCancelButtonExitAnimator()
    }

    override fun addOnAnimationListener(listener: NearSearchView.OnAnimationListener) {
        // Holds one listener; each call replaces the previous one.
        onAnimationListener = listener
    }

    override fun addOnStateChangeListener(onStateChangeListener: NearSearchView.OnStateChangeListener) {
        // Creates the list on first use. Adding the same listener twice adds it twice.
        if (onStateChangeListeners != null) {
            onStateChangeListeners!!.add(onStateChangeListener)
        } else {
            onStateChangeListeners = ArrayList()
            onStateChangeListeners!!.add(onStateChangeListener)
        }
    }

    override fun changeStateWithOutAnimation(state: Int) {
        // Does nothing if the target state is already set, so no callbacks fire.
        if (this.state.get() == state) return

        this.state.set(state)

        // Any value other than 1 takes the normal branch here, unlike runStateChangeAnimation,
        // which ignores values other than 0 and 1.
        if (state == 1) {
            searchView.alpha = 1f
            cancelButton.alpha = 1f
            searchView.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            searchIcon.visibility = View.INVISIBLE
            // Both runnables run back to back so listeners still see a complete start-then-end
            // pair without an animation.
            toEditStartRunnable.run()
            toEditEndRunnable.run()
        } else {
            // Undoes what the animators may have left behind: an 80-degree tilt, or alpha 0 on the
            // icon and label.
            searchView.alpha = 1f
            searchIcon.rotationY = 0f
            searchIcon.alpha = 1f
            hintTextView.alpha = 1f
            // Clears the typed text without submitting it (false), so the next edit starts empty.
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

    override fun getDefaultGravity(): Int {
        return Gravity.CENTER_VERTICAL
    }

    override fun getSearchView(): InnerSearchView {
        return mSearchView
    }

    override fun <T : ViewGroup> initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, target: T) {
        // Inflating with a non-null root attaches the layout to target, so the lookups below
        // search inside target.
        val view: View = View.inflate(context, com.heytap.nearx.uikit.R.layout.nx_search_view_layout_theme1,
                target)

        mSearchView = view.findViewById(com.heytap.nearx.uikit.R.id.animated_search_view)
        searchIcon = view.findViewById(com.heytap.nearx.uikit.R.id.animated_search_icon)
        hintTextView = view.findViewById(com.heytap.nearx.uikit.R.id.animated_hint)
        cancelButton = view.findViewById(com.heytap.nearx.uikit.R.id.animated_cancel_button)
        mCancelDivider = view.findViewById(com.heytap.nearx.uikit.R.id.cancel_divider)

        // The typed array is read for every themed part below and recycled at the end of this
        // method.
        val array = context.obtainStyledAttributes(attrs, com.heytap.nearx.uikit.R.styleable.NearSearchView, defStyleAttr, 0)

        //搜索栏的背景
        if (array.hasValue(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxSearchBackground)) {
            // A custom background attribute wins; otherwise a solid default color is used.
            searchView.background = NearDrawableUtil
                    .getCompatDrawable(context, array, com.heytap.nearx.uikit.R.styleable.NearSearchView_nxSearchBackground)
        } else {
            searchView.setBackgroundColor(context.resources
                    .getColor(com.heytap.nearx.uikit.R.color.NXcolor_search_view_search_background))
        }
        //修改光标颜色
        searchView.searchAutoComplete?.setTextCursorDrawable(com.heytap.nearx.uikit.R.drawable.nx_cursor_default)
        //搜索框输入字体的大小
        val editTextSize = array.getDimensionPixelSize(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxInputTextSize,
                context.resources.getDimensionPixelSize(com.heytap.nearx.uikit.R.dimen.NXcolor_search_view_input_text_size))
        // Size is given in pixels because getDimensionPixelSize already converted it.
        searchView.searchAutoComplete?.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize.toFloat())
        //搜索框内的的搜索与取消按钮的间距设置
        searchView.searchAutoComplete?.setPaddingRelative(0, 0, context.resources.getDimensionPixelSize(com.heytap.nearx.uikit.R.dimen.NXcolor_search_view_cancel_margin), 0)

        //搜索框内用户输入文字的颜色
        searchView.searchAutoComplete?.setTextColor(array.getColor(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxInputTextColor,
                context.resources.getColor(com.heytap.nearx.uikit.R.color.NXcolor_search_view_input_text_color)))

        //搜索框内输入提示的字体的颜色
        searchView.searchAutoComplete?.setHintTextColor(array.getColor(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxInputHintTextColor,
                context.resources.getColor(com.heytap.nearx.uikit.R.color.NXcolor_search_view_hint_color)))

        //"搜索框"的提示文字颜色选择器
        val hintColor = if (array.hasValue(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxNormalHintColor)) {
            // The same color list serves as both the hint color and the text color of the label.
            array.getColorStateList(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            context.resources
                    .getColorStateList(com.heytap.nearx.uikit.R.color.nx_color_search_view_hint_color_selector)
        }
        hintTextView.setHintTextColor(hintColor)

        //搜索前"搜索框"的字体颜色
        hintTextView.setTextColor(hintColor)

        var textSize = hintTextView.textSize
        var fontScale = context.resources.configuration.fontScale
        // Rescales the label's current pixel size against the system font scale through
        // ChangeTextUtil, then applies it in pixels so no further scaling is added.
        var textSize2 = ChangeTextUtil.getSuitableFontSize(textSize, fontScale,2)
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2)

        //搜索"搜索框"的背景
        if (array.hasValue(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxNormalBackground)) {
            hintTextView.background = NearDrawableUtil.getCompatDrawable(context, array,
                    com.heytap.nearx.uikit.R.styleable.NearSearchView_nxNormalBackground)
        } else {
            hintTextView.setBackgroundResource(com.heytap.nearx.uikit.R.drawable.nx_color_searchview_ex_background)
        }

        //搜索框输入提示的字符
        if (array.hasValue(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxSearchHint)) {
            // Routed through setQueryHint, so the label and the editor get the same hint.
            setQueryHint(array.getString(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxSearchHint))
        }

        //搜索Icon
        if (array.hasValue(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxColorSearchIcon)) {
            searchIcon.setImageDrawable(NearDrawableUtil.getCompatDrawable(context, array,
                    com.heytap.nearx.uikit.R.styleable.NearSearchView_nxColorSearchIcon)
            )
        } else {
            searchIcon.setImageDrawable(NearDrawableUtil.getCompatDrawable(context, com.heytap.nearx.uikit.R.drawable.nx_ic_search))
        }

        //搜索取消按钮
        if (array.hasValue(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxCancelTextColor)) {
            // The default 0 is never used, because the value is read only when present.
            cancelButton.setTextColor(array.getColor(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxCancelTextColor, 0))
        }
        if (array.hasValue(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text = array.getString(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(com.heytap.nearx.uikit.R.string.NXcolor_search_view_text)
        }

        textSize = cancelButton.textSize
        fontScale = context.resources.configuration.fontScale
        // Applies the same font-scale adjustment to the cancel button as to the hint label.
        textSize2 = ChangeTextUtil.getSuitableFontSize(textSize, fontScale,2)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2)
        //搜索栏之间的分割线
        if (array.hasValue(com.heytap.nearx.uikit.R.styleable.NearSearchView_nxCancelDivider)) {
            val cancelDivider = NearDrawableUtil.getCompatDrawable(context, array,
                    com.heytap.nearx.uikit.R.styleable.NearSearchView_nxCancelDivider)
            // The divider keeps its layout drawable when the attribute does not resolve to a
            // drawable.
            if (cancelDivider != null) {
                mCancelDivider.setImageDrawable(cancelDivider)
            }
        }

        //搜索框中的关闭按钮
        val searchCloseIcon = searchView.findViewById<ImageView>(com.heytap.nearx.uikit.R.id.search_close_btn)
        // The close button is looked up inside the search view and may be absent, hence the safe
        // call.
        searchCloseIcon?.setImageDrawable(NearDrawableUtil.getCompatDrawable(context, com.heytap.nearx.uikit.R.drawable.nx_search_clear_selector))

        array.recycle()

    }

    override fun isIconCanAnimate(): Boolean {
        return mSearchIconCanAnimate
    }

    override fun onHideInToolbar(expand: Int) {
        // Hiding in a toolbar only removes focus from the text field; the state is left unchanged.
        setSearchAutoCompleteUnFocus()
    }

    override fun onSetStyle(defStyle: Int) {

    }

    override fun onSetupWithToolbar(target: View, toolbar: Toolbar?) {
        // while first layout finish, set margin of hint text view
        target.post {
            if (toolbar == null) {
                return@post
            }
            var menuWidth = -1
            val count = toolbar.childCount

            // Only the first ActionMenuView child is measured.
            for (i in 0 until count) {
                val child = toolbar.getChildAt(i)
                if (child is ActionMenuView) {
                    menuWidth = child.width
                    break
                }
            }

            // For example, a 120 px menu plus an 8 px item spacing gives a 128 px margin. This
            // keeps the hint label clear of the menu.
            if (menuWidth > 0) {
                val margin = menuWidth + target.resources.getDimensionPixelSize(com.heytap.nearx.uikit.R.dimen
                        .NXcolor_actionbar_menuitemview_item_spacing)
                val params = hintTextView.layoutParams
                if (params is ViewGroup.MarginLayoutParams) {
                    // The margin goes on the side where the menu sits: left in RTL, right in LTR.
                    if (NearViewUtil.isRtl(toolbar)) {   // 右方向
                        params.leftMargin = margin
                    } else {
                        params.rightMargin = margin
                    }
                }
                // Setting the params again makes the view request a new layout with the changed
                // margin.
                hintTextView.layoutParams = params
            }
        }
    }

    override fun onShowInToolbar(expand: Int) {
        // Only expand == 1 shows the cancel button and divider; other values change nothing.
        if (expand == 1) {
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
            return
        }
    }

    override fun runStateChangeAnimation(state: Int) {
        // Requests for the current state are ignored, and values other than 0 and 1 start nothing.
        if (this.state.get() == state) return

        if (state == 1) {
            startToEditAnimator()
        } else if (state == 0) {
            startToNormalAnimator()
        }

    }

    override fun setCancelButtonColor(color: Int) {
        cancelButton.setTextColor(color)
    }

    override fun setEditHintColor(color: Int) {
        searchView.searchAutoComplete.setHintTextColor(color)
    }

    override fun setEnabled(enable: Boolean) {
        // The search view itself is not enabled or disabled here.
        searchIcon.isEnabled = enable
        hintTextView.isEnabled = enable
        cancelButton.isEnabled = enable
    }

    override fun setIconCanAnimate(canAnimate: Boolean) {
        mSearchIconCanAnimate = canAnimate
    }

    override fun setOnclickListener(listener: View.OnClickListener) {
        // One listener is shared by the hint label, the cancel button and the navigation button,
        // so it must tell them apart by the view it receives.
        hintTextView.apply {
            isClickable = true
            setOnClickListener(listener)
        }
        cancelButton.setOnClickListener(listener)
        searchView.navButton.apply {
            isClickable = true
            setOnClickListener(listener)

        }
    }

    override fun setQueryHint(hint: CharSequence?) {
        // Keeps the label's text and the editor's hint in step.
        hintTextView.text = hint
        searchView.queryHint = hint
    }

    override fun setTextHintColor(color: Int) {
        // Sets the label's text color, not its hint color, even though the method name says hint.
        hintTextView.setTextColor(color)
    }
}
