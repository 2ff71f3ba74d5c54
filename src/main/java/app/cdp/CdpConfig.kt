/*
 * Holds process-wide CDP settings in one singleton: init stores the app credentials and the
 * application context and sets the initialized flag. The nullable color, style and animator fields
 * are read by other code, such as AnimatorUtils reading cdpViewAnimatorInfo for card animations.
 */
package app.cdp

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.questionnaire.data.bean.BannerColorInfo
import com.oplus.questionnaire.data.bean.BannerStyleInfo
import com.oplus.questionnaire.data.bean.CardColorInfo
import com.oplus.questionnaire.data.bean.CardStyleInfo
import com.oplus.questionnaire.data.bean.CdpViewAnimatorInfo
import questionnaire.QuestionnaireLog
import sdk.SdkVersion

@SuppressLint("StaticFieldLeak")
object CdpConfig {
    // CDP应用上下文
    lateinit var cdpApplicationContext: Context

    // CDP App ID
    var cdpAppId: String = ""

    // CDP App Secret
    var cdpAppSecret: String = ""

    // CDP App Code
    var cdpAppCode: String = ""

    // 是否启用CDP功能
    var isCdpEnabled: Boolean = false

    // 是否已初始化
    private var isInitialized = false

    // 当前卡片颜色信息
    var cardColorInfo: CardColorInfo? = null

    // 当前 banner颜色信息
    var bannerColorInfo: BannerColorInfo? = null

    /**
     * init never sets this field, so it stays null unless some caller assigns it, unlike
     * cdpApplicationContext.
     */
    var appContext: Context? = null

    // 当前 卡片样式信息
    var cardStyleInfo: CardStyleInfo? = null

    // 当前 banner样式信息
    var bannerStyleInfo: BannerStyleInfo? = null

    // 当前 view动画信息
    var cdpViewAnimatorInfo: CdpViewAnimatorInfo? = null

    /**
     * 初始化CDP配置
     */
    fun init(context: Context, appId: String, appSecret: String, appCode: String) {
        // 设置CDP相关配置
        this.cdpAppId = appId
        this.cdpAppSecret = appSecret
        this.cdpAppCode = appCode
        // Reading cdpApplicationContext before init throws, because it is lateinit; a repeated
        // init call overwrites every value set here.
        cdpApplicationContext = context.applicationContext
        // 标记为已初始化
        isInitialized = true
        QuestionnaireLog.debug("CdpApi", "CdpApi ${"init"}")
    }

    /**
     * 检查是否已初始化
     */
    fun checkInitialized(): Boolean = isInitialized

    /**
     * 获取SDK版本号
     */
    fun getSdkVersionCode(): Int {
        return SdkVersion.getVersionCode()
    }
}
