// Stand-in for the QQ share SDK (not served by a registry): QQ is never installed here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) { return new Tencent(); }

    public boolean isQQInstalled(Context context) { return false; }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onError(new UiError(-1, "QQ not installed", null));
    }
}
