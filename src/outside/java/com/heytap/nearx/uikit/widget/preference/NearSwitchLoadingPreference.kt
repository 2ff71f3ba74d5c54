/*
 * Builds a SwitchPreference whose widget, when it is a NearLoadingSwitch, shows a loading state. A
 * tap on the row starts loading on that switch rather than going through the base class's row
 * click handling. The switch's loading callbacks pass through one InternalChangedListener, which
 * updates isLoading and forwards to an optional outer listener. Checked changes from the widget go
 * through callChangeListener, and a rejected change is reverted on the widget. The view from the
 * most recent bind is kept so that getSwitch and stopLoading reach the current widget.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.Delegates
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceDelegate
import com.heytap.nearx.uikit.utils.NearDrawableUtil
import com.heytap.nearx.uikit.widget.NearLoadingSwitch
import com.heytap.nearx.uikit.widget.NearLoadingSwitch.OnLoadingStateChangedListener

/**
 * 加载动画Switch，处理了click事件，支持padding
 */
open class NearSwitchLoadingPreference @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.NearSwitchLoadingPreferenceStyle)
    :
        SwitchPreference(context, attrs, defStyleAttr) {

    /**
     * The delegate loads attributes in init. It also takes part in binding and holds the
     * title-icon flag and the horizontal padding.
     */
    private val proxy: NearPreferenceDelegate =
        Delegates.createNearPreferenceDelegateDelegate() as NearPreferenceDelegate
    /**
     * This is only changed by InternalChangedListener callbacks from the switch.
     */
    private var isLoading: Boolean = false

    private val listener: Listener = Listener()
    private val onLoadingStateChangedListener: InternalChangedListener = InternalChangedListener()
    /**
     * The value is null before the first bind or when the layout has no switchWidget view.
     */
    private var checkableView: View? = null

    private var checkedStateChangeListener: OnCheckedStateChangeListener? = null


    init {
        proxy.loadFromAttribute(context, attrs, defStyleAttr, 0)
    }

    private fun dealLoadingState(nearLoadingSwtich: NearLoadingSwitch) {}

    open fun getSwitch(): View? {
        return checkableView
    }

    fun isLoading(): Boolean = isLoading

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        checkableView = view.findViewById(com.heytap.nearx.uikit.R.id.switchWidget)
        val switchLoadingView = checkableView
        if (switchLoadingView != null && switchLoadingView is NearLoadingSwitch) {
            val nearLoadingSwitch = switchLoadingView as NearLoadingSwitch
            // Both listeners are detached while the widget is synced to the preference's state.
            // This keeps the sync from firing Listener and calling callChangeListener again. The
            // listeners are reattached afterwards.
            nearLoadingSwitch.setOnCheckedChangeListener(null)
            nearLoadingSwitch.setOnLoadingStateChangedListener(null)
            nearLoadingSwitch.isChecked = isChecked
            dealLoadingState(nearLoadingSwitch)
            nearLoadingSwitch.setOnLoadingStateChangedListener(onLoadingStateChangedListener)
            nearLoadingSwitch.setOnCheckedChangeListener(listener)
        }
        proxy.onBindViewHolder(this, view)
        super.onBindViewHolder(view)
        // With a title icon, two spaces are appended and the last one is replaced by an ImageSpan.
        // For example, "Wi-Fi" becomes "Wi-Fi  " with length 7; the span covers index 6 to 7,
        // leaving one space as a gap.
        if (proxy.hasTitleIcon()) {
            val titleView = view.findViewById(android.R.id.title)
            if (titleView != null && titleView is TextView) {
                val normalTitleText = titleView.text.toString() + "  "
                val spannableString = SpannableString(normalTitleText)
                val drawable = NearDrawableUtil.getCompatDrawable(context, com.heytap.nearx.uikit.R.drawable.nx_ic_info)
                if (drawable != null) {
                    // The icon is drawn at its minimum width and height.
                    drawable!!.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)
                    val image = ImageSpan(drawable!!)
                    spannableString.setSpan(image, normalTitleText.length - 1, normalTitleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                titleView.text = spannableString
            }
        }

        // This is set after super.onBindViewHolder, so it replaces the row click listener that
        // androidx Preference installs there.
        val switchView = view.findViewById(com.heytap.nearx.uikit.R.id.switchWidget)
        if (switchView is NearLoadingSwitch) {
            view.itemView.setOnClickListener { v -> switchView.startLoading() }
        }
    }

    fun setHorizontalPadding(paddingStart: Int, paddingEnd: Int) {
        proxy.setHorizontalPadding(paddingStart, paddingEnd)
    }

    fun setOnCheckedStateChangeListener(listener: OnCheckedStateChangeListener) {
        checkedStateChangeListener = listener
    }

    /**
     * The outer listener is stored in the single InternalChangedListener, which is reattached to
     * the switch on each bind, so it survives rebinds.
     */
    fun setOnLoadingStateChangedListener(listener: OnLoadingStateChangedListener) {
        onLoadingStateChangedListener.setOuterListener(listener)
    }

    /**
     * This does nothing before a bind or when the bound widget is not a NearLoadingSwitch.
     */
    fun stopLoading() {
        val switchLoadingView = checkableView
        if (switchLoadingView != null && switchLoadingView is NearLoadingSwitch) {
            (switchLoadingView!! as NearLoadingSwitch).stopLoading()
        }
    }

    inner class Listener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // When the change listener rejects the change, the widget is flipped back and the
            // outer listener is told the restored state. For example, a rejected switch-on sets
            // the widget to false and reports false.
            if (!callChangeListener(isChecked)) {
                buttonView.isChecked = !isChecked
                val listener = checkedStateChangeListener
                if (listener != null) {
                    listener!!.onCheckedChanged(buttonView, !isChecked)
                }
                return
            }

            // An accepted change updates the preference's own checked state before the outer
            // listener hears about it.
            this@NearSwitchLoadingPreference.isChecked = isChecked

            val listener = checkedStateChangeListener
            if (listener != null) {
                listener!!.onCheckedChanged(buttonView, isChecked)
            }
        }
    }

    /**
     * This instance mirrors the switch's loading state into isLoading before forwarding each
     * callback to the outer listener, if one is set.
     */
    inner class InternalChangedListener : OnLoadingStateChangedListener {
        private var mListener: OnLoadingStateChangedListener? = null

        override fun onStartLoading() {
            isLoading = true
            val l = mListener
            if (l != null) {
                l!!.onStartLoading()
            }
        }

        override fun onStopLoading() {
            isLoading = false
            val l = mListener
            if (l != null) {
                l!!.onStopLoading()
            }
        }

        internal fun setOuterListener(listener: OnLoadingStateChangedListener) {
            mListener = listener
        }
    }

    interface OnCheckedStateChangeListener {
        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean)
    }
}
