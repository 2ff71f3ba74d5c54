// Stand-in for the maker UI kit's alert dialog builder, on AppCompat's AlertDialog.Builder.
package t4;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }
}
