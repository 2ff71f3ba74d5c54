// Stand-in for the maker MSP SDK's call result: a code (0 = success) and the response.
package com.heytap.msp.bean;

public class BizResponse<T> {
    private final int code;
    private final T response;

    public BizResponse(int code, T response) {
        this.code = code;
        this.response = response;
    }

    public int getCode() { return code; }

    public T getResponse() { return response; }
}
