/*
 * Publishes a loading Resource wrapping each value the observed local source emits while the
 * remote user-info request is pending.
 */
package com.melnoren;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.Resource;

public class LoadingObserver implements Observer {

    public final NetworkBoundResource owner;

    public LoadingObserver(NetworkBoundResource owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        NetworkBoundResource.setResourceValue(owner, Resource.loading(o));
    }
}
