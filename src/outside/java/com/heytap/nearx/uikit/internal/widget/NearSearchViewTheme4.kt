/*
 * Implements one theme of the search view as a delegate: it inflates a layout into the host view,
 * styles the parts from the view's attributes and moves between a normal state (0) and an edit
 * state (1). In the normal state the hint text and search icon show and the search view, cancel
 * button and divider are hidden; state 1 is the reverse. A state change goes through
 * runStateChangeAnimation or changeStateWithOutAnimation. Both update the inherited state holder
 * and drive the same start and end runnables, so listeners get the same callbacks with or without
 * animation. initView must run before any other method, because every view field is bound there.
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
import android.widget.AutoCompleteTextView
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

class NearSearchViewTheme4 : NearSearchViewDelegate() {

  /**
   * Bound by initView; any method called earlier fails on the uninitialized lateinit field.
   */
  private lateinit var mSearchView: InnerSearchView
  private lateinit var mCancelDivider: ImageView
  private lateinit var cancelButton: Button
  private lateinit var searchIcon: ImageView
  private lateinit var hintTextView: TextView

  /**
   * Cached pivot offset for the icon rotation, shared by the enter and exit rotations. A value of
   * 0 means not yet computed, so a real offset of 0 is recomputed on every animation.
   */
  private var mIconTranslation: Int = 0
  /**
   * Chooses between rotating the icon (true) and a plain fade (false) in both transitions.
   */
  private var mSearchIconCanAnimate = true

  override fun getSearchView(): InnerSearchView {
    return mSearchView
  }

  /**
   * One listener serves the hint, the cancel button and the navigation button, so it must tell
   * them apart by the view it receives. The hint and nav button are made clickable because they
   * may not be by default.
   */
  override fun setOnclickListener(listener: View.OnClickListener) {
    hintTextView.isClickable = true
    hintTextView.setOnClickListener(listener)
    cancelButton.setOnClickListener(listener)
    getSearchView().navButton.isClickable = true
    getSearchView().navButton.setOnClickListener(listener)
  }

  override fun setQueryHint(queryHint: CharSequence?) {
    hintTextView.text = queryHint
    getSearchView().setQueryHint(queryHint)
  }

  /**
   * Only the icon, hint and cancel button are switched; the search view itself is left as it is.
   */
  override fun setEnabled(enabled: Boolean) {
    searchIcon.isEnabled = enabled
    hintTextView.isEnabled = enabled
    cancelButton.isEnabled = enabled
  }

  override fun setTextHintColor(color: Int) {
    hintTextView.setTextColor(color)
  }

  override fun setEditHintColor(color: Int) {
    getSearchView().searchAutoComplete.setHintTextColor(color)
  }

  override fun setCancelButtonColor(color: Int) {
    cancelButton.setTextColor(color)
  }

  /**
   * Only state 1 reveals the cancel button and divider; any other state leaves them unchanged.
   */
  override fun onShowInToolbar(state: Int) {
    if (state == 1) {
      cancelButton.visibility = View.VISIBLE
      mCancelDivider.visibility = View.VISIBLE
    }
  }

  /**
   * The state argument is ignored; hiding always drops focus from the input.
   */
  override fun onHideInToolbar(state: Int) {
    setSearchAutoCompleteUnFocus()
  }

  override fun onSetupWithToolbar(
    target: View,
    toolbar: Toolbar?
  ) {
    // Keep the hint clear of the toolbar's action menu
    target.post {
      if (toolbar == null) {
        return@post
      }
      val childCount = toolbar.childCount
      var menuViewWidth = -1
      // Only the first ActionMenuView child is measured; if none is found the width stays -1 and
      // nothing changes.
      for (i in 0 until childCount) {
        val child = toolbar.getChildAt(i)
        if (child is ActionMenuView) {
          menuViewWidth = child.width
          break
        }
      }
      if (menuViewWidth > 0) {
        val spacing = target.resources
            .getDimensionPixelSize(R.dimen.NXcolor_actionbar_menuitemview_item_spacing)
        val layoutParams = hintTextView.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
          // For example, a 96px menu with 8px spacing reserves a 104px end margin. In RTL the menu
          // sits on the left, so the left margin is set instead.
          val marginOffset = spacing + menuViewWidth
          if (NearViewUtil.isRtl(toolbar)) {
            layoutParams.leftMargin = marginOffset
          } else {
            layoutParams.rightMargin = marginOffset
          }
        }
        // Reassigning the params makes the hint lay out again with the new margin.
        hintTextView.layoutParams = layoutParams
      }
    }
  }

  override fun onSetStyle(style: Int) {
  }

  override fun getDefaultGravity(): Int {
    return Gravity.CENTER_VERTICAL
  }

  override fun setIconCanAnimate(canAnimate: Boolean) {
    mSearchIconCanAnimate = canAnimate
  }

  override fun isIconCanAnimate(): Boolean {
    return mSearchIconCanAnimate
  }

  override fun <T : ViewGroup> initView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    target: T
  ) {
    // Inflates into target, so the returned view is the target, and the lookups below search the
    // whole host.
    val view =
      View.inflate(context, R.layout.nx_search_view_layout_theme1, target)
    mSearchView = view.findViewById(R.id.animated_search_view)
    searchIcon = view.findViewById(R.id.animated_search_icon)
    hintTextView = view.findViewById(R.id.animated_hint)
    cancelButton = view.findViewById(R.id.animated_cancel_button)
    mCancelDivider = view.findViewById(R.id.cancel_divider)
    // Holds the attributes until recycle at the end; every read from array must come before that
    // call.
    val array = context.obtainStyledAttributes(attrs,
        R.styleable.NearSearchView, defStyleAttr, 0)

    // search view background
    if (array.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
      getSearchView().background =
        NearDrawableUtil.getCompatDrawable(context, array, R.styleable.NearSearchView_nxSearchBackground)
    } else {
      // Used only when no background attribute is given.
      getSearchView().setBackgroundColor(
          context.resources.getColor(R.color.NXcolor_search_view_search_background))
    }
    val searchAutoComplete: AutoCompleteTextView? = getSearchView().searchAutoComplete
    searchAutoComplete?.setTextCursorDrawable(R.drawable.nx_cursor_default)
    // The attribute wins; otherwise the theme's default size in pixels is used, and it is applied
    // as an exact pixel size.
    val inputTextSizePixel = array
        .getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize,
            context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
    searchAutoComplete?.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSizePixel.toFloat())
    val inputPadding = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
    // Reserves end padding so the typed text stops short of the end edge.
    searchAutoComplete?.setPaddingRelative(0, 0, inputPadding, 0)
    val textColor = array.getColor(R.styleable.NearSearchView_nxInputTextColor,
        context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
    searchAutoComplete?.setTextColor(textColor)
    val hintTextColor = array.getColor(R.styleable.NearSearchView_nxInputHintTextColor,
        context.resources.getColor(R.color.NXcolor_search_view_hint_color))
    searchAutoComplete?.setHintTextColor(hintTextColor)

    // hint content color
    val colors =
      if (array.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
        array.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
      } else {
        context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
      }
    // The same state list colors both the hint and the text of the hint view, so it follows the
    // enabled state set in setEnabled.
    hintTextView.setHintTextColor(colors)
    hintTextView.setTextColor(colors)

    // adapt the hint text size to the font scale
    val textSizeOld = hintTextView.textSize
    val fontScale = context.resources.configuration.fontScale
    // The new size is derived from the current pixel size and the font scale, and it is written
    // back in pixels so that it is not scaled again.
    val textSizeNew: Float = ChangeTextUtil.getSuitableFontSize(textSizeOld, fontScale,
        2)
    hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNew)

    // hint content background
    if (array.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
      hintTextView.setBackgroundDrawable(
          NearDrawableUtil.getCompatDrawable(context, array, R.styleable.NearSearchView_nxNormalBackground))
    }

    // hint content
    if (array.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
      // Goes through setQueryHint so the hint view and the search view receive the same text.
      setQueryHint(array.getString(R.styleable.NearSearchView_nxSearchHint))
    }

    // icon
    if (array.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
      searchIcon.setImageDrawable(
          NearDrawableUtil.getCompatDrawable(context, array, R.styleable.NearSearchView_nxColorSearchIcon))
    } else {
      searchIcon.setImageDrawable(
          NearDrawableUtil.getCompatDrawable(context, R.drawable.nx_ic_search))
    }

    //cancelBtn
    if (array.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
      // Only read when present, so the fallback 0 is never used and the layout's color stays
      // otherwise.
      cancelButton.setTextColor(array.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
    }
    if (array.hasValue(R.styleable.NearSearchView_nxCancelText)) {
      cancelButton.text = array.getString(R.styleable.NearSearchView_nxCancelText)
    } else {
      cancelButton.setText(R.string.NXcolor_search_view_text)
    }

    // adapt the cancel text size to the font scale
    val textSizeOldCancel = cancelButton.textSize
    val fontScaleCancel = context.resources.configuration.fontScale
    // Same font-scale handling as the hint, so the cancel text follows the same rule.
    val textSizeNewCancel: Float = ChangeTextUtil.getSuitableFontSize(textSizeOldCancel, fontScaleCancel, 2)
    cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNewCancel)

    //cancel divider
    if (array.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
      val cancelDividerDrawable = NearDrawableUtil.getCompatDrawable(context, array,
          R.styleable.NearSearchView_nxCancelDivider)
      // The default divider image is kept if the drawable cannot be resolved.
      if (cancelDividerDrawable != null) {
        mCancelDivider.setImageDrawable(cancelDividerDrawable)
      }
    }

    // delete icon
    val deleteIcon = getSearchView().findViewById<ImageView>(R.id.search_close_btn)
    deleteIcon?.setImageDrawable(
        NearDrawableUtil.getCompatDrawable(context, R.drawable.nx_color_edit_text_delete_icon_normal))

    array.recycle()
  }

  override fun addOnAnimationListener(listener: NearSearchView.OnAnimationListener) {
    this.onAnimationListener = listener
  }

  /**
   * The list is created on the first add; the same listener can be added twice and will then be
   * listed twice.
   */
  override fun addOnStateChangeListener(onStateChangeListener: NearSearchView.OnStateChangeListener) {
    if (onStateChangeListeners != null) {
      onStateChangeListeners!!.add(onStateChangeListener)
    } else {
      onStateChangeListeners = ArrayList<NearSearchView.OnStateChangeListener>()
      onStateChangeListeners!!.add(onStateChangeListener)
    }
  }

  override fun runStateChangeAnimation(state: Int) {
    // A request for the current state is ignored, so repeated calls do not restart the animation.
    if (this.state.get() == state) {
      return
    }
    when (state) {
      // States other than 0 and 1 are ignored here.
      1 -> startToEditAnimator()
      0 -> startToNormalAnimator()
    }
  }

  /**
   * Sets the final visibilities at once, then runs the start and end runnables back to back so
   * listeners see the full transition.
   */
  override fun changeStateWithOutAnimation(state: Int) {
    if (this.state.get() == state) {
      return
    }

    // Stored before the views change, so the runnables read the new state.
    this.state.set(state)
    when (state) {
      1 -> {
        getSearchView().alpha = 1f
        cancelButton.alpha = 1f
        getSearchView().visibility = View.VISIBLE
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        hintTextView.visibility = View.GONE
        // INVISIBLE keeps the icon's layout space, unlike the GONE left by the rotating exit.
        searchIcon.visibility = View.INVISIBLE
        toEditStartRunnable.run()
        toEditEndRunnable.run()
      }

      else -> {
        getSearchView().alpha = 1f
        // This resets any leftover rotation or fade from an interrupted icon exit.
        searchIcon.rotationY = 0f
        searchIcon.alpha = 1f
        hintTextView.alpha = 1f
        // Clears any typed text so the next edit starts empty.
        getSearchView().setQuery("", false)
        getSearchView().visibility = View.GONE
        cancelButton.visibility = View.GONE
        mCancelDivider.visibility = View.GONE
        hintTextView.visibility = View.VISIBLE
        searchIcon.visibility = View.VISIBLE
        toNormalStartRunnable.run()
        toNormalEndRunnable.run()
      }
    }
  }

  private fun startToEditAnimator() {
    // Only one transition can run; while the flag is set, this call returns without changing
    // state.
    if (!isAnimating()
            .compareAndSet(false, true)) {
      return
    }

    // Set at the start, not at the end, so a repeated request during the animation matches the
    // current state and is ignored.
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

  private fun startToNormalAnimator() {
    if (!isAnimating()
            .compareAndSet(false, true)) {
      return
    }

    state.set(0)

    // Hidden at once, though the cancel button's exit animator below shows it again and fades it
    // out.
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

  private fun startBackgroundEnterAnimator() {
    hintTextView.alpha = 0f
    hintTextView.visibility = View.VISIBLE
    // Clearing the listener matters: the animator keeps its last listener, and the exit's listener
    // would otherwise set the hint to GONE when this fade-in ends.
    hintTextView.animate()
        .alpha(1f)
        .setDuration(duration.toLong())
        .setListener(null)
        .start()
  }

  private fun startBackgroundExitAnimator() {
    hintTextView.animate()
        .alpha(0f)
        .setDuration(duration.toLong())
        .setListener(object : AnimatorListenerAdapter() {
          // GONE only after the fade, so the hint stays visible while it fades out.
          override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            hintTextView.visibility = View.GONE
          }
        })
        .start()
  }

  private fun startCancelButtonEnterAnimator() {
    cancelButton.alpha = 0f
    cancelButton.visibility = View.VISIBLE
    mCancelDivider.visibility = View.VISIBLE
    // The edit runnables follow this fade, so the start callback fires as it begins and the end
    // callback fires when it finishes.
    cancelButton.animate()
        .alpha(1f)
        .setDuration(duration.toLong())
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationStart(animator: Animator) {
            super.onAnimationStart(animator)
            toEditStartRunnable.run()
          }

          override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)
            toEditEndRunnable.run()
          }
        })
        .start()
  }

  private fun startCancelButtonExitAnimator() {
    cancelButton.alpha = 1f
    cancelButton.visibility = View.VISIBLE
    mCancelDivider.visibility = View.VISIBLE
    cancelButton.animate()
        .alpha(0f)
        .setDuration(duration.toLong())
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationStart(animator: Animator) {
            super.onAnimationStart(animator)
            toNormalStartRunnable.run()
          }

          // Hides the button and divider only after the fade, then signals that the return to
          // normal is complete.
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
   * Rotates the search icon back in around the search view's start edge.
   */
  private fun startSearchIconEnterAnimator() {
    // Computed on the first rotation only; the cached value is kept even if the layout later
    // changes size. In LTR, an icon with left 24 gives -24, which places the pivot at the left
    // edge of the icon's parent. In RTL, with a width of 300, an icon right of 280 and an icon
    // width of 24, the offset is 20 + 24 = 44, and 256 + 44 = 300, so the pivot lands on the right
    // edge.
    if (mIconTranslation == 0) {
      mIconTranslation = if (!NearViewUtil.isRtl(getSearchView())) {
        -searchIcon.left
      } else {
        val startMargin = getSearchView().width - searchIcon.right
        startMargin + searchIcon.width
      }
    }

    searchIcon.visibility = View.VISIBLE
    searchIcon.pivotX = mIconTranslation.toFloat()
    // Starts from the tilted pose the exit leaves, then turns back to face the user.
    searchIcon.rotationY = 80f

    searchIcon.animate()
        .setDuration(duration.toLong())
        .rotationY(0f)
        .alpha(1f)
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)
            // Pins the final angle in case the animation was cut short.
            searchIcon.rotationY = 0f
          }
        })
        .start()
  }

  /**
   * Rotates the search icon away around the search view's start edge.
   */
  private fun startSearchIconExitAnimator() {
    if (mIconTranslation == 0) {
      mIconTranslation = if (!NearViewUtil.isRtl(getSearchView())) {
        -searchIcon.left
      } else {
        val startMargin = getSearchView().width - searchIcon.right
        startMargin + searchIcon.width
      }
    }
    // Uses the same cached pivot as the enter rotation, so both turn about the same edge.
    searchIcon.pivotX = mIconTranslation.toFloat()
    searchIcon.animate()
        .setDuration(duration.toLong())
        .rotationY(80f)
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)
            // GONE removes the icon from layout once it has turned away.
            searchIcon.visibility = View.GONE
          }
        })
        .start()
  }

  /**
   * Plain fade-in, used when the icon is not allowed to rotate.
   */
  private fun startSearchIconFadeInAnimator() {
    // Clears any pivot or tilt left by a rotating transition before the fade.
    searchIcon.pivotX = 0f
    searchIcon.rotationY = 0f
    searchIcon.visibility = View.VISIBLE
    searchIcon.animate()
      .setDuration(duration.toLong())
      .alpha(1f)
      .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animator: Animator) {
              super.onAnimationEnd(animator)
              searchIcon.visibility = View.VISIBLE
          }
      })
      .start()
  }

  /**
   * Plain fade-out, used when the icon is not allowed to rotate.
   */
  private fun startSearchIconFadeOutAnimator() {
    searchIcon.pivotX = 0f
    searchIcon.rotationY = 0f
    searchIcon.animate()
      .setDuration(duration.toLong())
      .alpha(0f)
      .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animator: Animator) {
              super.onAnimationEnd(animator)
            // INVISIBLE rather than GONE, so the surrounding layout does not shift.
            searchIcon.visibility = View.INVISIBLE
          }
      })
      .start()
  }


  private fun startSearchViewEnterAnimator() {
    // Starts from transparent and fades in; no listener is set, so visibility stays VISIBLE.
    getSearchView().alpha = 0f
    getSearchView().visibility = View.VISIBLE
    getSearchView().animate()
        .alpha(1f)
        .setDuration(duration.toLong())
        .start()
  }

  private fun startSearchViewExitAnimator() {
    // No listener hides it, so after fading out it stays VISIBLE at alpha 0 until something else
    // hides it.
    getSearchView().alpha = 1f
    getSearchView().visibility = View.VISIBLE
    getSearchView().animate()
        .alpha(0f)
        .setDuration(duration.toLong())
        .start()
  }

}
