// Stand-in for the maker's system-properties wrapper: reads the JVM's system properties, so a run
// or test sets a device property with -Dkey=value or System.setProperty.
package com.oplus.wrapper.os;

public final class SystemProperties {
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = System.getProperty(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }
}
