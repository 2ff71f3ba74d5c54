package attrs;

/** Theme attributes the pages read. */
public final class ThemeAttrs {
    public static int primaryColor = androidx.appcompat.R.attr.colorPrimary;
    public static int link_color = android.R.attr.textColorLink;
}
