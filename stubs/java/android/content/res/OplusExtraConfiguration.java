// Stand-in for the maker's extra configuration fields (see OplusBaseConfiguration).
package android.content.res;

public class OplusExtraConfiguration {
    public int mFontVariationSettings;
}
