/*
 * Holds the parameters of the second authorization request, keeping the session token and approved
 * scope under both snake_case and camelCase field names so that a serializer writing all fields
 * sends both spellings. fromJson builds one from a JSON string and fills the camelCase fields from
 * the snake_case keys. getRequestTag gives a never-null tag for telling requests apart.
 */
package com.platform.oms.bean.request;

import android.text.TextUtils;

import com.platform.usercenter.tools.json.JsonUtil;
import com.platform.usercenter.tools.log.UCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴权 请求通用参数
 */
public class OMSUserAuthRequest {
    private static final String TAG = "OMSUserAuthRequest";

    public String process_session_id;
    public String processToken;

    public String approved_scope;
    public String approvedScope;

    public String responseType;

    /**
     * 客户端用于区分请求的标记
     */
    public String requestTag;

    public OMSUserAuthRequest() {
    }

    /**
     * Null or empty input returns null. If the string is not valid JSON, the JSONException is
     * logged and the result of stringToClass is returned as is, which may itself be null.
     */
    public static OMSUserAuthRequest fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        OMSUserAuthRequest authRequest = JsonUtil.stringToClass(json, OMSUserAuthRequest.class);

        try {
            JSONObject jsonObject = new JSONObject(json);
            // On a successful parse, the Gson result is kept (a fresh object is used only if it is
            // null). processToken, approvedScope and responseType are then filled, and they are
            // read from the snake_case keys "process_session_id" and "approved_scope".
            if (authRequest == null) {
                authRequest = new OMSUserAuthRequest();
            }
            authRequest.processToken = JsonUtil.getjsonString(jsonObject, "process_session_id");
            authRequest.approvedScope = JsonUtil.getjsonString(jsonObject, "approved_scope");
            authRequest.responseType = JsonUtil.getjsonString(jsonObject, "responseType");
        } catch (JSONException e) {
            UCLogUtil.e(TAG, e);
        }
        return authRequest;
    }

    /**
     * Gives "" when the request is null or its tag is null or empty, so callers can compare tags
     * without null checks.
     */
    public static final String getRequestTag(OMSUserAuthRequest authRequest) {
        String tag = "";
        if (authRequest != null && !TextUtils.isEmpty(authRequest.requestTag)) {
            tag = authRequest.requestTag;
        }
        return tag;
    }

    /**
     * Lists only the camelCase fields; process_session_id and approved_scope do not appear.
     */
    @Override
    public String toString() {
        return "OMSUserAuthRequest{" +
                "processToken='" + processToken + '\'' +
                ", approvedScope='" + approvedScope + '\'' +
                ", responseType='" + responseType + '\'' +
                ", requestTag='" + requestTag + '\'' +
                '}';
    }

    /**
     * The session token and scope are stored under both names. For example, processToken "t1" sets
     * both processToken and process_session_id to "t1". responseType is stored once.
     */
    public OMSUserAuthRequest(String processToken, String approvedScope, String responseType) {
        this.processToken = processToken;
        this.approvedScope = approvedScope;

        this.process_session_id = processToken;
        this.approved_scope = approvedScope;
        this.responseType = responseType;
    }
}
