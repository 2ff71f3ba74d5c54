/*
 * TextView helpers that append or set text from string resources or CharSequences, optionally
 * parsing HTML in FROM_HTML_MODE_LEGACY and adding a trailing newline. The HTML resource helpers
 * go through getResStringSafe, so a bad resource id gives empty text. appendString and
 * appendStringLine call getString directly, so they throw on a bad id.
 */
package extensions

import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

/**
 * 在TextView末尾添加字符串
 */
fun TextView.appendString(@StringRes resId: Int) {
    append(context.getString(resId))
}

/**
 * 在TextView末尾添加字符串
 */
fun TextView.appendText(text: CharSequence) {
    append(text, 0, text.length)
}

/**
 * 在TextView末尾添加字符串并换行
 */
fun TextView.appendStringLine(@StringRes resId: Int) {
    append(context.getString(resId) + "\n")
}

/**
 * 在TextView末尾添加字符串并换行
 */
fun TextView.appendTextLine(text: CharSequence) {
    appendText(text)
    append("\n")
}

/**
 * 在TextView末尾添加含html标签的字符串并换行
 */
fun TextView.appendHtmlResLine(@StringRes resId: Int) {
    val s = HtmlCompat.fromHtml(context.getResStringSafe(resId), HtmlCompat.FROM_HTML_MODE_LEGACY)
    append(s)
    append("\n")
}

/**
 * 在TextView末尾添加含html标签的字符串并换行
 */
fun TextView.appendHtmlLine(text: CharSequence) {
    // toString() drops any spans already in text before the HTML is parsed.
    val s = HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
    append(s)
    append("\n")
}

/**
 * 在TextView末尾添加含html标签的字符串
 */
fun TextView.appendHtml(text: CharSequence) {
    val s = HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
    append(s)
}

/**
 * 将含html标签的字符串资源设为TextView的文本
 */
fun TextView.setHtmlResText(@StringRes resId: Int) {
    text = HtmlCompat.fromHtml(context.getResStringSafe(resId), HtmlCompat.FROM_HTML_MODE_LEGACY)
}
