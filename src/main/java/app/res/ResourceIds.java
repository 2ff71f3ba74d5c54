/*
 * Holds the xml resource id of the after-sales information.
 */
package app.res;

import com.coloros.operationManual.R;

public final class ResourceIds {
    public static int afterSalesXml = R.xml.after_service_information_india;
}
