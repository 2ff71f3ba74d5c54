/*
 * Holds a single hard-coded int id in a public static field that is not final, so any code may
 * reassign it.
 */
package app.res.extra;

public final class ExtraIds {
    public static int id7f090163 = 2131296611;
}
