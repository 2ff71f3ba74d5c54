package holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One page of a banner. */
abstract class BannerHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * data is nullable, so bind must handle a page without data.
     */
    abstract fun bind(data: T?, position: Int)
}
