/*
 * Publishes an error Resource carrying the locally cached value each time the local source emits
 * after a remote call returned no data. The code and message come from the response's error object
 * when it has one, and otherwise from the response's own code and message.
 */
package com.melnoren;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Resource;

public class ErrorObserver implements Observer {

    public final ResponseObserver parent;
    public final CoreResponse response;

    public ErrorObserver(ResponseObserver parent, CoreResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void onChanged(Object responseType) {
        if (response.getError() != null) {
            NetworkBoundResource.setResourceValue(parent.owner, Resource
                    .error(response.getError().code, response.getError().message, responseType));
        } else {
            NetworkBoundResource.setResourceValue(parent.owner, Resource
                    .error(response.getCode(), response.message, responseType));
        }
    }
}
