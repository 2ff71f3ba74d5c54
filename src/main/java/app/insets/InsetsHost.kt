/*
 * Keeps a host's container clear of the navigation bar by adding the bar's height to the
 * container's bottom margin or padding whenever window insets arrive. enableImmersive installs a
 * listener on a view, and dispatchInsets forwards changed insets to the host's applyWindowInsets,
 * which by default calls applyInsets. applyInsets uses DeviceCheck to decide whether the height is
 * added to the margin or to the padding. It also decides whether to add it at all, and sets
 * absolute values from the host's base bottomMargin and bottomPadding.
 */
package app.insets

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.device.DeviceCheck
import app.res.Dimens
import app.res.ViewTags
import app.util.ApplicationHolder

/**
 * Host contract providing an insets container view plus a base bottom margin/padding that are
 * extended by the navigation bar height when WindowInsets are applied to the container.
 */
interface InsetsHost {
    val insetsContainer: ViewGroup?
        get() = null
    val bottomMargin: Int get() = 0
    val bottomPadding: Int get() = 0
    val isFullscreen: Boolean get() = true

    fun enableImmersive(activity: Activity?, container: View? = null) {
        InsetsHelper.installInsetsListener(this, activity, container)
    }

    fun applyWindowInsets(activity: Activity?, container: View? = null, insets: WindowInsetsCompat? = null) {
        InsetsHelper.applyInsets(this, activity)
    }

    object InsetsHelper {
        fun installInsetsListener(host: InsetsHost, activity: Activity?, container: View?) {
            // The explicit container wins over the host's insetsContainer; if both are null, no
            // listener is installed.
            val target = container ?: host.insetsContainer ?: return
            ViewCompat.setOnApplyWindowInsetsListener(target) { view, insets -> dispatchInsets(host, activity, view, insets) }
        }

        fun dispatchInsets(host: InsetsHost, activity: Activity?, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Re-apply only when the insets differ from the last ones seen on this view
            if (view.getTag(ViewTags.insetsTag) != insets) {
                // Storing the insets in the tag before applying means a later dispatch with equal
                // insets is skipped.
                view.setTag(ViewTags.insetsTag, insets)
                host.applyWindowInsets(activity, view, insets)
            }

            // Insets are returned unconsumed, so child views still receive them.
            return insets
        }

        fun applyInsets(host: InsetsHost, activity: Activity?) {
            if (activity == null) return
            // With no activity or no container, nothing is changed.
            val container = host.insetsContainer ?: return
            // Turning off padding clipping lets content draw into the added bottom padding area.
            container.clipToPadding = false

            // A non-fullscreen host gets only its base values, which removes any navigation-bar
            // height added earlier.
            if (!host.isFullscreen) {
                setBottomMargin(host, container, host.bottomMargin)
                setBottomPadding(host, container, host.bottomPadding)
                return
            }

            if (DeviceCheck.hasNavigationBar(activity)) {
                // The height goes into padding only when padding adjustment is enabled and margin
                // adjustment is not required; otherwise it goes into the margin.
                if (DeviceCheck.isPaddingAdjustEnabled() && !DeviceCheck.isMarginAdjustRequired(activity)) {
                    setBottomMargin(host, container, host.bottomMargin)
                    setBottomPadding(host, container, host.bottomPadding + DeviceCheck.getNavigationBarHeight(activity))
                } else {
                    setBottomMargin(host, container, host.bottomMargin + DeviceCheck.getNavigationBarHeight(activity))
                    setBottomPadding(host, container, host.bottomPadding)
                }
            } else if (DeviceCheck.hasFallbackNavigationBar(activity)) {
                // When getNavigationBarMode returns 0, the base values are kept unchanged.
                if (DeviceCheck.getNavigationBarMode() == 0) {
                    setBottomMargin(host, container, host.bottomMargin)
                    setBottomPadding(host, container, host.bottomPadding)
                } else {
                    val context = ApplicationHolder.application
                    val navigationBarHeight =
                        context.resources.getDimensionPixelSize(Dimens.navigationBarHeight)
                    val resourceDisplayMetrics = context.resources.displayMetrics
                    val screenMetrics = DisplayMetrics()
                    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                        .defaultDisplay
                        .getRealMetrics(screenMetrics)

                    // Rescale the resource height when the real display density differs from the resources' density
                    val scaledHeight = if (screenMetrics.density != resourceDisplayMetrics.density) {
                        (navigationBarHeight *
                            (screenMetrics.density / resourceDisplayMetrics.density) + 0.5f).toInt()
                    } else {
                        navigationBarHeight
                    }

                    // Here the height is added only to padding. For example, a 48 px resource
                    // height, a real density of 3.0 and a resource density of 2.0 give (int)(48 ×
                    // 1.5 + 0.5) = 72 px.
                    setBottomMargin(host, container, host.bottomMargin)
                    setBottomPadding(host, container, host.bottomPadding + scaledHeight)
                }
            } else {
                setBottomMargin(host, container, host.bottomMargin)
                setBottomPadding(host, container, host.bottomPadding)
            }
        }

        fun setBottomMargin(host: InsetsHost, container: View, bottomMargin: Int) {
            // Containers without MarginLayoutParams keep their margin untouched. Reassigning
            // layoutParams requests a new layout.
            val params = container.layoutParams as? ViewGroup.MarginLayoutParams
            params?.bottomMargin = bottomMargin
            if (params != null) container.layoutParams = params
        }

        fun setBottomPadding(host: InsetsHost, container: View, bottomPadding: Int) {
            // Bottom padding is replaced rather than added to, so repeated calls do not accumulate
            // height.
            container.setPadding(
                container.paddingLeft,
                container.paddingTop,
                container.paddingEnd,
                bottomPadding
            )
        }
    }
}
