// Stand-in for the maker MSP SDK's result callback.
package com.heytap.msp.sdk.base.callback;

import com.heytap.msp.bean.BizResponse;

public interface Callback<T> {
    void callback(BizResponse<T> result);
}
