/*
 * Context extensions for strings with clickable placeholder text, for getString and startActivity
 * calls that catch and log failures, and for status-bar spacer views. The span builders format a
 * string resource, find the argument text with indexOf and cover it with a ContextClickableSpan
 * that runs the caller's block. The layout helpers size a spacer from SystemBarUtil's status bar
 * height, and set a scroll view's top margin once the first layout has run.
 */
package extensions

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.StringRes
import app.util.SystemBarUtil
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.google.android.material.appbar.AppBarLayout
import span.ContextClickableSpan

/**
 * 套入文本的字符串的部分点击事件
 * @param formatResId 含占位符的完整字符串
 * @param argResId 占位符字符串
 * @param block 点击要执行的代码
 */
inline fun Context.createClickableSpan(
    @StringRes formatResId: Int,
    @StringRes argResId: Int,
    crossinline block: () -> Unit,
): SpannableStringBuilder {
    val arg = getString(argResId)
    return SpannableStringBuilder(getString(formatResId, arg)).apply {
        // indexOf finds the first occurrence of the argument. Example: format "Read %1$s now" with
        // arg "terms" puts the span over 5..10. There is no -1 check here, so the argument text
        // must appear in the formatted result.
        val argStart = indexOf(arg)
        setSpan(
            object : ContextClickableSpan(this@createClickableSpan) {
                override fun onClick(widget: View) {
                    block()
                }
            },
            argStart,
            argStart + arg.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * 套入文本的字符串的部分点击事件
 * @param formatResId 含占位符的完整字符串
 * @param argString 占位符字符串
 * @param block 点击要执行的代码
 */
inline fun Context.createClickableSpanWithArg(
    @StringRes formatResId: Int,
    argString: String,
    crossinline block: () -> Unit,
): SpannableStringBuilder {
    val arg = argString
    return SpannableStringBuilder(getString(formatResId, arg)).apply {
        val argStart = indexOf(arg)
        setSpan(
            object : ContextClickableSpan(this@createClickableSpanWithArg) {
                override fun onClick(widget: View) {
                    block()
                }
            },
            argStart,
            argStart + arg.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * 套入文本的字符串可多次的部分点击事件
 * @param formatResId 含占位符的完整字符串
 * @param argStringIds 占位符从前到后的顺序的Pair(占位符resId, block)
 */
inline fun Context.createMultiClickableSpan(
    @StringRes formatResId: Int,
    vararg argStringIds: Pair<Int, () -> Unit>,
): SpannableStringBuilder {
    // Arguments are resolved in vararg order and passed to the format positionally, so the pairs
    // must follow the placeholder order.
    val strings = argStringIds.map {
        getString(it.first)
    }
    return SpannableStringBuilder(getString(formatResId, *strings.toTypedArray())).apply {
        argStringIds.forEach { pair ->
            with(getString(pair.first)) {
                // Each argument is searched for again from the start. Two arguments with identical
                // text both get spans over the first match, and an argument that is not found gets
                // no span.
                val argStart = this@apply.indexOf(this)
                if (argStart != -1) {
                    setSpan(
                        object : ContextClickableSpan(this@createMultiClickableSpan) {
                            override fun onClick(widget: View) {
                                pair.second.invoke()
                            }
                        },
                        argStart,
                        argStart + length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }
}

/**
 * Any failure, such as an unknown resource id, is logged and yields "".
 */
fun Context.getResStringSafe(resId: Int): String {
    return runCatching {
        getString(resId)
    }.getOrElse {
        LogUtils.error("ContextExt", "getResString :$it")
        ""
    }
}

fun Context.addStatusBarView(appBarLayout: AppBarLayout) {
    // Index 0 places the spacer above the app bar's existing children.
    appBarLayout.addView(
        createStatusBarView(),
        0,
        createStatusBarView().layoutParams
    )
}

/**
 * Failures such as a missing target activity are logged and swallowed, so the caller gets no
 * signal.
 */
fun Context.startActivitySafe(intent: Intent?) {
    runCatching {
        startActivity(intent)
    }.getOrElse {
        LogUtils.error("ContextExt", "startActivitySafe, errMsg:$it")
    }
}

fun Context.createStatusBarView(): View {
    LogUtils.info("ContextExt", "statusBarView")
    val statusBarHeight = SystemBarUtil.getStatusBarHeight(this)
    // Background colour 0 makes the spacer fully transparent.
    return ImageView(this).apply {
        setBackgroundColor(0)
        scaleType = ImageView.ScaleType.FIT_XY
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            statusBarHeight
        )
    }
}


fun Context.updateTopMarginAndBottomPadding(appbarLayout: View, scrollView: View) {
    LogUtils.info("ContextExt", "updateTopMarginAndBottomPadding")
    // The margin is computed in a global-layout callback because appbarLayout's measuredHeight is
    // only valid after layout.
    scrollView.viewTreeObserver.addOnGlobalLayoutListener(object :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing the listener first means the margin is set on the first layout pass only.
            scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // This cast requires scrollView's parent to supply MarginLayoutParams, otherwise it
            // throws ClassCastException.
            val scrollLayoutParams = scrollView.layoutParams as ViewGroup.MarginLayoutParams
            scrollLayoutParams.topMargin =
                appbarLayout.measuredHeight + createStatusBarView().measuredHeight
            scrollView.layoutParams = scrollLayoutParams
        }
    })
    scrollView.isNestedScrollingEnabled = true
}
