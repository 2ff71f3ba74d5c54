/*
 * Adds a second summary line to a COUIPreference through its widget layout. setSecondarySummary
 * stores the text and asks for a rebind. onBindViewHolder then either renders the text as HTML
 * with tappable links or hides the line.
 */
package com.coloros.operationManual.manualandservice.view

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.coloros.operationManual.R

/**
 * A contact row: title, summary, and a second summary line that may hold tel: links (html).
 */
class AfterServicePreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    COUIPreference(context, attrs) {
    private var secondarySummary: CharSequence? = null

    init {
        widgetLayoutResource = R.layout.after_service_preference_widget
    }

    fun setSecondarySummary(text: CharSequence?) {
        secondarySummary = text
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Returns quietly when the widget layout has no such TextView, leaving only the standard
        // rows.
        val view = holder.findViewById(R.id.secondarySummary) as? TextView ?: return
        val text = secondarySummary
        // Hidden when empty or identical to the main summary, so the same text is not shown twice.
        if (text.isNullOrEmpty() || text.toString() == summary?.toString()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.text = Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY)
        // LinkMovementMethod makes the anchors produced by fromHtml respond to taps.
        view.movementMethod = LinkMovementMethod.getInstance()
    }
}
