/*
 * Declares one string constant, a feature key for the lmvibrator vibrator software feature.
 */
package com.heytap.addon.content;

public interface IOplusFeatureConfigList {
    String FEATURE_LMVIBRATOR_SUPPORT = "oplus.software.vibrator_lmvibrator";
}
