/*
 * Binds one DorbeFenNews item into a rounded card holding a feed image, title and description.
 * Each bind resets the container's corner radius and reloads the image through Coil, which shows
 * the default image while loading, on failure or on a null URL. A null item changes nothing. Touch
 * feedback is set up once, in init.
 */
package dorbefen.viewholder

import android.widget.ImageView
import android.widget.TextView
import app.util.ApplicationHolder
import app.util.CommonUtil
import holder.BannerHolder
import coil.load
import com.coloros.operationManual.dorbefen.data.DorbeFenNews
import com.coloros.operationManual.dorbefen.view.CornerLinearLayout
import resourceids.DimenRes
import colors.ImageDefaults
import databinding.NewsItemBinding

/**
 * 展示新闻资讯内容的ViewHolder
 */
class NewsViewHolder(binding: NewsItemBinding) : BannerHolder<DorbeFenNews>(binding.root) {
    private val newsContainer: CornerLinearLayout = binding.newsLinear
    private val newsImage: ImageView = binding.newsImg
    private val titleView: TextView = binding.textNewsTitle
    private val descriptionView: TextView = binding.textNewsDescription

    override fun bind(news: DorbeFenNews?, position: Int) {
        news?.apply {
            // getDimension returns the radius in pixels as a Float, already scaled for the device
            // density.
            newsContainer.radius = ApplicationHolder.application.resources
                .getDimension(DimenRes.news_corner_radius)
            newsImage.load(feedImgUrl) {
                placeholder(ImageDefaults.default_image)
                error(ImageDefaults.default_image)
                fallback(ImageDefaults.default_image)
            }

            titleView.text = title
            descriptionView.text = description

        }
    }

    init {
        CommonUtil.setDefaultTouchFeedback(itemView)
    }
}
