package resourceids;

/**
 * Mutable static ints. Values rise in declaration order.
 */
public final class StyleRes {

    public static int styleSlot1 = 2131821908;
    public static int styleSlot2 = 2131822043;
    public static int styleSlot3 = 2131822055;
    public static int styleSlot4 = 2131822056;

}
