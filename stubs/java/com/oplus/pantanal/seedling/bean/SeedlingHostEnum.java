// Stand-in for the card host SDK's card hosts.
package com.oplus.pantanal.seedling.bean;

public enum SeedlingHostEnum { Launcher, Assistant }
