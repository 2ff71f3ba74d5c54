/*
 * Binds one CarouselImage into a carousel page made of a picture and an optional corner badge,
 * both found by view id. The image URL depends on screen size, which ScreenUtil checks on every
 * bind, and the badge drawable is chosen from the item's tag. Touch feedback is set on the item
 * view once, in init.
 */
package dorbefen.viewholder

import android.view.View
import android.widget.ImageView
import app.util.ApplicationHolder
import app.util.CommonUtil
import holder.BannerHolder
import coil.load
import com.coloros.operationManual.dorbefen.data.CarouselImage
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import colors.ImageDefaults
import resourceids.IdRes as CarouselResIds
import resourceids.DrawableRes

/**
 * 轮播页viewHolder，用于展示每一页ViewItem
 */
class CarouselViewHolder(itemView: View) : BannerHolder<CarouselImage>(itemView) {
    private val image: ImageView = itemView.findViewById(CarouselResIds.carousel_image)
    private val badge: ImageView = itemView.findViewById(CarouselResIds.carousel_badge)

    override fun bind(data: CarouselImage?, position: Int) {
        data?.apply {
            // Small screens get imgUrl and all others get bigImgUrl; if the chosen URL is null,
            // Coil shows the fallback default image.
            image.load(
                if (ScreenUtil.isSmallScreen(ApplicationHolder.application)) {
                    imgUrl
                } else {
                    bigImgUrl
                }
            ) {
                placeholder(ImageDefaults.default_image)
                error(ImageDefaults.default_image)
                fallback(ImageDefaults.default_image)
            }

            // 根据标签显示对应的角标，未知标签隐藏角标
            when (data.tag) {
                "\u6d3b\u52a8\u62a5\u540d" -> {
                    // Each matched tag sets VISIBLE again, because a recycled holder may still
                    // carry GONE from an earlier item whose tag matched nothing.
                    badge.visibility = View.VISIBLE
                    badge.setImageResource(DrawableRes.badge_activity_sign_up)
                }
                "\u6709\u5956\u8c03\u7814" -> {
                    badge.visibility = View.VISIBLE
                    badge.setImageResource(DrawableRes.badge_reward_research)
                }
                "\u6709\u5956\u5f81\u96c6" -> {
                    badge.visibility = View.VISIBLE
                    badge.setImageResource(DrawableRes.badge_reward_collection)
                }
                "\u4ea7\u54c1\u8c03\u7814" -> {
                    badge.visibility = View.VISIBLE
                    badge.setImageResource(DrawableRes.badge_product_research)
                }
                else -> badge.visibility = View.GONE
            }
        }
    }

    init {
        CommonUtil.setDefaultTouchFeedback(itemView)
    }
}
