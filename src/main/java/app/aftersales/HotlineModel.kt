/*
 * Loads after-sales hotline entries from XML and answers lookups by region. It also offers static
 * helpers that find phone numbers in text and turn them into links. Construction runs
 * initHotlines. When the network is up and isRealmeBuild() is false, it fetches the XML from
 * HOTLINE_URL. When isRealmeBuild() is true, it reads a bundled asset instead. parseHotlines turns
 * each start tag into a HotlineInfo in hotlines. getInstance rebuilds the shared model on every
 * call while the online conditions hold, so later lookups read the newest list.
 */
package app.aftersales

import android.content.Context
import android.util.Xml
import app.util.CommonUtil
import app.util.CommonUtils
import app.util.Logger2
import app.contact.HotlineInfo
import app.util.ServerSetting
import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class HotlineModel(context:Context) {

    /**
     * Stays null until a parse reaches START_DOCUMENT, and lookups treat null as no data. Each
     * entry's regionId is an XML tag name.
     */
    var hotlines:MutableList<HotlineInfo>? = null

    init {
        initHotlines(context)
    }

    private fun initHotlines(context:Context) {
        var inputStream:InputStream? = null
        try {
            // There are three outcomes. Online and not isRealmeBuild() fetches from the server.
            // isRealmeBuild() reads the asset whatever the network state. Offline otherwise leaves
            // hotlines null.
            if(CommonUtils.isNetworkConnected(context) && !CommonUtil.isRealmeBuild()) {
                try {
                    inputStream = CommonUtils.getHttpInputStream(HOTLINE_URL)
                    if (inputStream != null) {
                        val parser = Xml.newPullParser()
                        parser.setInput(inputStream, "UTF-8")
                        if (parseHotlines(parser)) {
                            // Returning here still runs the finally block, so the stream is
                            // closed. When no regions tag is found, the method falls through and
                            // keeps whatever entries the parse added.
                            return
                        }
                    }
                }catch (e:Exception){
                    Logger2.error(TAG,"initHotlines,from server error + ${e.message}")
                }
            }else if (CommonUtil.isRealmeBuild()) {
                inputStream = context.assets.open("after_service_information_realme.xml")
                try {
                    val parser = Xml.newPullParser()
                    parser.setInput(inputStream, "UTF-8")
                    parseHotlines(parser)
                }catch (e:XmlPullParserException){
                    Logger2.error(TAG,"initHotlines,from locale  error + ${e.message}")
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "initHotlines, error + ${e.message}")
        } finally {
            try {
                inputStream?.close()
            }catch (e:IOException){
                Logger2.error(TAG, "initHotlines,close inputStream error + ${e.message}")
            }
        }
    }

    /**
     * Walks every event up to END_DOCUMENT. Every element, the regions wrapper included, becomes a
     * HotlineInfo whose attributes are null when absent. Returns whether a regions tag was seen,
     * even when a later parse error stopped the walk.
     */
    private fun parseHotlines(parser: XmlPullParser):Boolean{
        var foundRegions = false
        try {
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val ltag = parser.name
                if(ltag == "regions"){
                    foundRegions = true
                }
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        val hotlineInfo = HotlineInfo()

                        hotlineInfo.regionId = ltag

                        hotlineInfo.vipHotline = parser.getAttributeValue(null, "VipHotLine")
                        hotlineInfo.hotline = parser.getAttributeValue(null, "Hotline")
                        hotlineInfo.email = parser.getAttributeValue(null, "Email")
                        hotlineInfo.website = parser.getAttributeValue(null, "Website")
                        hotlineInfo.address = parser.getAttributeValue(null, "Address")
                        Logger2.info(TAG,"parserHotlineInfo: ${hotlineInfo.regionId}")
                        hotlines?.add(hotlineInfo)
                    }
                    // A fresh parser starts at START_DOCUMENT, so the list is replaced before any
                    // START_TAG adds to it. While hotlines is null, the safe call makes the add a
                    // no-op.
                    XmlPullParser.START_DOCUMENT -> hotlines = ArrayList()
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "initHotlines, error + ${e.message}")
        }

        return foundRegions
    }


    /**
     * Scans in order and returns the first entry whose regionId equals region exactly. A null
     * region or an unloaded list gives null.
     */
    fun getHotlineByRegion(region:String?):HotlineInfo? {
        if(region == null){
            Logger2.error(TAG,"currentRegionAfterInfo, region is null")
            return null
        }

        val infos = hotlines ?:  kotlin.run {
            Logger2.error(TAG,"currentRegionAfterInfo, hotlineInfos is null")
            return null
        }

        Logger2.info(TAG,"currentRegionAfterInfo, region=$region, hotlineInfo size=${infos.size}")
        for (info in infos) {
            if (region == info.regionId) {
                return info
            }
        }
        return null
    }

    companion object {
        private val TAG = "HotlineModel"
        private var instance: HotlineModel? = null
        /**
         * Must match the whole string with at least four characters from the class, so "0123 4567"
         * passes and anything containing a letter fails.
         */
        private val phoneNumberPattern = Pattern.compile("^[\\d-() ]{4,}$")
        /**
         * Matches a run of four or more digits, optionally led by '*'. For "Call 123-4567 or 8888"
         * the matches are "4567" and "8888", while "123" is too short.
         */
        private val telLinkPattern = Pattern.compile("\\*\\d{4,}|\\d{4,}")
        private val HOTLINE_URL:String = ServerSetting.url("https://support-files.example/after-sales-customer-info.xml")
        private var lastUpdateTime:Long = 0L

        /**
         * Builds a model when none exists, and again on every call while online and not
         * isRealmeBuild(). Otherwise it returns the cached one.
         */
        fun getInstance(context: Context): HotlineModel? {
            if(instance == null || CommonUtils.isNetworkConnected(context) && !CommonUtil.isRealmeBuild()){
                lastUpdateTime = System.currentTimeMillis()
                Logger2.info(TAG,"getInstance -> update model")
                instance= HotlineModel(context)
            }
            return instance
        }

        fun containsMultipleNumbers(input: String?): Boolean {
            val matcher = telLinkPattern.matcher(input)
            var count = 0
            while (matcher.find()) {
                count++
                if (count >= 2) {
                    return true
                }
            }
            return false
        }

        /**
         * 是否是电话号码
         */
        fun isPhoneNumber(input: String?): Boolean {
            input?.let {
                return phoneNumberPattern.matcher(it).matches()
            }
            return false
        }

        /**
         * Each match is wrapped in a tel: anchor by replacing every occurrence of that text in
         * result. "1800 1234" becomes two anchors, and "*1234" keeps its star inside the href.
         */
        fun linkifyTel(tel:String):String{
            var result = tel
            val matcher = telLinkPattern.matcher(tel)
            while (matcher.find()) {
                val phoneNumber = matcher.group()
                val link = "<a href=\"tel:${phoneNumber}\">${phoneNumber}</a>"
                result = result.replace(phoneNumber, link)
            }
            return result
        }

    }
}
