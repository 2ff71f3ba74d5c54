/*
 * Adds topSpacing above the items of the first grid row when the RecyclerView uses a
 * COUIGridLayoutManager. Other items, and lists with any other layout manager, get no offset.
 */
package deeplink

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.COUIGridRecyclerView
import androidx.recyclerview.widget.RecyclerView
import app.res.ids.DimenIds

class GridItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Read once at construction, as a whole-pixel offset.
     */
    private val topSpacing = context.resources.getDimensionPixelOffset(
        DimenIds.gridItemTopSpacing
    )

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position keeps outRect unchanged.
        if (RecyclerView.NO_POSITION == position) {
            return
        }
        val manager = parent.layoutManager as? COUIGridRecyclerView.COUIGridLayoutManager
        if (manager != null) {
            // Positions below spanCount form the first row. For example, with spanCount 3,
            // positions 0 to 2 get the top offset.
            if (position < manager.spanCount) {
                outRect.top = topSpacing
            }
        }
    }
}
