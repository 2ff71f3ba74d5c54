package extensions

import android.content.Context
import android.view.View

/** A status bar spacer view for this screen (see createStatusBarView). */
val Context.statusBarView: View
    get() = createStatusBarView()
