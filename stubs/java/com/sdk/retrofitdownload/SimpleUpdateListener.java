// Stand-in for the H5 update SDK's default listener: an available update is downloaded, a
// finished download is moved into the cache, a lost file is fetched again by a new check.
package com.sdk.retrofitdownload;

import com.sdk.retrofitdownload.bean.CheckUpdateRepo;
import com.sdk.retrofitdownload.bean.UpdateFeedbackResponse;

public abstract class SimpleUpdateListener implements IUpdateStateListener {
    @Override public void onStart(IUpdateManager updateManager) { }

    @Override
    public void onCheckUpdateResult(boolean updateResult, CheckUpdateRepo repo, IUpdateManager updateManager) {
        if (updateResult && repo != null && repo.data != null) {
            updateManager.startDownloadFile(repo.data.downUrl);
        }
    }

    @Override public void onCheckUpdateFailed(String message, int code) { }

    @Override public void onDownloadFailed(String message, int code, IUpdateManager updateManager) { }

    @Override public void onDownloadSuccess(IUpdateManager updateManager) { updateManager.updateCacheFile(); }

    @Override public void onUpdateCacheFileResult(boolean updateResult, IUpdateManager updateManager) { }

    @Override public void onFileLost(IUpdateManager updateManager) { updateManager.checkUpdate(); }

    @Override public void onFeedbackResult(boolean success, UpdateFeedbackResponse response) { }
}
