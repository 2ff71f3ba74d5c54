/*
 * Binds one DorbeFenActivityData item into a list card with a banner image, title, date range and
 * attend button label. Data flows from the activity's fields straight into the views taken from
 * the view binding. Nothing is kept between binds, and a null item leaves the views as they were.
 * Unlike the other holders here, this one sets up no touch feedback.
 */
package dorbefen.viewholder

import android.widget.TextView
import holder.BannerHolder
import coil.load
import com.coloros.operationManual.dorbefen.data.DorbeFenActivityData
import com.coloros.operationManual.dorbefen.util.TimeUtil
import com.garberex.appcompat.imageview.COUIRoundImageView
import colors.ImageDefaults
import databinding.ActivityItemBinding
import resourceids.StringRes

/**
 * 展示共创活动的ViewHolder
 */
class DorbeFenActivityViewHolder(binding: ActivityItemBinding) :
    BannerHolder<DorbeFenActivityData>(binding.root) {

    private val bannerImage: COUIRoundImageView = binding.imageEvent
    private val titleView: TextView = binding.textEventTitle
    private val timeView: TextView = binding.textEventTime
    private val attendButton: TextView = binding.btnEventAttend

    override fun bind(activity: DorbeFenActivityData?, position: Int) {
        activity?.apply {
            bannerImage.load(banner) {
                placeholder(ImageDefaults.default_image)
                error(ImageDefaults.default_image)
                fallback(ImageDefaults.default_image)
            }
            titleView.text = activityTitle
            val startTime = TimeUtil.fullDateToSimple(beginTime)
            val endTime = TimeUtil.fullDateToSimple(this.endTime)
            timeView.text = "$startTime-$endTime"
            attendButton.text =
                itemView.context.getString(
                    if (0 == activityType) {
                        StringRes.event_attend_default
                    } else {
                        StringRes.event_attend_other
                    }
                )
        }
    }
}
