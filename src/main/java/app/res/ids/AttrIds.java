/*
 * Holds four fixed attribute ids as public static ints that any code may reassign.
 */
package app.res.ids;

public final class AttrIds {
    public static int id7f01009f = 2130772127;
    public static int id7f0100a0 = 2130772128;
    public static int id7f0100a1 = 2130772129;
    public static int id7f0100a2 = 2130772130;
}
