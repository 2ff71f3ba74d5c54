/*
 * Holds one public static int field with a fixed starting value.
 */
package app.resources;

public final class ResourceIdsSingle
{
    public static int resourceIdSingle = 2131102170;
}
