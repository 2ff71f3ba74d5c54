/*
 * Handles the first value from the local user-info source. When shouldFetch accepts it, a remote
 * query starts: the local source is re-observed to emit loading, and the remote source is observed
 * by ResponseObserver. Otherwise the local source becomes resultSource, and each of its values is
 * published as an error Resource with code 2000.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.platform.usercenter.basic.core.mvvm.Resource;

public class RemoteFetchObserver implements Observer {
    public final NetworkBoundResource owner;
    public final LiveData dataSource;

    public RemoteFetchObserver(NetworkBoundResource owner, LiveData dataSource) {
        this.owner = owner;
        this.dataSource = dataSource;
    }

    @Override
    public void onChanged(Object data) {

        //移除数据源
        owner.result.removeSource(dataSource);

        UserInfoResource resource = (UserInfoResource) owner;
        if (resource.shouldFetch((BasicUserInfo) data)) {

            //请求网络数据
            String authToken = resource.accountEntity.authToken;
            // Uses the token of the entity given to the resource; the call is built but its result
            // arrives through remoteSource.
            LiveData remoteSource = new RemoteUserInfoCall(resource.repository.userInfoApi, authToken).asLiveData();

            owner.result.addSource(dataSource, new LoadingObserver(owner));

            owner.result.addSource(remoteSource, new ResponseObserver(owner, remoteSource, dataSource));

        } else {

            owner.resultSource = dataSource;

            owner.result.addSource(owner.resultSource, new Observer() {
                @Override
                public void onChanged(Object o) {
                    NetworkBoundResource.setResourceValue(owner, Resource
                            .error(Integer.parseInt("2000"), StatusCodeUtil.matchResultMsg("2000"), o));
                }
            });

        }
    }
}
