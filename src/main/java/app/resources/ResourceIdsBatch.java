/*
 * Holds six public static int fields whose starting values are consecutive, each one greater than
 * the one before.
 */
package app.resources;

public final class ResourceIdsBatch
{
    public static int firstId = 2131166479;
    public static int secondId = 2131166480;
    public static int thirdId = 2131166481;
    public static int fourthId = 2131166482;
    public static int fifthId = 2131166483;
    public static int sixthId = 2131166484;
}
