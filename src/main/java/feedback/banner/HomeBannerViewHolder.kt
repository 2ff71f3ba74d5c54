/*
 * Binds a home banner by picking one of four image URLs from the banner data and passing it to
 * HomePageUtils.loadImage with the application context. The image view is looked up once in init
 * and reused for every bind.
 */
package feedback.banner

import android.view.View
import android.widget.ImageView
import app.res.ids.ViewIds
import app.util.ApplicationHolder
import holder.BannerHolder
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import valrenia.data.HomeBannerData
import valrenia.util.HomePageUtils

class HomeBannerViewHolder(itemView: View) : BannerHolder<HomeBannerData>(itemView) {

    private var bannerImage: ImageView

    init {
        bannerImage = itemView.findViewById(ViewIds.banner_image)
    }

    override fun bind(data: HomeBannerData?, position: Int) {
        data?.let {
            // Night mode selects the dark pair and a small screen the plain cover, so night mode
            // on a larger screen loads foldCoverImageDark; null data leaves the image untouched.
            val url = if (FeedbackUtils.isNightMode()) {
                if (ScreenUtil.isSmallScreen(ApplicationHolder.application)) {
                    it.coverImageDark
                } else {
                    it.foldCoverImageDark
                }
            } else {
                if (ScreenUtil.isSmallScreen(ApplicationHolder.application)) {
                    it.coverImageLight
                } else {
                    it.foldCoverImageLight
                }
            }
            HomePageUtils.loadImage(
                ApplicationHolder.application, bannerImage, url
            )
        }
    }
}
