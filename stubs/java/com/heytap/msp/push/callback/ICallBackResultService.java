// Stand-in for the maker push SDK's result callback.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId, String packageName, String miniPackageName);
    void onUnRegister(int responseCode, String packageName, String miniPackageName);
    void onSetPushTime(int responseCode, String pushTimes);
    void onGetPushStatus(int responseCode, int status);
    void onGetNotificationStatus(int responseCode, int status);
    void onError(int errorCode, String message, String cachePackageName, String miniPackageName);
}
