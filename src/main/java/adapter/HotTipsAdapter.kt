/*
 * Adapter that inflates item_view_tips rows and fills each one from a tip. Taps are reported
 * through OnItemClickListener. The list may hold null entries, and on the home page the row count
 * is capped by HOME_COUNT.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.operationManual.valrenia.utils.StringUtil
import valrenia.R
import valrenia.data.HotTipsData
import valrenia.util.HomePageUtils

/**
 * The hot tips: cover, title and view count of each tip. On the home page ([isHome]) only the
 * first four are shown.
 */
class HotTipsAdapter(tips: List<HotTipsData?>, private val isHome: Boolean = false) :
    RecyclerView.Adapter<HotTipsAdapter.TipHolder>() {

    interface OnItemClickListener {
        /**
         * viewType comes from getItemViewType, which this adapter does not override, so
         * RecyclerView's default of 0 is passed.
         */
        fun onItemClick(viewType: Int, position: Int)
    }

    class TipHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.text)
        val count: TextView = view.findViewById(R.id.desc_1)
    }

    private var tips: List<HotTipsData?> = tips
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Only replaces the list. The caller notifies the adapter before the rows change.
     */
    fun updateTips(tips: List<HotTipsData?>) {
        this.tips = tips
    }

    /**
     * With 7 tips the home page shows 4 and any other page shows 7. With 2 tips both show 2.
     */
    override fun getItemCount(): Int = if (isHome) minOf(tips.size, HOME_COUNT) else tips.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipHolder =
        TipHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_tips, parent, false))

    override fun onBindViewHolder(holder: TipHolder, position: Int) {
        // A null entry returns before any text, image or click listener is set for this position.
        val tip = tips[position] ?: return
        holder.title.text = tip.title
        holder.count.text = StringUtil.formatCount(tip.viewCount)
        HomePageUtils.loadImage(holder.itemView.context, holder.image, tip.coverImage)
        holder.itemView.setOnClickListener { listener?.onItemClick(getItemViewType(position), position) }
    }

    companion object {
        private const val HOME_COUNT = 4
    }
}
