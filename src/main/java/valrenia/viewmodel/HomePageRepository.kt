/*
 * Loads the home page data by requesting banners, modules, tiles and hot tips from the server in
 * parallel, accepting the result only when all four are present. A complete result is saved to the
 * cache. When the server result is incomplete, fails or times out, the saved cache is used, and
 * then the bundled asset JSON. Search keys come only from the server.
 */
package valrenia.viewmodel

import app.util.Logger2
import com.google.gson.Gson
import valrenia.data.HomePageAllData
import valrenia.data.HotTipsData
import valrenia.data.SearchKey
import valrenia.network.HomePageDataRequest
import valrenia.util.HomePageUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout

object HomePageRepository {

    /**
     * 获取首页数据
     * 优先从服务器拉取，服务器拉取失败则从本地获取
     */
    @JvmStatic
    suspend fun fetchAllData(
        tileType: Int
    ): HomePageAllData? {
        return coroutineScope {
            kotlin.runCatching {
                // The 2000 ms limit covers the server calls and the fallback read; a timeout or
                // any thrown error goes to getOrElse, which reads local data again.
                withTimeout(2000) {
                    fetchAllDataFromServer(tileType) ?: getLocalAllData()
                }
            }.getOrElse { getLocalAllData() }
        }
    }

    /**
     * 获取搜索词数据，没有本地数据
     */
    @JvmStatic
    suspend fun fetchSearchKey(): List<SearchKey>? {
        // Null from the request stays null; otherwise keys are ordered ascending by sort.
        return HomePageDataRequest.requestSearchKey()?.sortedBy { it.sort }
    }

    //从服务器获取首页数据
    private suspend fun fetchAllDataFromServer(tileType: Int): HomePageAllData? = coroutineScope {
        Logger2.debug("HomePageRepository", "fetchAllDataFromServer start")
        // All four requests start before any await, so they run concurrently; if one throws,
        // coroutineScope cancels the others and the error reaches the caller's runCatching.
        val bannerDefer = async {
            HomePageDataRequest.requestHomeBannerData()
        }
        val moduleDefer = async {
            HomePageDataRequest.requestHomeModuleData()
        }
        val tilesDefer = async {
            HomePageDataRequest.requestTilesData(tileType)
        }
        val hotTipsDataDefer = async {
            HomePageDataRequest.requestHotTipsData()
        }
        val bannerData = bannerDefer.await()?.sortedBy { it.position }
        val moduleData = moduleDefer.await()?.sortedBy { it.position }
        val tilesData = tilesDefer.await()
        val hotTipsData = hotTipsDataDefer.await()?.sortedBy { it.position }
        Logger2.debug("HomePageRepository", "fetchAllDataFromServer end")
        // The result is all or nothing: an empty or null banner, module or hot tips list, or null
        // tiles, returns null so the caller uses local data.
        if (!bannerData.isNullOrEmpty() &&
            !moduleData.isNullOrEmpty() &&
            !hotTipsData.isNullOrEmpty() &&
            tilesData != null
        ) {
            val allData = HomePageAllData(
                bannerList = bannerData,
                moduleList = moduleData,
                tilesData = tilesData,
                hotTipsList = ArrayList<HotTipsData>().apply {
                    addAll(hotTipsData)
                }
            )
            return@coroutineScope allData.also {
                // The cache is written only for a complete server result.
                HomePageUtils.saveHomeAllCache(allData)
            }
        } else {
            return@coroutineScope null
        }
    }

    //读取本地数据
    private fun getLocalAllData(): HomePageAllData? {
        // The saved cache is preferred; the asset file is read only when no cache exists.
        var data: HomePageAllData? = HomePageUtils.getHomeAllCache()
        if (data == null) {
            runCatching {
                val jsonString = HomePageUtils.loadJsonFromAssets("local_data/home_page.json")
                Logger2.info("HomePageRepository", "getHomeAllLocalData, jsonString:$jsonString")
                if (!jsonString.isNullOrEmpty()) {
                    data = Gson().fromJson(jsonString, HomePageAllData::class.java)
                }
            }.onFailure {
                Logger2.error("HomePageRepository", "getHomeAllLocalData, fail:${it.message}")
            }
        }
        Logger2.info("HomePageRepository", "getHomeAllLocalData, data:$data")
        return data
    }
}
