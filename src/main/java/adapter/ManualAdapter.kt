/*
 * Adapter listing plain strings in manual_list_item rows. A tap starts one of two activities,
 * chosen by comparing the adapter's title with the manual list title string. ServiceDetailActivity
 * receives the item as its title and a combined key as its content.
 */
package adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appres.AppResources
import com.coloros.operationManual.R
import com.coloros.operationManual.manualandservice.activity.CityListActivity
import com.coloros.operationManual.manualandservice.activity.ServiceDetailActivity

/**
 * Rows of the service-centre finder. On the top level (provinces) a row opens the cities of that
 * province; on a province's level a row opens the centres under the "city-province" key.
 */
class ManualAdapter(private val items: List<String>, private val title: String?) :
    RecyclerView.Adapter<ManualAdapter.ItemHolder>() {

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.itemTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.manual_list_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item
        holder.itemView.setOnClickListener { view ->
            val context = view.context
            // The string resource is read at tap time from the view's context, so the comparison
            // follows the current locale. A null title never matches.
            val intent = if (title == context.getString(AppResources.MANUAL_TITLE)) {
                Intent(context, CityListActivity::class.java).putExtra("title", item)
            } else {
                Intent(context, ServiceDetailActivity::class.java)
                    .putExtra("title", item)
                    .putExtra("content", "$item-$title")
            }
            context.startActivity(intent)
        }
    }
}
