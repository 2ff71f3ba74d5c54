/*
 * Holds two raw resource ids as fixed, reassignable static ints.
 */
package app.res.ids;

public final class RawIds {
    public static int id7f0d0001 = 2131558401;
    public static int id7f0d0002 = 2131558402;
}
