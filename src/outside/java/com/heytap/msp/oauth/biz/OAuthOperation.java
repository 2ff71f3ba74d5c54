/*
 * Runs two OAuth flows against OMSOAuthApi and turns each result into a Response delivered through
 * BaseSdkAgent.notifyInnerCallback. authorize builds an OMSOAuthRequest from the caller's
 * OAuthRequest, and directAuth builds an OMSUserAuthRequest from an OAuthDirectRequest keyed by a
 * process session id. Both hand the API a main-looper handler whose callback unpacks an
 * OMSOAuthResponse parcel from the message bundle, copies a code or token result into
 * OAuthCodeResponse or OAuthTokenResponse, and serialises it to JSON. A static initializer
 * installs the environment settings for the user-center tools, and a static field caches the
 * platform signature between authorize calls.
 */
package com.heytap.msp.oauth.biz;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.oauth.bean.OAuthCodeResponse;
import com.heytap.msp.oauth.bean.OAuthDirectRequest;
import com.heytap.msp.oauth.bean.OAuthRequest;
import com.heytap.msp.oauth.bean.OAuthTokenResponse;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.common.EnvConstants;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.AppUtils;
import com.heytap.msp.sdk.base.common.util.JsonUtil;
import com.heytap.msp.sdk.base.common.util.SensitiveInfoUtils;
import com.platform.oms.bean.OMSAuthUrlRequest;
import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;
import com.platform.oms.bean.request.OMSUserAuthRequest;
import com.platform.oms.oauth.OMSOAuthApi;
import com.platform.usercenter.tools.env.EnvConstantManager;
import com.platform.usercenter.tools.env.IEnvConstant;
import com.platform.usercenter.tools.handler.WeakHandlerHelper;

/**
 * OAuth operations backed by the OMS OAuth API.
 */
public class OAuthOperation {
    /**
     * Signature of the "android" package, fetched on the first authorize call and reused; fetched
     * again only while empty.
     */
    private static String platformSignature;

    static {
        MspLog.d("OAuthOperation", "env:" + EnvConstants.ENV);
        // Runs once when the class loads, so the environment settings are in place before either
        // method calls OMSOAuthApi; DEBUG follows MspLog's debug switch.
        EnvConstantManager.getInstance().setInstall(new IEnvConstant() {

            @Override
            public boolean DEBUG() {
                return MspLog.getDebug();
            }

            @Override
            public int ENV() {
                int env = EnvConstants.ENV;
                // environment 2 is reported to the user center as 3
                if (env == 2) {
                    return 3;
                }
                return env;
            }
        });
    }

    /**
     * Asks OMSOAuthApi.auth to finish authorization for a session id held in the caller's
     * OAuthDirectRequest; isCodeType picks a "code" or "token" response type. The result arrives
     * later on the main thread, and each handled message sends exactly one Response to
     * notifyInnerCallback.
     */
    public static void directAuth(final Context context, final Request request, final boolean isCodeType) {
        // The cast assumes the wrapped business request is an OAuthDirectRequest; any other type
        // throws ClassCastException here.
        OAuthDirectRequest bizRequest = (OAuthDirectRequest) (request.getBizRequest().getOriginalRequest());
        final OMSUserAuthRequest omsUserAuthRequest = new OMSUserAuthRequest(
                bizRequest.getProcessSessionId(),
                bizRequest.getScope(),
                isCodeType ? "code" : "token");
        // The tag is passed through to the OMS request; this method does not copy it back into the
        // result bean.
        omsUserAuthRequest.requestTag = bizRequest.getRequestTag();
        MspLog.d("OAuthOperation", "omsUserAuthRequest:" + JsonUtil.beanToJson(omsUserAuthRequest));
        // The handler runs on the main looper and receives the Context as its reference.
        OMSOAuthApi.auth(omsUserAuthRequest, WeakHandlerHelper.getWeakHandler(
                context,
                Looper.getMainLooper(),
                new WeakHandlerHelper.IHandler<Context>() {
                    @Override
                    public void handleMessage(Message msg, Context reference) {
                        MspLog.d("OAuthOperation", "OMSOAuthApi:Handler Callback");
                        Bundle bundle = msg.getData();
                        // Without the app's class loader the bundle could not unmarshal the
                        // OMSOAuthResponse Parcelable.
                        bundle.setClassLoader(reference.getClassLoader());
                        // Null when the bundle lacks the OAUTH_RESULT_DATA key; that case falls to
                        // the else branch below.
                        final OMSOAuthResponse result = (OMSOAuthResponse) bundle.getParcelable("OAUTH_RESULT_DATA");
                        Response response = new Response();
                        String errorMsg;
                        if (result != null) {
                            MspLog.d("OAuthOperation", "OMSOAuthResponse:code:" + result.errorCode
                                    + "\nmsg:" + result.errorMsg
                                    + "\ndata:" + JsonUtil.beanToJson(result.authResult));
                            // A success is delivered only for a code or token result; any other
                            // payload falls through to the error path below.
                            if (result.success) {
                                response.setCode(0);
                                response.setMessage(result.errorMsg);
                                Object accessTokenResult  = null;
                                // Unlike authorize, the result type decides the bean here, not
                                // isCodeType, so a code result is returned even if a token was
                                // asked for.
                                if (result.authResult instanceof OMSOAuthResponse.OMSAuthCodeResult) {
                                    MspLog.d("OAuthOperation", "OMSAuthCodeResult");
                                    accessTokenResult = new OAuthCodeResponse();
                                    OMSOAuthResponse.OMSAuthCodeResult codeResult = (OMSOAuthResponse.OMSAuthCodeResult)result.authResult;
                                    ((OAuthCodeResponse)accessTokenResult).setCode(codeResult.code);
                                    ((OAuthCodeResponse)accessTokenResult).setRedirectUri(codeResult.redirect_uri);
                                    response.setData(JsonUtil.beanToJson(accessTokenResult));
                                    BaseSdkAgent.getInstance().notifyInnerCallback(request, response);
                                    // Early return keeps the shared error handling below from
                                    // sending a second callback.
                                    return;
                                } else if (result.authResult instanceof OMSOAuthResponse.OMSAuthTokenResult) {
                                    MspLog.d("OAuthOperation", "OMSAuthTokenResult");
                                    OMSOAuthResponse.OMSAuthTokenResult tokenResult = (OMSOAuthResponse.OMSAuthTokenResult)result.authResult;
                                    accessTokenResult = new OAuthTokenResponse();
                                    ((OAuthTokenResponse)accessTokenResult).setAccessToken(tokenResult.access_token);
                                    ((OAuthTokenResponse)accessTokenResult).setExpiresIn(tokenResult.expires_in);
                                    ((OAuthTokenResponse)accessTokenResult).setIdToken(tokenResult.id_token);
                                    ((OAuthTokenResponse)accessTokenResult).setRedirectUri(tokenResult.redirect_uri);
                                    ((OAuthTokenResponse)accessTokenResult).setScope(tokenResult.scope);
                                    ((OAuthTokenResponse)accessTokenResult).setTokenType(tokenResult.token_type);
                                    response.setData(JsonUtil.beanToJson(accessTokenResult));
                                    BaseSdkAgent.getInstance().notifyInnerCallback(request, response);
                                    return;
                                } else {
                                    // A success with an unrecognised payload is reported like a
                                    // failure, using the parsed error code.
                                    MspLog.d("OAuthOperation", "unknown result data");
                                }
                            } else {
                                MspLog.d("OAuthOperation", "result fail");
                            }
                            // Fallback when errorCode is null or not numeric: parseInt throws, the
                            // catch keeps 21301; "21002" would give 21002.
                            int code = 21301;
                            try {
                                code = Integer.parseInt(result.errorCode);
                            } catch (Exception e) {
                                //ignore
                            }
                            response.setCode(code);
                            errorMsg = result.errorMsg;
                        } else {
                            // Null parcel: code 21301 with a fixed message.
                            errorMsg = "account response error";
                            MspLog.d("OAuthOperation", "account response error");
                            response.setCode(21301);
                        }
                        // Non-null results keep the OMS errorMsg, the null case the fixed text;
                        // one callback follows for both.
                        response.setMessage(errorMsg);
                        BaseSdkAgent.getInstance().notifyInnerCallback(request, response);
                    }
                }));

    }

    /**
     * Sends a full authorization request built from the caller's OAuthRequest plus this app's own
     * package name and signature, then maps the reply to OAuthCodeResponse or OAuthTokenResponse
     * by isCodeType. A reply may carry preload URLs and a processSessionId instead of a code or
     * token; directAuth builds its request from such a session id.
     */
    public static void authorize(final Context context, final Request request, final boolean isCodeType) {
        OAuthRequest bizRequest = (OAuthRequest) (request.getBizRequest().getOriginalRequest());
        final OMSOAuthRequest omsOauthRequest = new OMSOAuthRequest();
        omsOauthRequest.authenticationToken = bizRequest.getToken();
        omsOauthRequest.appId = bizRequest.getAppId();
        omsOauthRequest.appType = bizRequest.getAppType();
        omsOauthRequest.appPackage = AppUtils.getPackageName();
        // The signature is read for this app's own package, not derived from the caller-supplied
        // app id.
        omsOauthRequest.packageSign = AppUtils.getSignFormPackage(context, AppUtils.getPackageName());
        omsOauthRequest.requestTag = bizRequest.getRequestTag();
        omsOauthRequest.scope = bizRequest.getScope();
        omsOauthRequest.prompt = bizRequest.getPrompt();
        omsOauthRequest.display = bizRequest.getDisplay();
        // Same literals as OAuthConstants.AuthType.
        omsOauthRequest.responseType = isCodeType ? "code" : "token";
        MspLog.d("OAuthOperation", omsOauthRequest.packageSign);
        // Lazy fill of the static cache; TextUtils.isEmpty also catches the null it starts as.
        if (TextUtils.isEmpty(platformSignature)) {
            platformSignature = AppUtils.getSignFormPackage(context, "android");
        }
        // Only when this app is signed with the same key as the platform package is the request
        // marked trusted; otherwise appTrusted is left unset.
        if (platformSignature.equals(omsOauthRequest.packageSign)) {
            omsOauthRequest.appTrusted = "true";
            MspLog.d("OAuthOperation", "platform Sign");
        }

        MspLog.d("OAuthOperation", "OMSOAuthApi:sendAuthRequest");
        // A JSON round trip yields a separate copy whose signature is masked for the log line,
        // while the unmasked omsOauthRequest is the one sent.
        final OMSOAuthRequest realRequest = JsonUtil.jsonToBean(JsonUtil.beanToJson(omsOauthRequest), OMSOAuthRequest.class);
        realRequest.packageSign = SensitiveInfoUtils.currencyReplace(realRequest.packageSign);
        MspLog.d("OAuthOperation", "omsOauthRequest:" + JsonUtil.beanToJson(realRequest));
        OMSOAuthApi.sendAuthRequest(context, omsOauthRequest, WeakHandlerHelper.getWeakHandler(
                context,
                Looper.getMainLooper(),
                new WeakHandlerHelper.IHandler<Context>() {
                    @Override
                    public void handleMessage(Message msg, Context reference) {
                        MspLog.d("OAuthOperation", "OMSOAuthApi:Handler Callback");
                        Bundle bundle = msg.getData();
                        bundle.setClassLoader(reference.getClassLoader());
                        final OMSOAuthResponse result = (OMSOAuthResponse) bundle.getParcelable("OAUTH_RESULT_DATA");
                        Response response = new Response();
                        if (result != null) {
                            MspLog.d("OAuthOperation", "OMSOAuthResponse:code:" + result.errorCode
                                    + "\nmsg:" + result.errorMsg
                                    + "\ndata:" + JsonUtil.beanToJson(result.authResult));
                            if (result.success) {
                                response.setCode(0);
                                Object accessTokenResult = null;
                                // isCodeType chooses the bean; a payload that doesn't match it,
                                // such as a token result on a code request, goes to the error
                                // branch below.
                                if (isCodeType) {
                                    accessTokenResult = new OAuthCodeResponse();
                                    if (result.authResult instanceof OMSOAuthResponse.OMSAuthCodeResult) {
                                        OMSOAuthResponse.OMSAuthCodeResult codeResult = (OMSOAuthResponse.OMSAuthCodeResult) result.authResult;
                                        ((OAuthCodeResponse) accessTokenResult).setCode(codeResult.code);
                                        ((OAuthCodeResponse) accessTokenResult).setRedirectUri(codeResult.redirect_uri);
                                    } else if (result.authResult instanceof OMSAuthUrlRequest.PreLoadUrlResponse) {
                                        // A preload reply carries URLs and a session id instead of
                                        // a code; the response code stays 0.
                                        OMSAuthUrlRequest.PreLoadUrlResponse urlResponse = (OMSAuthUrlRequest.PreLoadUrlResponse) result.authResult;
                                        ((OAuthCodeResponse) accessTokenResult).setDecisionUri(urlResponse.decisionUri);
                                        ((OAuthCodeResponse) accessTokenResult).setProtocolUrl(urlResponse.protocolUrl);
                                        ((OAuthCodeResponse) accessTokenResult).setProcessSessionId(urlResponse.processSessionId);
                                    } else {
                                        // Mismatched payload: the code comes from errorCode with
                                        // 21301 as fallback, but the bean with its request tag is
                                        // still serialised as data.
                                        int code = 21301;
                                        try {
                                            code = Integer.parseInt(result.errorCode);
                                        } catch (Exception e) {
                                            //ignore
                                        }
                                        response.setCode(code);
                                        response.setMessage(result.errorMsg);
                                    }
                                    ((OAuthCodeResponse) accessTokenResult).setRequestTag(result.reuquestTag);
                                } else {
                                    accessTokenResult = new OAuthTokenResponse();
                                    if (result.authResult instanceof OMSOAuthResponse.OMSAuthTokenResult) {
                                        OMSOAuthResponse.OMSAuthTokenResult tokenResult = (OMSOAuthResponse.OMSAuthTokenResult) result.authResult;
                                        ((OAuthTokenResponse) accessTokenResult).setAccessToken(tokenResult.access_token);
                                        ((OAuthTokenResponse) accessTokenResult).setExpiresIn(tokenResult.expires_in);
                                        ((OAuthTokenResponse) accessTokenResult).setIdToken(tokenResult.id_token);
                                        ((OAuthTokenResponse) accessTokenResult).setRedirectUri(tokenResult.redirect_uri);
                                        ((OAuthTokenResponse) accessTokenResult).setScope(tokenResult.scope);
                                        ((OAuthTokenResponse) accessTokenResult).setTokenType(tokenResult.token_type);
                                    } else if (result.authResult instanceof OMSAuthUrlRequest.PreLoadUrlResponse) {
                                        OMSAuthUrlRequest.PreLoadUrlResponse urlResponse = (OMSAuthUrlRequest.PreLoadUrlResponse) result.authResult;
                                        ((OAuthTokenResponse) accessTokenResult).setDecisionUri(urlResponse.decisionUri);
                                        ((OAuthTokenResponse) accessTokenResult).setProtocolUrl(urlResponse.protocolUrl);
                                        ((OAuthTokenResponse) accessTokenResult).setProcessSessionId(urlResponse.processSessionId);
                                    } else {
                                        // Same fallback as the code branch; the message is set for
                                        // both branches after this block.
                                        int code = 21301;
                                        try {
                                            code = Integer.parseInt(result.errorCode);
                                        } catch (Exception e) {
                                            //ignore
                                        }
                                        response.setCode(code);
                                    }
                                    ((OAuthTokenResponse) accessTokenResult).setRequestTag(result.reuquestTag);
                                }
                                // Runs for every success outcome, including the mismatched-payload
                                // one, so the OMS message accompanies the data.
                                response.setMessage(result.errorMsg);
                                response.setData(JsonUtil.beanToJson(accessTokenResult));
                            } else {
                                // Failure reported by OMS: the parsed code or 21301, and no data.
                                int code = 21301;
                                try {
                                    code = Integer.parseInt(result.errorCode);
                                } catch (Exception e) {
                                    //ignore
                                }
                                response.setCode(code);
                                response.setMessage(result.errorMsg);
                            }
                        } else {
                            // No parcel came back: fixed code 21301 and text, with no data.
                            MspLog.d("OAuthOperation", "account response error");
                            response.setCode(21301);
                            response.setMessage("account response error");
                        }
                        // The one callback for this message, reached by every branch above.
                        BaseSdkAgent.getInstance().notifyInnerCallback(request, response);
                    }
                }));
    }
}
