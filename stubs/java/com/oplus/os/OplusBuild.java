// Stand-in for the maker's OS build info: the OS versions come from the system properties
// ro.build.version.oplus.api and ro.build.version.oplusrom (defaults: a current device).
package com.oplus.os;

import com.oplus.wrapper.os.SystemProperties;

public final class OplusBuild {
    public static int getOplusOSVERSION() {
        return Integer.parseInt(SystemProperties.get("ro.build.version.oplusrom", "30"));
    }

    public static final class VERSION {
        public static final int SDK_VERSION =
                Integer.parseInt(SystemProperties.get("ro.build.version.oplus.api", "35"));
    }
}
