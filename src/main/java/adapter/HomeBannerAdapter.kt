/*
 * Adapter for home-page banners. Each page is inflated from LayoutIds.bannerItem into a
 * HomeBannerViewHolder, and BannerAdapter handles binding and clicks.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.res.ids.LayoutIds
import feedback.banner.HomeBannerViewHolder
import valrenia.data.HomeBannerData

class HomeBannerAdapter(banners: List<HomeBannerData>) : BannerAdapter<HomeBannerData, HomeBannerViewHolder>(banners) {

    /**
     * Replaces all banners and redraws every page.
     */
    fun updateBanners(banners: List<HomeBannerData>) {
        datas = banners
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBannerViewHolder =
        HomeBannerViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.bannerItem, parent, false))
}
