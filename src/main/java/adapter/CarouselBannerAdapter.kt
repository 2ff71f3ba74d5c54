/*
 * Adapter for carousel pages that inflates one cr_carousel_item view per image. Count, binding and
 * clicks come from BannerAdapter.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.coloros.operationManual.R
import com.coloros.operationManual.dorbefen.data.CarouselImage
import dorbefen.viewholder.CarouselViewHolder

/** The event center's carousel pages. */
class CarouselBannerAdapter(images: List<CarouselImage>) : BannerAdapter<CarouselImage, CarouselViewHolder>(images) {

    /**
     * Replaces the whole list and redraws every page. getItemCount reads datas, so the new size
     * applies immediately.
     */
    fun updateData(images: List<CarouselImage>) {
        datas = images
        notifyDataSetChanged()
    }

    /**
     * This method and setOnItemClickListener only forward to the base setters, under the names
     * callers use.
     */
    fun setCurrentPosition(position: Int) = setStartPosition(position)

    fun setOnItemClickListener(listener: (position: Int, data: CarouselImage) -> Unit) = setOnBannerClickListener(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder =
        CarouselViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cr_carousel_item, parent, false))
}
