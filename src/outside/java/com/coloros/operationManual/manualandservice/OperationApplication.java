/*
 * Records the font scale at startup and kills its own process when a configuration change reports
 * a different scale; other changes are passed on to the superclass. Startup also initializes the
 * platform SDK under certain build flags.
 */
package com.coloros.operationManual.manualandservice;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Process;

import lib.common.app.base.util.BuildFlags;
import lib.common.app.base.util.FeatureFlags;
import lib.common.app.base.util.Logger;
import lib.common.app.base.util.DebugConfig;
import lib.platform.sdk.SdkInitializer;

/** 使用说明及服务Application */
public class OperationApplication extends Application {

    /**
     * Stays -1 until onCreate, and is never updated after a change, because any mismatch ends the
     * process.
     */
    public float mLastFontScale = -1f;

    public final float getFontScale() {
        return getResources().getConfiguration().fontScale;
    }

    public final void restartProcess() {
        // 杀掉自身进程
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        float currentFont = getFontScale();
        Logger.debug(
                "OperationApplication",
                "onConfigurationChanged currentFont = "
                        + currentFont
                        + ", mLastFont = "
                        + mLastFontScale);
        // 字体大小变化时结束进程
        if (mLastFontScale != currentFont) {
            restartProcess();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLastFontScale = getFontScale();
        // && binds tighter, so this reads primary || (secondary && enabled); a primary build
        // initializes the SDK even with the feature off.
        if (BuildFlags.isPrimaryBuild() || BuildFlags.isSecondaryBuild() && FeatureFlags.isEnabled()) {
            SdkInitializer.init(this);
            // Only a build with the feature enabled turns on debug config.
            if (FeatureFlags.isEnabled()) {
                DebugConfig.setDebugEnabled(true);
            }
        }
    }
}
