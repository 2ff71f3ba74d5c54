// Stand-in for the card host SDK's card hosts, each with its id.
package com.oplus.pantanal.seedling.bean;

public enum SeedlingHostEnum {
    Launcher(1), Assistant(2);

    private final int hostId;

    SeedlingHostEnum(int hostId) { this.hostId = hostId; }

    public int getHostId() { return hostId; }
}
