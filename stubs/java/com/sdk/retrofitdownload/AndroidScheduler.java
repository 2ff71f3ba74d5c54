// Stand-in for the H5 update SDK's main-thread scheduler (what rxandroid's AndroidSchedulers gives).
package com.sdk.retrofitdownload;

import android.os.Handler;
import android.os.Looper;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class AndroidScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler SCHEDULER = Schedulers.from(MAIN::post);

    public static Scheduler mainThread() { return SCHEDULER; }
}
