/*
 * Handles the remote user-info response. Both sources are detached first. Data is then saved on
 * the disk IO executor; when the response carries no data, the local source is re-observed so that
 * ErrorObserver publishes an error with the cached value.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class ResponseObserver implements Observer {
    public final NetworkBoundResource owner;
    public final LiveData localSource;
    public final LiveData remoteSource;

    public ResponseObserver(NetworkBoundResource owner, LiveData remoteSource, LiveData localSource) {
        this.owner = owner;
        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

    @Override
    public void onChanged(Object data) {
        CoreResponse response = (CoreResponse) data;

        //移除数据源
        owner.result.removeSource(remoteSource);
        // The local source was still attached to LoadingObserver and must be freed before it is
        // re-added with ErrorObserver.
        owner.result.removeSource(localSource);

        if (response.getData() != null) {
            //保存数据
            owner.executor.diskIO().execute(new SaveUserInfoTask(this, response));
        } else {
            //返回异常数据
            owner.resultSource = localSource;
            owner.result.addSource(owner.resultSource, new ErrorObserver(this, response));
        }
    }
}
