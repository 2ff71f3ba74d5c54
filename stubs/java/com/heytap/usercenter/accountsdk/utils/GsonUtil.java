// Stand-in for the account SDK's GsonUtil: its shared Gson instance.
package com.heytap.usercenter.accountsdk.utils;

import com.google.gson.Gson;

public class GsonUtil {
    public static final Gson gson = new Gson();
}
