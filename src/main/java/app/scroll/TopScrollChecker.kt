/*
 * Decides whether a view is at its top by checking whether it can still scroll up. AbsListView and
 * RecyclerView with a LinearLayoutManager compare the first visible position and the first child's
 * top against the top padding. Every other view falls back to canScrollVertically(-1).
 */
package app.scroll

import android.view.View
import android.widget.AbsListView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 判断视图是否已滚动到顶部的 [ViewPredicate] 实现。
 */
class TopScrollChecker : ViewPredicate {
    override fun isAtTop(view: View?): Boolean = !canScrollUp(view)

    fun canScrollUp(view: View?): Boolean {
        // A null view counts as being at the top.
        if (view == null) {
            return false
        }

        if (view is AbsListView) {
            // A list with no children counts as unable to scroll up.
            return if (view.childCount > 0) {
                view.firstVisiblePosition > 0 || view.getChildAt(0).top < view.paddingTop
            } else {
                false
            }
        }

        if (view is RecyclerView) {
            val layoutManager = view.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val linearLayoutManager = layoutManager as LinearLayoutManager?
                if (linearLayoutManager!!.getChildCount() > 0
                    && (linearLayoutManager.findFirstVisibleItemPosition() > 0 || view.getChildAt(0)
                        .top < view.paddingTop)
                ) {
                    return true
                } else {
                    return false
                }
            }
        }
        // Reached for other views and for a RecyclerView whose layout manager is not linear.
        return view.canScrollVertically(-1)
    }
}
