// Stand-in for the card host SDK's update options: the page the card shows.
package com.oplus.pantanal.seedling.update;

public class SeedlingCardOptions {
    public String pageId;
}
