/*
 * Item decoration that splits vertical spacing between grid rows, half above and half below each
 * item, with none above the first row or below the last row.
 */
package com.coloros.operationManual.valrenia.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration (val spanCount: Int, private val mSpacing: Int,
                                 val leftSpacing: Int, val rightSpacing: Int): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)//item position
        val itemCount = parent.adapter!!.itemCount
        outRect.top = mSpacing / 2
        outRect.bottom = mSpacing / 2
        if (position < spanCount) {
            outRect.top = 0
        }
        // This is the start index of the last row. For example, 7 items in 3 columns give
        // ceil(7/3)*3 - 3 = 6, so only position 6 loses its bottom gap.
        if (position >= Math.ceil(itemCount / spanCount.toDouble()).toInt() * spanCount - spanCount) {
            // 如果是最后x行，则不需要绘制底部
            outRect.bottom = 0
        }
    }
}
