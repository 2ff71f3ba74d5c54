package resourceids;

/**
 * Mutable static ints. Consecutive values sit in two runs: slots 1 and 2, then slots 3 to 8.
 */
public final class ColorRes {

    public static int               colorSlot1   = 2131100971;
    public static int               colorSlot2   = 2131100972;
    public static int               colorSlot3   = 2131100985;
    public static int               colorSlot4   = 2131100986;
    public static int               colorSlot5   = 2131100987;
    public static int               colorSlot6   = 2131100988;
    public static int               colorSlot7   = 2131100989;
    public static int               colorSlot8   = 2131100990;

}
