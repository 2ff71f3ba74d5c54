/*
 * Declares isAtTop, the check for whether a scroll container sits at its top.
 */
package app.scroll

import android.view.View

/** 用于判断滚动容器是否处于顶部的谓词。 */
interface ViewPredicate {

    fun isAtTop(view: View?): Boolean
}
