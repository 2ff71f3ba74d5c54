// Stand-in for the card host SDK's tool: the card host is not on this device; updates are logged.
package com.oplus.pantanal.seedling.util;

import android.content.Context;
import android.util.Log;
import com.oplus.pantanal.seedling.intelligent.IntelligentData;

public class SeedlingTool {
    public static void updateIntelligentData(Context context, IntelligentData data) {
        Log.i("SeedlingTool", "updateIntelligentData " + data.type + " " + data.params);
    }
}
