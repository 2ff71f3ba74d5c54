// Stand-in for the card host SDK's tool: the card host is not on this device; what it is given is
// printed, so a run shows it.
package com.oplus.pantanal.seedling.util;

import android.content.Context;
import com.oplus.pantanal.seedling.intelligent.IntelligentData;

public class SeedlingTool {
    public static void updateIntelligentData(Context context, IntelligentData data) {
        System.out.println("card host: updateIntelligentData " + data.serviceId + " " + data.type + " " + data.params);
    }
}
