// Stand-in for the H5 update SDK's update manager interface (the SDK's H5UpdateUtil implements it).
package com.sdk.retrofitdownload;

public interface IUpdateManager {
    void checkUpdate();
    boolean copyAssetsFileToDataDir(String file, String version);
    void startDownloadFile(String url);
    void updateCacheFile();
}
