package component

import android.view.View
import app.banner.BannerListener
import com.oplus.questionnaire.data.entity.SpaceDataEntity

/** A space the CDP engine shows: a banner or a card built on [view]. */
interface ComponentView<V : View> {
    val view: V

    fun initView(listener: BannerListener)

    /**
     * spaceData may be null, so implementations must handle a missing space.
     */
    fun bindData(spaceData: SpaceDataEntity?)

    fun updateTheme()
}
