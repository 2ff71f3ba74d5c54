package app.res.ids;

/**
 * Three consecutive values share the 0x7f0f type byte, from 2131689489 to 2131689491.
 */
public final class ArrayIds {
    public static int id7f0f0011 = 2131689489;
    public static int id7f0f0012 = 2131689490;
    public static int id7f0f0013 = 2131689491;
}
