/*
 * Holds the resource ids of the service entry and service info preference XML files.
 */
package manualres;

import com.coloros.operationManual.R;

public final class XmlIds {
    public static int SERVICE_ENTRY_PREFS = R.xml.service_entry_prefs;
    public static int SERVICE_INFO_PREFS = R.xml.service_info_prefs;
}
