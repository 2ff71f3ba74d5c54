package extensions

import android.text.Html
import android.widget.TextView
import androidx.annotation.StringRes

/** Appends to a TextView's text; the *Line forms end the part with a line break. */
fun TextView.appendText(text: CharSequence) = append(text)

fun TextView.appendTextLine(text: CharSequence) {
    append(text)
    append("\n")
}

fun TextView.appendString(@StringRes resId: Int) = append(context.getString(resId))

fun TextView.appendStringLine(@StringRes resId: Int) = appendTextLine(context.getString(resId))

/** The text is read as HTML (bold, line breaks) before it is appended. */
fun TextView.appendHtml(text: CharSequence) = append(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY))

fun TextView.appendHtmlLine(text: CharSequence) {
    appendHtml(text)
    append("\n")
}

fun TextView.appendHtmlResLine(@StringRes resId: Int) = appendHtmlLine(context.getString(resId))

fun TextView.setHtmlResText(@StringRes resId: Int) {
    text = Html.fromHtml(context.getString(resId), Html.FROM_HTML_MODE_LEGACY)
}
