/*
 * Callbacks for drawable loading, failure and readiness; each defaults to doing nothing.
 */
package app.image

import android.graphics.drawable.Drawable

interface DrawableListener {
    fun onDrawableLoading(drawable: Drawable?) {}
    fun onDrawableFailed(drawable: Drawable?) {}
    fun onDrawableReady(drawable: Drawable?) {}
}
