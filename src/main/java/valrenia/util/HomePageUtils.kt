/*
 * Stores JSON snapshots of the home, tiles and feedback page data in string preferences and reads
 * them back. It also loads images and asset text for the home page. Each save serializes its data
 * with the shared Gson instance under a fixed key. The matching get reads that key and parses it
 * into the same class, returning null when parsing throws. loadImage chooses a network URL, a
 * drawable named by the string or the placeholder, and queues the request on Coil's image loader
 * for the view.
 */
package valrenia.util

import android.content.Context
import android.widget.ImageView
import coil.imageLoader
import coil.request.ImageRequest
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import app.util.ApplicationHolder
import app.util.Logger2
import valrenia.data.FeedbackPageAllData
import valrenia.data.HomePageAllData
import valrenia.data.TilesData
import res.R

object HomePageUtils {
    private const val TAG = "HomePageUtils"
    private const val LABEL_DRAWABLE = "drawable"

    @JvmStatic
    fun getHomeAllCache(): HomePageAllData? {
        // Reads the string that saveHomeAllCache writes. The two key literals must stay identical
        // for the snapshot to round-trip.
        val data = PrefUtil.getStringPref(
                ApplicationHolder.application, "home_all_data")
        Logger2.info(TAG, "getHomeAllCacheData data: $data")
        // Any Throwable from parsing, such as JSON that no longer fits the class, is logged and
        // turned into a null result instead of being thrown to the caller.
        return try {
            GsonUtil.gson.fromJson(data, HomePageAllData::class.java)
        } catch (ex: Throwable) {
            Logger2.error(TAG, "getHomeAllCacheData fail: ${ex.message}")
            null
        }
    }

    @JvmStatic
    fun saveHomeAllCache(allData: HomePageAllData) {
        // Overwrites the previous snapshot, and the full JSON text also goes to the log.
        val cacheDataStr = GsonUtil.gson.toJson(allData)
        Logger2.info(TAG, "saveHomeAllCacheData data: $cacheDataStr")
        PrefUtil.putStringPref(ApplicationHolder.application,
                "home_all_data", cacheDataStr)
    }

    @JvmStatic
    fun getHomeTilesCache(): TilesData? {
        // Same read, parse or return null pattern as getHomeAllCache, under the tiles key that
        // saveHomeTilesCache writes.
        val data = PrefUtil.getStringPref(
                ApplicationHolder.application, "home_tiles_data")
        Logger2.info(TAG, "getHomeTilesData data: $data")
        return try {
            GsonUtil.gson.fromJson(data, TilesData::class.java)
        } catch (ex: Throwable) {
            Logger2.error(TAG, "getHomeTilesData fail: ${ex.message}")
            null
        }
    }

    @JvmStatic
    fun saveHomeTilesCache(titlesData: TilesData) {
        val cacheDataStr = GsonUtil.gson.toJson(titlesData)
        Logger2.info(TAG, "saveHomeTilesData data: $cacheDataStr")
        PrefUtil.putStringPref(ApplicationHolder.application,
                "home_tiles_data", cacheDataStr)
    }

    @JvmStatic
    fun getFeedbackAllCache(): FeedbackPageAllData? {
        // Same pattern again, paired with saveFeedbackAllCache through the feedback key.
        val data = PrefUtil.getStringPref(
                ApplicationHolder.application, "feedback_all_data")
        Logger2.info(TAG, "getFeedbackAllCacheData data: $data")
        return try {
            GsonUtil.gson.fromJson(data, FeedbackPageAllData::class.java)
        } catch (ex: Throwable) {
            Logger2.error(TAG, "getFeedbackAllCacheData fail: ${ex.message}")
            null
        }
    }

    @JvmStatic
    fun saveFeedbackAllCache(allData: FeedbackPageAllData) {
        val cacheDataStr = GsonUtil.gson.toJson(allData)
        Logger2.info(TAG, "saveFeedbackAllCacheData data: $cacheDataStr")
        PrefUtil.putStringPref(ApplicationHolder.application,
                "feedback_all_data", cacheDataStr)
    }

    /**
     * Loads a remote image for http(s) urls, otherwise treats the url as a drawable name.
     */
    @JvmStatic
    fun loadImage(context: Context?, imageView: ImageView, url: String?) {
        Logger2.info(TAG, "loadImage url:$url")
        // A null or empty url goes straight to the placeholder in the last branch.
        if (!url.isNullOrEmpty()) {
            // Only an http or https prefix counts as remote. Any other string is treated as the
            // name of a drawable in this package.
            if (url.startsWith("https://") || url.startsWith("http://")) {
                // This branch builds the request from the view's own context, and the placeholder
                // covers loading, error and null data.
                imageView.context.      imageLoader.enqueue(ImageRequest.Builder(imageView.context)
                    .data(url)
                    .target(imageView)
                    .placeholder(R.mipmap.home_module_default_ic_placeholder)
                    .error(R.mipmap.home_module_default_ic_placeholder)
                    .fallback(R.mipmap.home_module_default_ic_placeholder)
                    .build())
            } else {
                if (context != null) {
                    // getIdentifier resolves the name as a drawable of this app's package and
                    // returns 0 when no such drawable exists.
                    val resId = context.resources.getIdentifier(url, LABEL_DRAWABLE, context.packageName)
                    Logger2.info(TAG, "loadImage resId:$resId")
                    imageView.context.imageLoader.enqueue(
                            ImageRequest.Builder(imageView.context)
                                    .data(resId)
                                    .target(imageView)
                                    .placeholder(R.mipmap.home_module_default_ic_placeholder)
                                    .error(R.mipmap.home_module_default_ic_placeholder)
                                    .fallback(R.mipmap.home_module_default_ic_placeholder)
                                    .build()
                    )
                } else {
                    // With no context the name cannot be resolved, so the placeholder itself is
                    // loaded as the image, with no placeholder or error settings.
                    imageView.context.imageLoader.enqueue(
                            ImageRequest.Builder(imageView.context)
                                    .data(R.mipmap.home_module_default_ic_placeholder)
                                    .target(imageView)
                                    .build()
                    )
                }
            }
        } else {
            imageView.context.imageLoader.enqueue(
                    ImageRequest.Builder(imageView.context)
                            .data(R.mipmap.home_module_default_ic_placeholder)
                            .target(imageView)
                            .build()
            )
        }
    }

    @JvmStatic
    fun loadJsonFromAssets(fileName: String): String? {
        Logger2.info(TAG, "loadJsonFromAssets fileName: $fileName")
        return try {
            // Reads the whole asset as text, and use closes the reader afterward. A missing file
            // or a read error is logged and gives null.
            val inputStream = ApplicationHolder.application.assets.open(fileName)
            inputStream.bufferedReader().use { it.readText() }
        } catch (ex: Throwable) {
            Logger2.error(TAG, "loadJsonFromAssets fail: ${ex.message}")
            null
        }
    }
}
