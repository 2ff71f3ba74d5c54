/*
 * Looks up the card's icon and title views once at construction so binding can reuse them; a
 * layout lacking either id throws here.
 */
package feedback.banner

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ids.ViewIds
import com.garberex.appcompat.imageview.COUIRoundImageView

class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iconView: COUIRoundImageView = itemView.findViewById(ViewIds.card_icon)
    val titleView: TextView = itemView.findViewById(ViewIds.card_title)
}
