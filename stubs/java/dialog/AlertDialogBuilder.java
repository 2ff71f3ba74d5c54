// Stand-in for the maker UI kit's alert dialog builder: the AppCompat AlertDialog.Builder does the work.
package dialog;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The confirm button; the kit's third argument (whether the button is emphasised) only styles it. */
    public AlertDialogBuilder setConfirmButton(int textId, android.content.DialogInterface.OnClickListener listener, boolean emphasis) {
        setPositiveButton(textId, listener);
        return this;
    }
}
