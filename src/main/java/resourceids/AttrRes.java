/*
 * Supplies attribute identifiers as public static int fields holding hard-coded integer literals,
 * split into an Extra group and a Base group. None is read from a generated resource class, so
 * each value changes only by editing this file or by assigning the field at runtime.
 */
package resourceids;

/**
 * The fields are static but not final, so any code may reassign them and later readers see the new
 * value. Being non-final, they are also not compile-time constants and cannot serve as switch case
 * labels.
 */
public final class AttrRes {
    public static int attrExtra01 = 2130969711;
    public static int attrExtra02 = 2130969758;
    public static int attrExtra03 = 2130969766;
    public static int attrExtra04 = 2130969941;
    public static int attrExtra05 = 2130970108;
    public static int attrExtra06 = 2130970109;
    public static int attrExtra07 = 2130970859;
    public static int attrExtra08 = 2130970883;
    public static int attrExtra09 = 2130970885;
    public static int attrExtra10 = 2130970914;
    public static int attrExtra11 = 2130970917;
    public static int attrExtra12 = 2130970947;
    public static int attrExtra13 = 2130970953;
    public static int attrExtra14 = 2130971000;
    public static int attrExtra15 = 2130971080;
    public static int attrExtra16 = 2130971155;
    public static int attrExtra17 = 2130971216;
    public static int attrExtra18 = 2130971217;

    /**
     * Base values are in ascending order, and all of them lie below the smallest Extra value.
     */
    public static int attrBase01 = 2130968782;
    public static int attrBase02 = 2130968783;
    public static int attrBase03 = 2130968785;
    public static int attrBase04 = 2130968787;
    public static int attrBase05 = 2130968788;
    public static int attrBase06 = 2130968789;
    public static int attrBase07 = 2130968790;
    public static int attrBase08 = 2130968792;
    public static int attrBase09 = 2130968804;
    public static int attrBase10 = 2130968808;
    public static int attrBase11 = 2130968811;
    public static int attrBase12 = 2130968812;
    public static int attrBase13 = 2130968821;
    public static int attrBase14 = 2130968822;
    public static int attrBase15 = 2130968823;
    public static int attrBase16 = 2130968877;
    public static int attrBase17 = 2130968961;
    public static int attrBase18 = 2130968982;
    public static int attrBase19 = 2130968992;
    public static int attrBase20 = 2130969054;
    public static int attrBase21 = 2130969056;
    public static int attrBase22 = 2130969058;
    public static int attrBase23 = 2130969059;
    public static int attrBase24 = 2130969060;
    public static int attrBase25 = 2130969078;
    public static int attrBase26 = 2130969090;
}
