// Stand-in for the H5 update SDK's progress listener.
package com.sdk.retrofitdownload;

import com.sdk.retrofitdownload.bean.CheckUpdateRepo;
import com.sdk.retrofitdownload.bean.UpdateFeedbackResponse;

public interface IUpdateStateListener {
    void onStart(IUpdateManager updateManager);
    void onCheckUpdateResult(boolean updateResult, CheckUpdateRepo repo, IUpdateManager updateManager);
    void onCheckUpdateFailed(String message, int code);
    void onDownloadFailed(String message, int code, IUpdateManager updateManager);
    void onDownloadSuccess(IUpdateManager updateManager);
    void onUpdateCacheFileResult(boolean updateResult, IUpdateManager updateManager);
    void onFileLost(IUpdateManager updateManager);
    void onFeedbackResult(boolean success, UpdateFeedbackResponse response);
}
