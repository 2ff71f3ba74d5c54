/*
 * Bundles three nullable lists and nullable TilesData into one value that is not Parcelable.
 */
package valrenia.data

data class HomePageAllData(
    val bannerList: List<HomeBannerData>?,
    val moduleList: List<HomeModuleData>?,
    val tilesData: TilesData?,
    val hotTipsList: ArrayList<HotTipsData>?
)
