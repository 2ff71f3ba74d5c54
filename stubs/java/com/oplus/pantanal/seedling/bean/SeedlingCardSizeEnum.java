// Stand-in for the card host SDK's card sizes.
package com.oplus.pantanal.seedling.bean;

public enum SeedlingCardSizeEnum { TwoXTwo, OneXTwo, TwoXFour }
