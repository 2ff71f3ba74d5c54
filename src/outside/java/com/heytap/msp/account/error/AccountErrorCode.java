/*
 * Account error codes 21001 to 21007, declared on top of BaseErrorCode so callers can reach them
 * through this one class.
 */
package com.heytap.msp.account.error;

import annotation.Keep;

import com.heytap.msp.result.BaseErrorCode;

@Keep
public class AccountErrorCode extends BaseErrorCode {
    /**
     * Declared out of numeric order; 21001 is the lowest and 21007 the highest.
     */
    public static final int ERROR_ACCOUNT_CANCEL_TOKEN_REFRESH = 21004; // 取消刷新token失败

    public static final int ERROR_ACCOUNT_GET_USER_INFO_FAIL = 21005; // 获取用户信息失败

    public static final int ERROR_ACCOUNT_LOGIN_FAIL = 21002; // 登录失败

    public static final int ERROR_ACCOUNT_RESPONSE_INCORRECT = 21001;

    public static final int ERROR_ACCOUNT_RESPONSE_IS_NULL = 21007; // 登录返回结果为空

    public static final int ERROR_ACCOUNT_TOKEN_IS_NULL = 21006; // token为空

    public static final int ERROR_ACCOUNT_TOKEN_REFRESH_FAIL = 21003; // 刷新token失败
}
