/*
 * Looks up the image, title, subtitle, time and action views once per inflated row, so binding
 * avoids repeated lookups. Each property is non-null, so a layout missing any of these ids throws
 * when the holder is constructed.
 */
package feedback.banner

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ids.ViewIds
import com.garberex.appcompat.imageview.COUIRoundImageView

class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: COUIRoundImageView = itemView.findViewById(ViewIds.detail_image)
    val titleView: TextView = itemView.findViewById(ViewIds.detail_title)
    val subtitleView: TextView = itemView.findViewById(ViewIds.detail_subtitle)
    val timeView: TextView = itemView.findViewById(ViewIds.detail_time)
    val actionView: TextView = itemView.findViewById(ViewIds.detail_action)
}
