/*
 * Drives a MediatorLiveData through loading, a local read, an optional remote fetch, and a final
 * value. handle emits loading, detaches the previous resultSource, and then observes the local
 * user-info LiveData through RemoteFetchObserver, which carries the chain on. handle casts this to
 * UserInfoResource, so that subclass is required. The observers share result and resultSource
 * through this object and publish through setResourceValue.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.platform.usercenter.basic.core.mvvm.AppExecutors;
import com.platform.usercenter.basic.core.mvvm.Objects;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.basic.core.mvvm.protocol.ProtocolCommand;

public abstract class NetworkBoundResource<ResultType, RequestType> implements ProtocolCommand<ResultType> {
    /**
     * The source currently feeding the final value; it is detached on the next handle call.
     */
    public LiveData<ResultType> resultSource;
    public final AppExecutors executor = AppExecutors.getInstance();
    public final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {

        return result;
    }

    @Override
    public void handle() {

        //发送loading
        Resource loading = Resource.loading(null);
        // Skips the emission when an equal value is already present, so observers are not woken
        // again.
        if (!Objects.equals(result.getValue(), loading)) {
            result.setValue(loading);
        }

        //移除数据源
        if (null != resultSource) {
            // Otherwise an older source could keep pushing values into result.
            result.removeSource(resultSource);
        }

        //先读取本地数据
        UserInfoResource resource = (UserInfoResource) this;
        LiveData localSource = new LocalUserInfoLiveData(resource.repository.localDataSource, resource.accountEntity).getLiveData();
        result.addSource(localSource, new RemoteFetchObserver(this, localSource));
    }


    /**
     * Same equality guard as in handle; all the observer classes use it to publish.
     */
    public static <ResultType> void setResourceValue(NetworkBoundResource owner, Resource<ResultType> loading) {
        if (!Objects.equals(owner.result.getValue(), loading)) {
            owner.result.setValue(loading);
        }
    }
}
