/*
 * Lazily builds one shared, non-debug NetworkModule for the base URL a subclass supplies. The
 * field is static, so whichever instance calls getNetworkModule first fixes the URL for every
 * caller.
 */
package com.melnoren;

import com.platform.usercenter.network.NetworkModule;

public abstract class NetworkHolder {
    public static NetworkHolder INSTANCE;
    public static NetworkModule mNetworkModule;


    public static NetworkModule.Builder getNetworkBuilder(String url, boolean isDebug) {
        return new NetworkModule.Builder(url).setIsDebug(isDebug);
    }

    public NetworkModule getNetworkModule() {
        if(mNetworkModule==null){
            String url = getUrlByEnvironment();
            mNetworkModule = getNetworkBuilder(url,false).build();
        }
        return mNetworkModule;
    }

    public abstract String getUrlByEnvironment();
}
