/*
 * Exposes one hard-coded, reassignable boolean resource identifier as a static int.
 */
package resourceids;

public final class BoolRes {
    public static int boolFlag = 2131034116;
}
