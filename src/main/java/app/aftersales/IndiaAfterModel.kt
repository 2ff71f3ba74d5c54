/*
 * Builds an index of after-sales service centres from an XML file kept in app storage. It
 * refreshes that file from the server and falls back to a bundled XML resource. Construction runs
 * initCustomInfos, which first calls updateParserInput when online to download a newer remote
 * copy, then parses the stored file or, if that fails, the resource. parseAfterInfo fills
 * afterInfos and calls updateCity, which swaps ids for localized string resources and then calls
 * rebuildIndex to derive the sorted provinces and cityKeys lists and the cityGroups map. The lists
 * and map match afterInfos only after rebuildIndex has run.
 */
package app.aftersales

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Xml
import app.util.CommonUtil
import app.util.CommonUtils
import app.util.Logger2
import app.contact.AfterSalesInfo
import app.util.ServerSetting
import provider.BaseProvider
import app.res.ResourceIds
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class IndiaAfterModel(context: Context) : BaseProvider {
    /**
     * Keyed by the same "city-province" strings as cityKeys, and each value holds the centres of
     * that city.
     */
    private val cityGroups:HashMap<String,MutableList<AfterSalesInfo>>
        = HashMap<String,MutableList<AfterSalesInfo>>()
    val provinces:MutableList<String> = ArrayList<String>()
    /**
     * Entries look like "city-province" and are sorted as plain strings, which keeps same-named
     * cities in different provinces apart.
     */
    val cityKeys:MutableList<String> = ArrayList<String>()
    val afterInfos:MutableList<AfterSalesInfo> = ArrayList<AfterSalesInfo>()

    init {
        initCustomInfos(context)
        rebuildIndex()
    }

    fun clearLists(){
        provinces.clear()
        cityKeys.clear()
    }

    override fun getCityInfos(cityName:String):MutableList<AfterSalesInfo>? {
        // Returns null both when nothing is indexed and when the key is unknown. The key must be a
        // full "city-province" string as built in rebuildIndex.
        return if (cityGroups.size > 0) cityGroups[cityName] else null
    }

    /**
     * Advances the parser to the first Version start tag and returns its name attribute. The
     * parser is left mid-document, so a caller must call setInput before reusing it.
     */
    private fun getDataVersion(parser:XmlPullParser): String {
        try {
            var eventType:Int = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val tagName:String? = parser.name
                if (eventType == XmlPullParser.START_TAG && "Version" == tagName) {
                    val attributeValue:String = parser.getAttributeValue(null, "name")
                    return attributeValue
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "getDataVersion exception: " + e.message)
        }
        return "0"
    }

    private fun compareVersion(a: String, b: String): Int {
        // The return inside map leaves compareVersion itself. Any non-numeric part therefore makes
        // the whole comparison fall back to String.compareTo on the untrimmed inputs.
        val pa = a.trim().split('.').map { it.toLongOrNull() ?: return a.compareTo(b) }
        val pb = b.trim().split('.').map { it.toLongOrNull() ?: return a.compareTo(b) }
        // Shorter versions are padded with zeros. "1.10" against "1.9" compares 10 with 9 and
        // gives a positive result, while "1.2" against "1.2.0" gives 0.
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = pa.getOrElse(i) { 0L }.compareTo(pb.getOrElse(i) { 0L })
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Streaming parse that carries the last seen province and city down to each address element,
     * so an address takes whatever Porvince and City tags came before it in document order. It
     * appends to afterInfos without clearing it first. On any exception it empties afterInfos and
     * returns false, which makes initCustomInfos try the bundled resource.
     */
    private fun parseAfterInfo(context: Context,parser:XmlPullParser):Boolean {
        clearLists()
        try {
            var eventType = parser.eventType
            var currentProvince:String? = null
            var provinceId:String? = null
            var currentCity:String? = null
            var cityId:String? = null
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val tagName = parser.name
                when (eventType) {
                    XmlPullParser.START_TAG ->
                        if (tagName != null) {
                            when (tagName) {
                                "Porvince" -> {
                                    currentProvince = parser.getAttributeValue(null, "name")
                                    provinceId = parser.getAttributeValue(null, "id")
                                }
                                "City" -> {
                                    currentCity = parser.getAttributeValue(null, "name")
                                    cityId = parser.getAttributeValue(null, "id")
                                }
                                "Adress" -> {
                                    val item = AfterSalesInfo()
                                    item.provinceName = currentProvince
                                    item.cityName = currentCity
                                    item.provinceId = provinceId
                                    item.cityId = cityId
                                    item.location = parser.getAttributeValue(null, "location")
                                    item.centerName = parser.getAttributeValue(null, "name")
                                    item.address = parser.getAttributeValue(null, "address")
                                    item.hotline = parser.getAttributeValue(null, "hotline")
                                    // When isRealmeBuild() is true, the email is an empty string
                                    // instead of the XML value.
                                    item.email = if (CommonUtil.isRealmeBuild()) "" else parser.getAttributeValue(
                                        null,
                                        "email"
                                    )
                                    item.workTime = parser.getAttributeValue(null, "worktime")
                                    item.restTime = parser.getAttributeValue(null, "resttime")
                                    afterInfos.add(item)
                                    Logger2.info(TAG, "item: $cityId")
                                }
                            }
                        }
                }
                eventType = parser.next()
            }

            // Runs only after the whole document has parsed, so names are localized and the index
            // rebuilt once per successful parse.
            updateCity(context)
            return true

        } catch (e: Exception) {
            Logger2.error(TAG, "parseAfterInfo exception: " + e.message)
            afterInfos.clear()
            return false
        }
    }

    private fun initCustomInfos(context:Context) {
        val parser:XmlPullParser = Xml.newPullParser()
        // Refreshing first means the read below already sees any newer download. Offline, the
        // stored copy is used as it is.
        if (CommonUtils.isNetworkConnected(context)) {
            updateParserInput(context)
        }

        val file = File(context.filesDir, AFTER_INFO_FILE_NAME)
        var inputStream: InputStream? = null
        try {
            inputStream = FileInputStream(file)
            parser.setInput(inputStream, "UTF-8")
            // Success returns early, and the finally block still closes the stream. A missing file
            // or a failed parse falls through to the resource.
            if(parseAfterInfo(context,parser)){
                return
            }
        } catch (e: FileNotFoundException) {
            Logger2.error(TAG, "initCustomInfos, error: " + e.message)
        } catch (e: XmlPullParserException) {
            Logger2.error(TAG, "initCustomInfos, error: " + e.message)
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                Logger2.error(TAG, "initCustomInfos, error: " + e.message)
            }
        }

        // 本地文件不可用时使用内置的资源数据
        val xml = context.resources.getXml(ResourceIds.afterSalesXml)
        parseAfterInfo(context,xml)
    }


    fun updateCity(context:Context) {
        if (afterInfos == null)
            return
        clearLists()
        val res = context.resources
        val packageName = context.packageName
        var provinceId = 0
        var cityId = 0
        for (info in afterInfos) {
            // getIdentifier returns 0 when no string resource has that name, and the name from the
            // XML is then kept.
            provinceId = res.getIdentifier(info.provinceId, "string", packageName)
            cityId = res.getIdentifier(info.cityId, "string", packageName)
            try {
                if (provinceId != 0) {
                    info.provinceName = res.getString(provinceId)
                } else {
                    Logger2.info(TAG, "province doesn't exist: " + info.provinceId)
                }
                if (cityId != 0) {
                    info.cityName = res.getString(cityId)
                } else {
                    Logger2.info(TAG, "city doesn't exist: " + info.cityId)
                }
            } catch (e: Resources.NotFoundException) {
                Logger2.error(TAG, "updateCity: get string resource exception." + e.message)
            }
            // A city named like its province gets a trailing space, so "X" under province "X"
            // becomes "X ".
            if (TextUtils.equals(info.provinceName, info.cityName)) {
                Logger2.info(TAG, "updateCity: the same city" + info.cityId)
                info.cityName = info.provinceName + " "
            }
        }

        // Names were changed above, so the keys and groups must be derived again.
        rebuildIndex()
    }

    /**
     * Clears the lists and the map first, so repeated calls rebuild everything from afterInfos
     * without duplicates.
     */
    fun rebuildIndex() {
        clearLists()

        for (info in afterInfos) {
            val provinceKey = info.getProvinceDisplayName()
            val cityKey = info.getCityDisplayName()

            // A null province display name is left out of provinces, but its city still gets a
            // key.
            if (!provinces.contains(provinceKey) && provinceKey != null) {
                provinces.add(provinceKey)
            }

            // The grouping loop below builds the same shape of key from cityName and provinceName
            // to collect each key's entries.
            val cityKeyFull = "$cityKey-$provinceKey"
            if (!cityKeys.contains(cityKeyFull)) {
                cityKeys.add(cityKeyFull)
            }
        }

        provinces.sort()
        cityKeys.sort()

        cityGroups.clear()
        // Scans every entry for every key, so the cost grows with keys times entries. A key with
        // no matching entry still gets an empty list.
        for (cityKeyFull in cityKeys) {
            val cityGroup = mutableListOf<AfterSalesInfo>()
            for (info in afterInfos) {
                val infoCityKey = "${info.cityName}-${info.provinceName}"
                if (cityKeyFull == infoCityKey) {
                    cityGroup.add(info)
                }
            }
            cityGroups[cityKeyFull] = cityGroup
        }
    }

    /**
     * Downloads the remote file when no local copy exists. Otherwise it reads only the remote
     * Version tag, compares it with the local one and downloads again only when the remote is
     * strictly newer. Failures are logged and the stored file is left as it was.
     */
    private fun updateParserInput(context:Context) {
        val parser:XmlPullParser = Xml.newPullParser()
        // 检查原after_service_information_india.xml是否存在
        val file = File(context.filesDir, AFTER_INFO_FILE_NAME)
        var inputStream: InputStream? = null
        try {
            if (!file.exists()) {
                this.downloadData(context,CommonUtils.getHttpInputStream(SERVICE_BASE_HOST + AFTER_INFO_FILE_NAME),file)
            } else {
                //获取网络版本并与本地最新版本比较，若网络版本较新，则重新下载
                inputStream = CommonUtils.getHttpInputStream(SERVICE_BASE_HOST + AFTER_INFO_FILE_NAME)
                parser.setInput(inputStream, "UTF-8")
                val serviceInfoVersion:String = getDataVersion(parser)
                // Reuses the same parser for the local copy, since setInput restarts it at the
                // beginning of the new stream.
                parser.setInput(FileInputStream(file), "UTF-8")
                // Versions are compared part by part as numbers when they are numeric. A
                // missing or unparsable version yields "0".
                if (compareVersion(serviceInfoVersion, getDataVersion(parser)) > 0) {
                    //更新本地文件
                    Logger2.info(TAG, "update service data: $serviceInfoVersion")
                    // Opens a new HTTP stream because the one read for the version is already
                    // partly consumed.
                    downloadData(context,CommonUtils.getHttpInputStream(SERVICE_BASE_HOST + AFTER_INFO_FILE_NAME),file)
                }
            }
        } catch (e: java.lang.Exception) {
            Logger2.error(TAG, "update file: " + e.message)
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                Logger2.error(TAG, "updateParserInput, error: " + e.message)
            }
        }
    }

    /**
     * Copies the stream line by line into india_data.tmp, ending each line with "\n", then deletes
     * the target and renames the temp file onto it. An exception during the copy happens before
     * the delete, which leaves the previous file in place. Closes the stream it is given.
     */
    private fun downloadData(context:Context,inputStream:InputStream?,file:File) {
        var outStream:FileOutputStream? = null
        var reader:BufferedReader? = null

        try {
            Logger2.info(TAG, "start download : $downloading")
            // 已有下载在进行时不再重复下载
            if(downloading){
                downloading = false
                return
            }
            downloading = true

            val tempFile:File = File(context.filesDir,"india_data.tmp")
            if (!tempFile.exists()) {
                tempFile.createNewFile()
            }

            outStream = FileOutputStream(tempFile)

            reader = BufferedReader(InputStreamReader(inputStream,StandardCharsets.UTF_8))
            var line:String?
            while(reader.readLine().also { line = it } != null){
                outStream.write(("$line" + "\n").toByteArray(StandardCharsets.UTF_8))
            }
            if (file.exists()) {
                file.delete()
            }
            tempFile.renameTo(file)
            Logger2.info(TAG, "update service data succeed")
        } catch (e: java.lang.Exception) {
            Logger2.error(TAG, "download fail: " + e.message)
        } finally {
            downloading = false
            try {
                outStream?.close()
            } catch (e: IOException) {
                Logger2.error(TAG, "download, error: " + e.message)
            }
            try {
                reader?.close()
            } catch (e: IOException) {
                Logger2.error(TAG, "download, error: " + e.message)
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                Logger2.error(TAG, "download, error: " + e.message)
            }
        }
    }

    /**
     * Matches cityName exactly, so a city that got a trailing space in updateCity needs that space
     * too. Returns null for a null name and an empty list when nothing matches.
     */
    fun getInfosByName(name: String?):MutableList<AfterSalesInfo>? {
        if(name == null)
            return null
        var result = mutableListOf<AfterSalesInfo>()
        for (info in afterInfos) {
            if(TextUtils.equals(info.cityName, name)){
                result.add(info)
            }
        }
        return result
    }

    companion object {
        private val TAG = "IndiaAfterModel"
        private var instance: IndiaAfterModel? = null
        private val AFTER_INFO_FILE_NAME:String = "after_service_information_india.xml"
        private val SERVICE_BASE_HOST =  ServerSetting.url("https://support-files.example/")
        private var downloading:Boolean = false

        /**
         * While online, every call builds a new model and repeats the version check, any download
         * and the parse. Offline, the cached model is returned, and one is built only when none
         * exists.
         */
        fun getInstance(context: Context):IndiaAfterModel?{
            if(instance == null || CommonUtils.isNetworkConnected(context)){
                instance= IndiaAfterModel(context)
            }

            return instance
        }
    }
}
