/*
 * Maps the searchable screens to XML resource ids, with several names sharing one file. The
 * domestic and export manual both use search_manual, and every after-service variant uses
 * search_after_service.
 */
package res;

import com.coloros.operationManual.R;

public final class ResourceIds {
    public static int domesticManualXml = R.xml.search_manual;
    public static int domesticManualXmlLegacy = R.xml.search_manual_legacy;
    public static int exportManualXml = R.xml.search_manual;
    public static int afterServiceXml = R.xml.search_after_service;
    public static int afterServiceXmlWithoutCard = R.xml.search_after_service;
    public static int realmeAfterServiceXml = R.xml.search_after_service;
    public static int realmeAfterServiceXmlWithoutCard = R.xml.search_after_service;
    public static int realmeAfterServiceXmlLegacy = R.xml.search_after_service;
}
