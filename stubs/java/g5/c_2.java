// Stand-in for the maker UI kit's rounded-rect path helper (obfuscated name c_2): b() adds a
// round rect to the path, rounding the corners flagged (top-left, top-right, bottom-right, bottom-left).
package g5;

import android.graphics.Path;
import android.graphics.RectF;

public class c_2 {
    public static Path b(Path path, RectF rect, float r, boolean tl, boolean tr, boolean br, boolean bl) {
        float[] radii = {tl ? r : 0, tl ? r : 0, tr ? r : 0, tr ? r : 0, br ? r : 0, br ? r : 0, bl ? r : 0, bl ? r : 0};
        path.addRoundRect(rect, radii, Path.Direction.CW);
        return path;
    }
}
