/*
 * BaseAdapter for a list of after-sales centres. getView reuses or inflates service_detail_item
 * and fills five text fields through set, which hides any field without text. Missing details
 * therefore leave no blank lines, and a null list shows nothing.
 */
package adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.contact.AfterSalesInfo
import com.coloros.operationManual.R

/** The service centres of one city: name, address, hotline, email and opening hours. */
class ServiceDetailAdapter(private val activity: Activity, private val infos: List<AfterSalesInfo>?) :
    BaseAdapter() {

    override fun getCount(): Int = infos?.size ?: 0

    override fun getItem(position: Int): AfterSalesInfo? = infos?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Every field is reset below, so a reused row never keeps text from the previous centre.
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.service_detail_item, parent, false)
        val info = getItem(position)
        set(view, R.id.centerName, info?.centerName)
        set(view, R.id.centerAddress, info?.address)
        set(view, R.id.centerHotline, info?.hotline)
        set(view, R.id.centerEmail, info?.email)
        set(view, R.id.centerHours, listOfNotNull(info?.workTime, info?.restTime).joinToString("\n"))
        return view
    }

    private fun set(view: View, id: Int, text: String?) {
        val textView = view.findViewById<TextView>(id)
        textView.text = text
        // GONE rather than INVISIBLE, so a hidden field takes no space.
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
