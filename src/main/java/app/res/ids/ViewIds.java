package app.res.ids;

/**
 * The declaration order is interleaved rather than sorted by value. Code that needs an ordering
 * must sort by value and must not rely on field order. Every value equals the hex in its name with
 * a 0x7f09 prefix. For example, 0x7f0900dc is 2130706432 + 0x0900dc (590044) = 2131296476.
 * ExtraIds holds another value with this same 0x7f09 prefix, so any check that a value is unique
 * has to cover both classes. The fields are not final, so they cannot be used as switch case
 * labels, and the compiler will not inline them.
 */
public final class ViewIds {
    public static int id7f0900dc = 2131296476;
    public static int id7f090395 = 2131297173;
    public static int id7f0900dd = 2131296477;
    public static int id7f0903a6 = 2131297190;
    public static int id7f0900de = 2131296478;
    public static int id7f0903ae = 2131297198;
    public static int id7f0900df = 2131296479;
    public static int id7f0903ce = 2131297230;
    public static int id7f0900fd = 2131296509;
    public static int id7f0903d4 = 2131297236;
    public static int id7f0900fe = 2131296510;
    public static int id7f0903d6 = 2131297238;
    public static int id7f090126 = 2131296550;
    public static int id7f0903d7 = 2131297239;
    public static int id7f090132 = 2131296562;
    public static int id7f0903d8 = 2131297240;
    public static int id7f090157 = 2131296599;
    public static int id7f0903d9 = 2131297241;
    public static int id7f090161 = 2131296609;
    public static int id7f09041b = 2131297307;
    public static int id7f090180 = 2131296640;
    public static int id7f090422 = 2131297314;
    public static int id7f090187 = 2131296647;
    public static int id7f090423 = 2131297315;
    public static int id7f0901ae = 2131296686;
    public static int id7f09044c = 2131297356;
    public static int id7f0901be = 2131296702;
    public static int id7f09045e = 2131297374;
    public static int id7f0901d5 = 2131296725;
    public static int id7f09045f = 2131297375;
    public static int id7f0901d8 = 2131296728;
    public static int id7f090460 = 2131297376;
    public static int id7f0901f0 = 2131296752;
    public static int id7f090461 = 2131297377;
    public static int id7f0901f1 = 2131296753;
    public static int id7f090477 = 2131297399;
    public static int id7f0901f2 = 2131296754;
    public static int id7f090478 = 2131297400;
    public static int id7f0901f4 = 2131296756;
    public static int id7f090480 = 2131297408;
    public static int id7f0901f5 = 2131296757;
    public static int id7f090484 = 2131297412;
    public static int id7f0901f6 = 2131296758;
    public static int id7f090487 = 2131297415;
    public static int id7f0901f7 = 2131296759;
    public static int id7f090498 = 2131297432;
    public static int id7f090203 = 2131296771;
    public static int id7f09049a = 2131297434;
    public static int id7f090204 = 2131296772;
    public static int id7f09049b = 2131297435;
    public static int id7f090206 = 2131296774;
    public static int id7f0904a1 = 2131297441;
    /**
     * This is the lowest entry in the class, 0x8b, even though it appears in the middle of the
     * declarations.
     */
    public static int id7f09008b = 2131296395;
    public static int id7f090207 = 2131296775;
    public static int id7f0904a2 = 2131297442;
    public static int id7f09008d = 2131296397;
    public static int id7f090209 = 2131296777;
    public static int id7f0904a3 = 2131297443;
    public static int id7f0900a9 = 2131296425;
    public static int id7f09026f = 2131296879;
    public static int id7f0904a4 = 2131297444;
    public static int id7f0900ae = 2131296430;
    public static int id7f09028d = 2131296909;
    public static int id7f0904a5 = 2131297445;
    public static int id7f0900bb = 2131296443;
    public static int id7f09028e = 2131296910;
    public static int id7f0904a6 = 2131297446;
    public static int id7f0900bc = 2131296444;
    public static int id7f09028f = 2131296911;
    public static int id7f0904a7 = 2131297447;
    public static int id7f0900c6 = 2131296454;
    public static int id7f090293 = 2131296915;
    public static int id7f0904a8 = 2131297448;
    public static int id7f0900c7 = 2131296455;
    public static int id7f090294 = 2131296916;
    public static int id7f0904a9 = 2131297449;
    public static int id7f0900c8 = 2131296456;
    public static int id7f090295 = 2131296917;
    public static int id7f0904aa = 2131297450;
    public static int id7f0900c9 = 2131296457;
    public static int id7f0902a8 = 2131296936;
    public static int id7f0904ab = 2131297451;
    public static int id7f0900ca = 2131296458;
    public static int id7f0902c3 = 2131296963;
    public static int id7f0904ac = 2131297452;
    public static int id7f0900cb = 2131296459;
    public static int id7f0902ce = 2131296974;
    public static int id7f0904ad = 2131297453;
    public static int id7f0900cc = 2131296460;
    public static int id7f09031a = 2131297050;
    public static int id7f0904ae = 2131297454;
    public static int id7f0900ce = 2131296462;
    public static int id7f09031b = 2131297051;
    public static int id7f0904af = 2131297455;
    public static int id7f0900cf = 2131296463;
    public static int id7f090322 = 2131297058;
    public static int id7f0904b0 = 2131297456;
    public static int id7f0900d0 = 2131296464;
    public static int id7f090324 = 2131297060;
    public static int id7f0904b1 = 2131297457;
    public static int id7f0900d1 = 2131296465;
    public static int id7f09033c = 2131297084;
    public static int id7f0904b2 = 2131297458;
    public static int id7f0900d3 = 2131296467;
    public static int id7f090348 = 2131297096;
    public static int id7f0904b3 = 2131297459;
    public static int id7f0900d4 = 2131296468;
    public static int id7f090363 = 2131297123;
    public static int id7f0904de = 2131297502;
    public static int id7f0900d5 = 2131296469;
    public static int id7f090365 = 2131297125;
    public static int id7f0904e1 = 2131297505;
    public static int id7f0900d6 = 2131296470;
    public static int id7f09036c = 2131297132;
    public static int id7f0904e9 = 2131297513;
    public static int id7f0900d7 = 2131296471;
    public static int id7f09036d = 2131297133;
    public static int id7f0904ee = 2131297518;
    public static int id7f0900d8 = 2131296472;
    public static int id7f09036e = 2131297134;
    public static int id7f0904f6 = 2131297526;
    public static int id7f0900d9 = 2131296473;
    public static int id7f09036f = 2131297135;
    public static int id7f0904fb = 2131297531;
    public static int id7f0900da = 2131296474;
    public static int id7f09037d = 2131297149;
    public static int id7f0900db = 2131296475;
    public static int id7f090394 = 2131297172;
}
