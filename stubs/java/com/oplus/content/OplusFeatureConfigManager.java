// Stand-in for the maker's feature-config service: a feature is present when the system property
// of its name is "true".
package com.oplus.content;

import com.oplus.wrapper.os.SystemProperties;

public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        return SystemProperties.getBoolean(name, false);
    }
}
