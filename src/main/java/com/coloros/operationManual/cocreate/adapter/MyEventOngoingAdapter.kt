/*
 * Shows a list of activity records, one row each, through ActivityStatusViewHolder and passes row
 * clicks to one optional listener. A click reports the row's position and record. updateData swaps
 * the whole list but only replaces the reference, so rows already bound keep their content until
 * the adapter is notified of the change.
 */
package com.coloros.operationManual.cocreate.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.coloros.operationManual.dorbefen.data.DorbeFenActivityData
import databinding.ActivityStatusBinding
import dorbefen.viewholder.ActivityStatusViewHolder

/** The activities the user joined, each with its review status; a click tells the listener the item. */
class MyEventOngoingAdapter(private var activities: List<DorbeFenActivityData>) :
    RecyclerView.Adapter<ActivityStatusViewHolder>() {
    /**
     * Null until setOnItemClickListener is called; until then clicks do nothing.
     */
    private var clickListener: ((Int, DorbeFenActivityData) -> Unit)? = null

    fun updateData(activities: List<DorbeFenActivityData>) {
        this.activities = activities
    }

    fun setOnItemClickListener(listener: (position: Int, data: DorbeFenActivityData) -> Unit) {
        clickListener = listener
    }

    override fun getItemCount(): Int = activities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityStatusViewHolder =
        ActivityStatusViewHolder(ActivityStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * The click lambda captures this bind's position and record, so a click reports what the row
     * showed when it was last bound; each rebind replaces the listener.
     */
    override fun onBindViewHolder(holder: ActivityStatusViewHolder, position: Int) {
        val data = activities[position]
        holder.bind(data, position)
        holder.itemView.setOnClickListener { clickListener?.invoke(position, data) }
    }
}
