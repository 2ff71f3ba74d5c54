/*
 * Base adapter for banner pages. Subclasses create the holders and may replace datas. Item count,
 * binding and click dispatch all happen here, from whatever list datas holds at that moment.
 */
package adapter

import androidx.recyclerview.widget.RecyclerView
import holder.BannerHolder

/** The pages of a banner, each told to the click listener with its data. */
abstract class BannerAdapter<T, VH : BannerHolder<T>?>(protected var datas: List<T>) : RecyclerView.Adapter<VH>() {
    /**
     * Null until setOnBannerClickListener is called, so taps before then do nothing.
     */
    private var clickListener: ((Int, T) -> Unit)? = null
    var startPosition: Int = 0
        private set

    fun setStartPosition(position: Int) {
        startPosition = position
    }

    fun setOnBannerClickListener(listener: (position: Int, data: T) -> Unit) {
        clickListener = listener
    }

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: VH & Any, position: Int) {
        val data = datas[position]
        holder.bind(data, position)
        // The listener is looked up at tap time, so one set after binding still fires. It gets the
        // position and item captured when the page was bound.
        holder.itemView.setOnClickListener { clickListener?.invoke(position, data) }
    }
}
