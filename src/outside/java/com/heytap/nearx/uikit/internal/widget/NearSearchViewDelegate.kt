/*
 * Abstract base for a search view's behavior, where subclasses supply styling, view setup, colors,
 * toolbar handling and the state animations. This class holds the shared state, the duration and
 * four runnables that mark where each animation starts and ends. Going from normal to edit, the
 * start runnable clears focus, reports animation start 1 and the change from 0 to 1. The end
 * runnable then focuses the input, shows the keyboard, clears isAnimating and reports end 1. Going
 * back to normal, the start runnable reports the change from 1 to 0, and the end runnable hides
 * the keyboard, clears the query and clears isAnimating.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.heytap.nearx.uikit.widget.NearSearchView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

abstract class NearSearchViewDelegate {
    /**
     * Left null here, and notifyOnStateChange does nothing until a list is assigned.
     */
    var onStateChangeListeners: MutableList<NearSearchView.OnStateChangeListener>? = null
    var onAnimationListener: NearSearchView.OnAnimationListener? = null
    abstract fun onSetStyle(style: Int)
    abstract fun <T : ViewGroup> initView(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int,
        parent: T
    )

    abstract fun setEditHintColor(color: Int)
    abstract fun setTextHintColor(color: Int)
    abstract fun setCancelButtonColor(color: Int)
    abstract fun setQueryHint(queryHint: CharSequence)
    abstract fun setIconCanAnimate(can: Boolean)
    abstract fun isIconCanAnimate(): Boolean
    abstract fun getSearchView(): InnerSearchView
    abstract fun getDefaultGravity(): Int

    abstract fun runStateChangeAnimation(state: Int)
    abstract fun changeStateWithOutAnimation(state: Int)
    fun getNavButton(): ImageView = getSearchView().navButton
    abstract fun setEnabled(enabled: Boolean)
    abstract fun setOnclickListener(listener: View.OnClickListener)
    abstract fun addOnStateChangeListener(listener: NearSearchView.OnStateChangeListener)
    abstract fun addOnAnimationListener(listener: NearSearchView.OnAnimationListener)
    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    fun setNavButtonVisible(visible: Boolean) {
        getSearchView().navButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    abstract fun onSetupWithToolbar(view: View, toolbar: Toolbar)
    abstract fun onShowInToolbar(gravity: Int)
    abstract fun onHideInToolbar(gravity: Int)

    // States: 0 = normal, 1 = edit
    val isAnimating = AtomicBoolean(false)
    val state: AtomicInteger = AtomicInteger(0)
    val duration: Long = 150
    /**
     * Focus and keyboard come first, and isAnimating is cleared before the end callback, so a
     * listener reading it there sees false.
     */
    val toEditEndRunnable: Runnable = object : Runnable {
        override fun run() {
            setSearchAutoCompleteFocus()
            isAnimating.set(false)
            onAnimationListener?.onAnimationEnd(1)
        }
    }
    /**
     * Listeners hear of the 0 to 1 change when the animation starts, not when it finishes.
     */
    val toEditStartRunnable: Runnable = object : Runnable {
        override fun run() {
            setSearchAutoCompleteUnFocus()
            onAnimationListener?.onAnimationStart(1)
            notifyOnStateChange(0, 1)
        }
    }
    val toNormalStartRunnable: Runnable = object : Runnable {
        override fun run() {
            onAnimationListener?.onAnimationStart(0)
            notifyOnStateChange(1, 0)
        }
    }
    /**
     * The query is emptied with submit set to false, so the old text is cleared without being
     * submitted.
     */
    val toNormalEndRunnable: Runnable = object : Runnable {
        override fun run() {
            setSearchAutoCompleteUnFocus()
            isAnimating.set(false)
            getSearchView().setQuery("", false)
            onAnimationListener?.onAnimationEnd(0)
        }
    }

    /**
     * Calls each listener in list order with the same from and to values.
     */
    private fun notifyOnStateChange(fromState: Int, toState: Int) {
        if (onStateChangeListeners != null) {
            for (listener in onStateChangeListeners!!) {
                listener.onStateChange(fromState, toState)
            }
        }
    }

    /**
     * The input is made focusable in both modes before requestFocus, because requestFocus has no
     * effect on a view that cannot take focus. The keyboard is requested only after that.
     */
    fun setSearchAutoCompleteFocus() {
        val searchAutoComplete: View =
            getSearchView().searchAutoComplete
        searchAutoComplete.isFocusable = true
        searchAutoComplete.isFocusableInTouchMode = true
        searchAutoComplete.requestFocus()
        openSoftInput(getSearchView().searchAutoComplete, true)
    }

    /**
     * Focus is cleared and window focus is reported lost before the keyboard is hidden.
     */
    fun setSearchAutoCompleteUnFocus() {
        getSearchView().clearFocus()
        getSearchView().onWindowFocusChanged(false)
        openSoftInput(getSearchView().searchAutoComplete, false)
    }

    /**
     * The service is type-checked rather than cast, so if it is not an InputMethodManager the
     * method does nothing. Showing passes flags 0, and hiding uses the view's window token and
     * runs only while the input method is active.
     */
    private fun openSoftInput(editText: View, isOpen: Boolean) {
        val imm =
            editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)
        if (imm is InputMethodManager) {
            if (isOpen) {
                imm.showSoftInput(editText, 0)
            } else {
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(editText.windowToken, 0)
                }
            }
        }
    }
}
