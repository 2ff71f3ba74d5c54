package drawable

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTinter {
    /** A tinted copy of [drawable], leaving other users of the same drawable untouched. */
    @JvmStatic
    fun tint(drawable: Drawable?, color: Int): Drawable? {
        // A null drawable gives null back; nothing is then mutated or tinted.
        if (drawable == null) return null
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }
}
