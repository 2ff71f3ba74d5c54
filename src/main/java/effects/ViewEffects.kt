package effects

import android.view.View

object ViewEffects {
    /** Sets the view's elevation effect level (0 = flat). */
    fun applyEffect(view: View?, level: Int) {
        // The level becomes the elevation in pixels; a null view is ignored.
        view?.elevation = level.toFloat()
    }
}
