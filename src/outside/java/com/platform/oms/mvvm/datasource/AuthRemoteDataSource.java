/*
 * Sends the OAuth and second-authorization requests to AuthService, which RetrofitHelper creates
 * once per instance in the constructor. Each public method returns LiveData from an anonymous
 * BaseApiResponse or BaseApiResponseAndErrorData. Its createCall turns the request bean into a
 * flat string map through a Gson round trip and passes that map to the matching AuthService
 * method. The two askAuth methods also override parseCoreResponse to reduce the combined
 * success-or-error body to one CoreResponse. Several createCall bodies change fields of the
 * caller's request object before serializing it, so the caller sees those changes afterward.
 */
package com.platform.oms.mvvm.datasource;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResult;
import com.platform.oms.bean.request.OMSUserAuthInfoRequest;
import com.platform.oms.bean.request.OMSUserAuthRequest;
import com.platform.oms.bean.response.OMSUserAuthInfoResponse;
import com.platform.oms.bean.response.OMSUserAuthResponse;
import com.platform.oms.net.AuthService;
import com.platform.oms.net.RetrofitHelper;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.BaseApiResponse;
import com.platform.usercenter.basic.core.mvvm.BaseApiResponseAndErrorData;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponseAndError;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AuthRemoteDataSource {
    private static final String TAG = "AuthRemoteDataSource";
    private final AuthService mAuthService;

    /**
     * Charset name for URLEncoder; UTF-8 is a charset every Java platform must support, so the
     * catch blocks below are not expected to run.
     */
    private static final String UTF_EIGHT = "utf-8";

    public AuthRemoteDataSource() {
        mAuthService = RetrofitHelper.getInstance().create(AuthService.class);
    }

    public LiveData<CoreResponse<OMSOAuthResult>> askAuth(OMSOAuthRequest request) {
        return new BaseApiResponseAndErrorData<OMSOAuthResult, OMSOAuthResult.OMSOAuthError>() {
            @Override
            public LiveData<ApiResponse<CoreResponseAndError<OMSOAuthResult, OMSOAuthResult.OMSOAuthError>>> createCall() {

                // Forces these two flags on the caller's request before serialization, overriding
                // whatever values it held.
                request.showProtocol = "true";
                request.appTrusted = "false";
                // Percent-encodes scope and token in place, so a scope "a b" becomes "a+b" before
                // it enters the map. Both must be non-null, since URLEncoder.encode throws
                // NullPointerException on null and only UnsupportedEncodingException is caught.
                try {
                    request.scope = URLEncoder.encode(request.scope, UTF_EIGHT);
                    request.authenticationToken = URLEncoder.encode(request.authenticationToken, UTF_EIGHT);
                } catch (UnsupportedEncodingException e) {
                    UCLogUtil.e(TAG, e);
                }
                // Serializing to JSON and reading it back as HashMap<String,String> flattens the
                // bean into parameters. Gson omits null fields by default, so unset fields are
                // absent from the map, and boolean or number fields arrive as their text.
                Gson gson = new Gson();
                Map<String, String> parameters = gson.fromJson(gson.toJson(request), new TypeToken<HashMap<String, String>>() {
                }.getType());
                UCLogUtil.d(TAG, "OMSOAuthRequest:" + String.valueOf(request));
                return mAuthService.askAuth(parameters);
            }

            @Override
            public CoreResponse<OMSOAuthResult> parseCoreResponse(
                    CoreResponseAndError<OMSOAuthResult, OMSOAuthResult.OMSOAuthError> coreReponseAndError) {
                // Success needs both the success flag and non-null data; a success flag with null
                // data falls through to the error check below.
                if (coreReponseAndError != null
                        && coreReponseAndError.isSuccess()
                        && coreReponseAndError.getData() != null) {
                    CoreResponse<OMSOAuthResult> response = CoreResponse.success(coreReponseAndError.getData());
                    response.setSuccess(coreReponseAndError.isSuccess());
                    return response;
                }

                // On error, the code and message pass through. errorData, when present, is wrapped
                // in a new OMSOAuthResult so callers can read omsoAuthError; otherwise the result
                // payload is null. A body with neither usable data nor an error yields null.
                if (coreReponseAndError != null && coreReponseAndError.getError() != null) {
                    int httpCode = coreReponseAndError.getError().code;
                    String message = coreReponseAndError.getError().message;
                    OMSOAuthResult authResult = null;

                    if (coreReponseAndError.getError().errorData != null) {
                        OMSOAuthResult.OMSOAuthError omsOAuthError = coreReponseAndError.getError().errorData;
                        authResult = new OMSOAuthResult();
                        authResult.omsoAuthError = omsOAuthError;
                    }
                    return CoreResponse.error(httpCode, message, authResult);
                }
                return null;
            }
        }.asLiveData();
    }

    /**
     * Like askAuth, but leaves showProtocol and appTrusted as the caller set them and encodes only
     * scope, so authenticationToken goes out unencoded.
     */
    public LiveData<CoreResponse<OMSOAuthResult>> askAuthNoToken(OMSOAuthRequest request) {
        return new BaseApiResponseAndErrorData<OMSOAuthResult, OMSOAuthResult.OMSOAuthError>() {
            @Override
            public LiveData<ApiResponse<CoreResponseAndError<OMSOAuthResult, OMSOAuthResult.OMSOAuthError>>> createCall() {
                try {
                    request.scope = URLEncoder.encode(request.scope, UTF_EIGHT);
                } catch (UnsupportedEncodingException e) {
                    UCLogUtil.e(TAG, e);
                }
                Gson gson = new Gson();
                Map<String, String> parameters = gson.fromJson(gson.toJson(request), new TypeToken<HashMap<String, String>>() {
                }.getType());
                return mAuthService.askAuthNoToken(parameters);
            }

            @Override
            public CoreResponse<OMSOAuthResult> parseCoreResponse(
                    CoreResponseAndError<OMSOAuthResult, OMSOAuthResult.OMSOAuthError> coreReponseAndError) {
                if (coreReponseAndError != null
                        && coreReponseAndError.isSuccess()
                        && coreReponseAndError.getData() != null) {
                    CoreResponse<OMSOAuthResult> response = CoreResponse.success(coreReponseAndError.getData());
                    response.setSuccess(coreReponseAndError.isSuccess());
                    return response;
                }

                // Error data is dropped here: only the code and message reach the CoreResponse.
                if (coreReponseAndError != null
                        && coreReponseAndError.getError() != null) {
                    return CoreResponse.error(coreReponseAndError.getError().code, coreReponseAndError.getError().message, null);
                }
                return null;
            }
        }.asLiveData();
    }

    /**
     * 用户确认授权，二次鉴权
     */
    public LiveData<CoreResponse<OMSUserAuthResponse>> auth(OMSUserAuthRequest request) {
        // Serializes the request without changing it. A request built with the three-argument
        // constructor carries the session token and scope under both snake_case and camelCase
        // keys, and requestTag is sent as well when it is set.
        return new BaseApiResponse<OMSUserAuthResponse>() {
            @Override
            public LiveData<ApiResponse<CoreResponse<OMSUserAuthResponse>>> createCall() {
                UCLogUtil.d(TAG, "OMSUserAuthRequest:" + String.valueOf(request));
                Gson gson = new Gson();
                Map<String, String> parameters = gson.fromJson(gson.toJson(request), new TypeToken<HashMap<String, String>>() {
                }.getType());
                return mAuthService.auth(parameters);
            }
        }.asLiveData();
    }

    /**
     * H5 用户确认授权，二次鉴权
     */
    public LiveData<CoreResponse<OMSUserAuthResponse>> authFromH5(OMSUserAuthRequest request) {
        // Same logging and parameter map as auth; only the AuthService endpoint differs.
        return new BaseApiResponse<OMSUserAuthResponse>() {
            @Override
            public LiveData<ApiResponse<CoreResponse<OMSUserAuthResponse>>> createCall() {
                UCLogUtil.d(TAG, "OMSUserAuthRequest:" + String.valueOf(request));
                Gson gson = new Gson();
                Map<String, String> parameters = gson.fromJson(gson.toJson(request), new TypeToken<HashMap<String, String>>() {
                }.getType());
                return mAuthService.authFromH5(parameters);
            }
        }.asLiveData();
    }

    /**
     * 授权页面 开始拉取用户信息及二次鉴权数据
     */
    public LiveData<CoreResponse<OMSUserAuthInfoResponse>> getUserAuthInfo(OMSUserAuthInfoRequest request) {
        return new BaseApiResponse<OMSUserAuthInfoResponse>() {
            @Override
            public LiveData<ApiResponse<CoreResponse<OMSUserAuthInfoResponse>>> createCall() {
                UCLogUtil.d(TAG, "OMSUserAuthInfoRequest:" + String.valueOf(request));
                // The flag is set on the caller's request after the log line, so the logged text
                // reflects the request before this change. Gson writes the boolean and reads it
                // back as the string "true".
                request.isFromSdk = true;
                Gson gson = new Gson();
                Map<String, String> parameters = gson.fromJson(gson.toJson(request), new TypeToken<HashMap<String, String>>() {
                }.getType());
                return mAuthService.getUserAuthInfo(parameters);
            }
        }.asLiveData();
    }
}
