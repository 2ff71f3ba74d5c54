/*
 * A drawable listener bound to the view it reports to.
 */
package app.image

import android.view.View

interface ViewTarget<T : View?> : DrawableListener {
    val view: T
}
