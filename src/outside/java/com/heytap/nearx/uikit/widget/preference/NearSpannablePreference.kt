/*
 * Builds a preference whose summary text can hold clickable link spans. Padding is read from
 * attributes at construction, with 20dp horizontal defaults, and applied through a delegate on
 * each bind. The bound summary TextView gets LinkMovementMethod and a touch listener that keeps
 * the view pressed while a touch lands inside the current selection. setHorizontalPadding replaces
 * the horizontal values and requests a rebind.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.internal.widget.Delegates
import com.heytap.nearx.uikit.internal.widget.preference.NearSpannablePreferenceDelegate

open class NearSpannablePreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = com.heytap.nearx.uikit.R.attr.preferenceStyle
) : Preference(context, attrs, defStyleAttr) {
    private val proxy = Delegates.createNearSpannablePreferenceDelegateDelegate() as NearSpannablePreferenceDelegate

    private var paddingTop = 0
    private var paddingBottom = 0
    private var paddingStart = 0
    private var paddingEnd = 0

    init {
        val a = context.obtainStyledAttributes(attrs, com.heytap.nearx.uikit.R.styleable.NearSpannablePreference, defStyleAttr, 0)
        paddingTop = a.getDimensionPixelSize(com.heytap.nearx.uikit.R.styleable.NearSpannablePreference_android_paddingTop, 0)
        paddingBottom = a.getDimensionPixelSize(com.heytap.nearx.uikit.R.styleable.NearSpannablePreference_android_paddingBottom, 0)
        // The 20dp fallback is converted to pixels for the current density and truncated. At
        // density 3.0 it becomes 60px.
        paddingStart = a.getDimensionPixelSize(com.heytap.nearx.uikit.R.styleable.NearSpannablePreference_android_paddingStart, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt())
        paddingEnd = a.getDimensionPixelSize(com.heytap.nearx.uikit.R.styleable.NearSpannablePreference_android_paddingEnd, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt())
        a.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        proxy.handlePadding(holder, paddingStart, paddingTop, paddingEnd, paddingBottom)
        val summary = holder.findViewById(android.R.id.summary)
        // Link handling is set up only when the summary view exists and is a TextView.
        if (summary != null && summary is TextView) {
            val textView = summary
            val resources = textView.context
            // A transparent highlight stops the tapped link from being painted with a selection
            // background.
            textView.highlightColor = resources.resources.getColor(android.R.color.transparent)
            // LinkMovementMethod makes ClickableSpans react to taps. It moves the text selection
            // onto the touched span, and the listener below reads that selection.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    val action = event.actionMasked
                    val selectionStart = textView.selectionStart
                    val selectionEnd = textView.selectionEnd
                    val x = event.x
                    val y = event.y
                    val touchOffset = textView.getOffsetForPosition(x, y)
                    // A touch counts as out of bounds when there is no selection or the offset is
                    // not strictly inside it. With a selection of 5..10, an offset of 7 is inside,
                    // while 5 or 10 is outside.
                    var isOutOfBounds = selectionStart == selectionEnd
                        || touchOffset <= selectionStart || touchOffset >= selectionEnd
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            // An outside ACTION_DOWN leaves the pressed state unchanged.
                            if (isOutOfBounds) return false
                            textView.isPressed = true
                            textView.invalidate()
                        }
                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> {
                            textView.isPressed = false
                            // On release or cancel, the pressed state is cleared and the redraw is
                            // delayed by 70 ms.
                            textView.postInvalidateDelayed(70)
                        }
                    }
                    // Every event returns false, so the TextView's own touch handling, including
                    // the movement method, still receives it.
                    return false
                }
            })
        }
    }

    /**
     * notifyChanged causes a rebind, which is where the new padding is actually applied.
     */
    fun setHorizontalPadding(paddingStart: Int, paddingEnd: Int) {
        this.paddingStart = paddingStart
        this.paddingEnd = paddingEnd
        notifyChanged()
    }
}
