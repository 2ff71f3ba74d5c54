/*
 * Binds one DorbeFenActivityData item into a banner card that shows the activity image, title,
 * date range and the user's participation status. bind fills the views held in fields from the
 * view binding, loads the banner through Coil and formats both dates with TimeUtil. The
 * participation status string picks one of four text and color sets, which are passed together to
 * EventStatusView.setStatus in a single call. The init block sets CommonUtil's default touch
 * feedback on the whole item view once, when the holder is created.
 */
package dorbefen.viewholder

import android.widget.TextView
import app.util.ApplicationHolder
import app.util.CommonUtil
import holder.BannerHolder
import coil.load
import com.coloros.operationManual.dorbefen.data.DorbeFenActivityData
import com.coloros.operationManual.dorbefen.util.TimeUtil
import com.coloros.operationManual.dorbefen.view.EventStatusView
import com.garberex.appcompat.imageview.COUIRoundImageView
import colors.ImageDefaults
import databinding.ActivityStatusBinding
import resourceids.ColorRes
import resourceids.StringRes

/**
 * 展示共创活动如果用户已参与显示共创活动的Progress状态的ViewHolder
 */
class ActivityStatusViewHolder(binding: ActivityStatusBinding) :
    BannerHolder<DorbeFenActivityData>(binding.root) {

    private val bannerImage: COUIRoundImageView = binding.imageEvent
    private val titleView: TextView = binding.textEventTitle
    private val timeView: TextView = binding.textEventTime
    private val statusView: EventStatusView = binding.eventStatusView

    override fun bind(activity: DorbeFenActivityData?, position: Int) {
        // A null item returns without touching any view, so a recycled holder keeps whatever the
        // previous bind showed.
        activity?.apply {
            // Coil shows the same default image while loading, when the request fails, and when
            // banner is null.
            bannerImage.load(banner) {
                placeholder(ImageDefaults.default_image)
                error(ImageDefaults.default_image)
                fallback(ImageDefaults.default_image)
            }
            titleView.text = activityTitle
            val startTime = TimeUtil.fullDateToSimple(beginTime)
            // this.endTime reads the activity's property, because the local declared here has the
            // same name and would shadow it.
            val endTime = TimeUtil.fullDateToSimple(this.endTime)
            timeView.text = "$startTime-$endTime"
            // These defaults are always replaced, since every branch of the when below assigns all
            // four.
            var statusText = ""
            var textColor = 0
            var circleColor = 0
            var hasGrayTextColor = false
            // 根据参与状态选择状态文本与颜色，未知状态按已提交处理
            when (participateStatus) {
                "\u5ba1\u6838\u4e2d" -> {
                    statusText =
                        ApplicationHolder.application.getString(StringRes.activity_status_reviewing)
                    textColor = ColorRes.status_reviewing_text
                    circleColor = ColorRes.status_reviewing_circle
                    hasGrayTextColor = false
                }
                "\u5df2\u901a\u8fc7" -> {
                    statusText =
                        ApplicationHolder.application.getString(StringRes.activity_status_pass)
                    textColor = ColorRes.status_passed_text
                    circleColor = ColorRes.status_passed_circle
                    hasGrayTextColor = false
                }
                "\u672a\u901a\u8fc7" -> {
                    statusText =
                        ApplicationHolder.application.getString(StringRes.activity_status_fail)
                    textColor = ColorRes.status_failed_text
                    circleColor = ColorRes.status_failed_circle
                    hasGrayTextColor = false
                }
                else -> {
                    // Any status that matches none of the three strings above lands here, and this
                    // is the only case that passes true as the gray-text flag.
                    statusText =
                        ApplicationHolder.application.getString(StringRes.activity_status_submitted)
                    textColor = ColorRes.status_submitted_text
                    circleColor = ColorRes.status_submitted_circle
                    hasGrayTextColor = true
                }
            }
            statusView.setStatus(statusText, textColor, circleColor, hasGrayTextColor)
        }
    }

    init {
        CommonUtil.setDefaultTouchFeedback(itemView)
    }
}
