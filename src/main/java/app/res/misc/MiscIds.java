/*
 * Holds a single hard-coded id as a public static int that is not final.
 */
package app.res.misc;

public final class MiscIds {
    public static int id7f08040f = 2131231759;
}
