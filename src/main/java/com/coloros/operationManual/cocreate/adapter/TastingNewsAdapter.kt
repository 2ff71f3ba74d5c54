/*
 * Shows news cards through NewsViewHolder and passes a card's position and item to one optional
 * click listener. setData only replaces the list reference, so bound cards keep their content
 * until the adapter is notified.
 */
package com.coloros.operationManual.cocreate.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.coloros.operationManual.dorbefen.data.DorbeFenNews
import databinding.NewsItemBinding
import dorbefen.viewholder.NewsViewHolder

/** The tasting page's news cards; a click tells the listener the item. */
class TastingNewsAdapter(private var newsList: List<DorbeFenNews>) : RecyclerView.Adapter<NewsViewHolder>() {
    private var clickListener: ((Int, DorbeFenNews) -> Unit)? = null

    fun setData(newsList: List<DorbeFenNews>) {
        this.newsList = newsList
    }

    fun setOnItemClickListener(listener: (position: Int, item: DorbeFenNews) -> Unit) {
        clickListener = listener
    }

    override fun getItemCount(): Int = newsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder =
        NewsViewHolder(NewsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * The listener closes over this bind's position and item, so a tap reports the values the card
     * was last bound with.
     */
    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val item = newsList[position]
        holder.bind(item, position)
        holder.itemView.setOnClickListener { clickListener?.invoke(position, item) }
    }
}
