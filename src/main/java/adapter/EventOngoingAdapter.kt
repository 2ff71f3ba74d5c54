/*
 * Adapter for the grid of ongoing activities. Each cell is an inflated ActivityItemBinding whose
 * holder binds one DorbeFenActivityData. A tap passes the position and item to the listener set
 * through setOnItemClickListener.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.coloros.operationManual.dorbefen.data.DorbeFenActivityData
import databinding.ActivityItemBinding
import dorbefen.viewholder.DorbeFenActivityViewHolder

/** The event center's grid of ongoing activities; a click tells the listener the item. */
class EventOngoingAdapter(private var activities: List<DorbeFenActivityData>) :
    RecyclerView.Adapter<DorbeFenActivityViewHolder>() {
    /**
     * Null until a listener is set, so earlier taps do nothing.
     */
    private var clickListener: ((Int, DorbeFenActivityData) -> Unit)? = null

    /**
     * Only swaps the list reference. The grid shows the new items once the caller notifies the
     * adapter of the change.
     */
    fun updateData(activities: List<DorbeFenActivityData>) {
        this.activities = activities
    }

    fun setOnItemClickListener(listener: (position: Int, data: DorbeFenActivityData) -> Unit) {
        clickListener = listener
    }

    override fun getItemCount(): Int = activities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DorbeFenActivityViewHolder =
        DorbeFenActivityViewHolder(ActivityItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DorbeFenActivityViewHolder, position: Int) {
        val data = activities[position]
        holder.bind(data, position)
        // The listener is read when the cell is tapped, so one set after binding still applies.
        holder.itemView.setOnClickListener { clickListener?.invoke(position, data) }
    }
}
