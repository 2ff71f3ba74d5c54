/*
 * Groups the string and number constants for the OAuth calls into nested interfaces: method names,
 * minimum SDK and app versions, app types, scopes, display styles, response types and prompt
 * values.
 */
package com.heytap.msp.oauth;

public interface OAuthConstants {

    String HEYTAP_VIP_ACCOUNT_PACKAGE_NAME = "kge&`mq|ix&~ax";
    String OP_ACCOUNT_PACKAGE_NAME = "kge&gfmxd}{&ikkg}f|";
    interface MethodName {
        String REQ_OAUTH_CODE = "OAuthCode";
        String REQ_OAUTH_DIRECT_CODE = "OAuthDirectCode";
        String REQ_OAUTH_DIRECT_TOKEN = "OAuthDirectToken";
        String REQ_OAUTH_TOKEN = "OAuthToken";
    }

    interface SdkInfo {
        String BIZ_NO = "1000002";
        int MODULE_MIN_CODE = 1;
        String MODULE_MIN_VERSION = "1.0.1";
        /**
         * The underscores only group digits; the value is 1050000.
         */
        int APP_MIN_CODE = 1_05_00_00;
        String APP_MIN_VERSION = "1.5.0";
    }

    interface AuthAppType {
        String H5 = "H5";
        String APP = "APP";
        String FAST = "FAST";
    }

    interface AuthScope {
        String AUTH_SCOPE_OPENID = "openid";
        String AUTH_SCOPE_PHONE = "phone";
        String AUTH_SCOPE_PROFILE = "profile";
        String AUTH_SCOPE_REALNAME = "realname";
        String AUTH_SCOPE_SSOID = "ssoid";
        String AUTH_SCOPE_CUSTOMIZE_AUTH_URL = "customizeauthurl";//自定义授权url
    }

    interface AuthShowType {
        String AUTH_SHOW_TYPE_PAGE = "page";
        String AUTH_SHOW_TYPE_POPUP = "popup";
        String AUTH_SHOW_TYPE_BOTTOM = "bottom";
        String AUTH_SHOW_TYPE_NONE = "none";
    }

    /**
     * OAuthOperation sends these same literals, "code" and "token", as the response type, choosing
     * between them by its isCodeType flag.
     */
    interface AuthType {
        String AUTH_TYPE_CODE = "code";
        String AUTH_TYPE_TOKEN = "token";
    }

    /**
     * NONE shares the string "none" with AuthShowType.AUTH_SHOW_TYPE_NONE, so the two can't be
     * told apart by value alone.
     */
    interface Prompt {
        String CONSENT = "consent";
        String LOGIN = "login";
        String SELECT_ACCOUNT = "select_account";
        String NONE = "none";
    }
}
