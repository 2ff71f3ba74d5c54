/*
 * Gives one GaussianBlur entry point over two blur implementations, com.oplus from R on and
 * com.oppo before R. getInstance lazily creates a single shared wrapper around the matching
 * implementation's own instance, using a null check, a lock on the class, and a second null check.
 * Instance methods forward the bitmap and blur parameters to that wrapped object. setScreenWidth
 * is static and forwards straight to the matching class without needing the singleton.
 */
package com.heytap.addon.launcher.graphic;

import android.content.Context;
import android.graphics.Bitmap;

import com.heytap.addon.utils.VersionUtils;

public class GaussianBlur {
    private static GaussianBlur sInstance;
    private com.oppo.launcher.graphic.GaussianBlur mOppoGaussianBlur;
    private com.oplus.launcher.graphic.GaussianBlur mOplusGaussianBlur;

    private GaussianBlur(com.oppo.launcher.graphic.GaussianBlur instance) {
        mOppoGaussianBlur = instance;
    }

    private GaussianBlur(com.oplus.launcher.graphic.GaussianBlur instance) {
        mOplusGaussianBlur = instance;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a wrapper; only one wrapper is stored.
     */
    public static GaussianBlur getInstance() {
        if (sInstance == null) {
            synchronized (GaussianBlur.class) {
                if (sInstance == null) {
                    if (VersionUtils.greaterOrEqualsToR()) {
                        sInstance = new GaussianBlur(com.oplus.launcher.graphic.GaussianBlur
                                .getInstance());
                    } else {
                        sInstance = new GaussianBlur(com.oppo.launcher.graphic.GaussianBlur
                                .getInstance());
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Needs no instance, so it can be called before or after getInstance.
     */
    public static void setScreenWidth(Context context) {
        if (VersionUtils.greaterOrEqualsToR()) {
            com.oplus.launcher.graphic.GaussianBlur.setScreenWidth(context);
        } else {
            com.oppo.launcher.graphic.GaussianBlur.setScreenWidth(context);
        }
    }

    public Bitmap generateGaussianBitmap(Bitmap bitmap, boolean uninstall) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusGaussianBlur.generateGaussianBitmap(bitmap, uninstall);
        } else {
            return mOppoGaussianBlur.generateGaussianBitmap(bitmap, uninstall);
        }
    }

    /**
     * Passes blurSize, ratio and uninstall through unchanged; any range limits are up to the
     * wrapped implementation.
     */
    public Bitmap generateGaussianBitmap(Bitmap bitmap, int blurSize,
            float ratio, boolean uninstall) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusGaussianBlur.generateGaussianBitmap(bitmap, blurSize, ratio, uninstall);
        } else {
            return mOppoGaussianBlur.generateGaussianBitmap(bitmap, blurSize, ratio, uninstall);
        }
    }
}
