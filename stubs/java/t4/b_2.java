// Stand-in for the maker UI kit's alert dialog builder (obfuscated name b_2): an AppCompat AlertDialog.Builder.
package t4;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

public class b_2 extends AlertDialog.Builder {
    public b_2(Context context) { super(context); }
}
