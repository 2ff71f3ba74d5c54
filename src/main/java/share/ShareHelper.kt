/*
 * Holds lazily created share clients in object-level vars (tencent, wxApi, weiboClient) that every
 * caller shares. Each shareTo method creates its client if it is still null and checks that the
 * target app is installed. It then sends the ShareContent's title, text and url, and otherwise
 * shows a toast through showAppNotInstalledTip. initSdks creates all three clients up front, and
 * the Weibo client also sends an image.
 */
package share

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.SdkListener
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.coloros.operationManual.valrenia.bean.ShareContent
import com.coloros.operationManual.valrenia.utils.DownLoadImgUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.ToastUtils
import app.util.ApplicationHolder
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import app.res.ids.DrawableIds
import app.res.ids.StringIds

object ShareHelper {
    private const val TAG = "ShareHelper"
    private var weiboClient: IWBAPI? = null
    private var tencent: Tencent? = null
    private var wxApi: IWXAPI? = null

    fun initQq(activity: Activity) {
        // Created with the application context rather than the activity itself.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.applicationContext)
    }

    fun initSdks(activity: Activity) {
        initWeChat(activity)
        initQq(activity)
        initWeibo(activity)
    }

    // 微博分享
    fun initWeibo(context: Context) {
        val authInfo = AuthInfo(
            context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
            ""
        )
        weiboClient = WBAPIFactory.createWBAPI(context)
        // registerApp reports its outcome asynchronously to WbInitCallback, and the return value
        // is not checked.
        weiboClient?.registerApp(context, authInfo, WbInitCallback())
    }

    // 微信分享
    fun initWeChat(activity: Activity) {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
        // The app id is registered here, which has to happen before sendReq.
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    // 分享到QQ
    fun shareToQq(activity: Activity, shareContent: ShareContent) {
        // Lazy creation lets a share succeed even if initSdks was never called.
        if (tencent == null) {
            initQq(activity)
        }
        tencent?.apply {
            if (isQQInstalled(activity)) {
                val bundle = Bundle()
                // shareText goes into "summary" and url into "targetUrl", and the outcome arrives
                // only in QqShareListener.
                bundle.putInt("req_type", 1)
                bundle.putString("title", shareContent.title)
                bundle.putString("summary", shareContent.shareText)
                bundle.putString("targetUrl", shareContent.url)
                shareToQQ(activity, bundle, QqShareListener())
            } else {
                showAppNotInstalledTip()
            }
        }
    }

    // 分享到微博
    fun shareToWeibo(activity: Activity, shareContent: ShareContent) {
        if (weiboClient == null) {
            initWeibo(activity)
        }
        weiboClient?.apply {
            if (isWBAppInstalled()) {
                val weiboMessage = WeiboMultiMessage()
                val textObject = TextObject()
                textObject.text = shareContent.shareText
                textObject.title = shareContent.title
                textObject.actionUrl = shareContent.url
                weiboMessage.textObject = textObject
                val imageObject = ImageObject()
                // The base64 shareBitmap is decoded, and a null result falls back to the bundled
                // default share drawable.
                val bitmap = DownLoadImgUtils.base64toBitmap(shareContent.shareBitmap)
                imageObject.setImageData(
                    bitmap ?: BitmapFactory.decodeResource(activity.resources, DrawableIds.shareDefaultImage)
                )
                weiboMessage.imageObject = imageObject
                shareMessage(activity, weiboMessage, true)
            } else {
                showAppNotInstalledTip()
            }
        }
    }

    // 分享到微信
    fun shareToWeChat(activity: Activity, shareContent: ShareContent, isFriendCircle: Boolean) {
        if (wxApi == null) {
            initWeChat(activity)
        }
        wxApi?.apply {
            if (isWXAppInstalled) {
                val webpageObject = WXWebpageObject()
                webpageObject.webpageUrl = shareContent.url
                val msg = WXMediaMessage(webpageObject)
                msg.title = shareContent.title
                msg.description = shareContent.shareText

                val req = SendMessageToWX.Req()
                // The current time in milliseconds, as a string, labels this request.
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                // Mapping as written: isFriendCircle false selects WXSceneTimeline, and true
                // selects WXSceneSession.
                req.scene =
                    if (!isFriendCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                wxApi?.sendReq(req)
            } else {
                showAppNotInstalledTip()
            }
        }
    }

    private fun showAppNotInstalledTip() {
        // Uses the application context, so the toast does not depend on the activity passed to the
        // share call.
        ToastUtils.showToastById(
            ApplicationHolder.application,
            StringIds.appNotInstalledTip
        )
    }


    /**
     * Only success is logged, and onInitFailure does nothing.
     */
    class WbInitCallback : SdkListener {
        override fun onInitSuccess() {
            LogUtils.info(TAG, "initWBSdk onInitSuccess")
        }

        override fun onInitFailure(e: Exception?) {
        }
    }

    /**
     * Logs each QQ share outcome, and none of them is passed back to the caller of shareToQq.
     */
    private class QqShareListener : IUiListener {
        override fun onCancel() {
            LogUtils.info(TAG, "shareToQQ onCancel")
        }

        override fun onComplete(response: Any?) {
            LogUtils.info(TAG, "shareToQQonComplete： $response")
        }

        override fun onError(error: UiError?) {
            LogUtils.error(TAG, "shareToQQ onError： $error")
        }

        override fun onWarning(code: Int) {
            LogUtils.info(TAG, "shareToQQ onWarning： $code")
        }

    }
}
