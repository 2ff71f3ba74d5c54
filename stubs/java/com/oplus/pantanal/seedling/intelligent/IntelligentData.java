// Stand-in for the card host SDK's intelligent-data record (time, service id, type, JSON params).
package com.oplus.pantanal.seedling.intelligent;

public class IntelligentData {
    public final long time;
    public final int serviceId;
    public final String type;
    public final org.json.JSONObject params;
    public final String extra1;
    public final String extra2;

    public IntelligentData(long time, int serviceId, String type, org.json.JSONObject params, String extra1, String extra2) {
        this.time = time;
        this.serviceId = serviceId;
        this.type = type;
        this.params = params;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }
}
