/*
 * Gives a TextView a ripple background. RippleBackground is a RippleDrawable whose ripple uses a
 * resource color when enabled and transparent when disabled. That ripple sits over a transparent
 * content layer, and a RoundRectDrawable mask bounds it. Padding comes from dimension resources in
 * the init block.
 */
package ui.ripple

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.widget.TextView
import app.res.ids.ColorIds
import app.res.ids.DimenIds

class RippleBackground(context: Context) : RippleDrawable(
    Helper.createColorStateList(
        context.getColor(ColorIds.ripple_color), TRANSPARENT
    ),
    ColorDrawable(TRANSPARENT),
    RoundRectDrawable()
) {
    private fun applyPadding(context: Context) {
        val paddingHorizontal = context.resources.getDimensionPixelOffset(DimenIds.ripple_padding_horizontal)
        val paddingVertical = context.resources.getDimensionPixelOffset(DimenIds.ripple_padding_vertical)
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
    }

    companion object Helper {
        val TRANSPARENT: Int = Color.parseColor("#00000000")

        /**
         * A ColorStateList takes the first matching state set, so the disabled entry must come
         * before the empty set, which matches every state.
         */
        fun createColorStateList(normalColor: Int, disabledColor: Int): ColorStateList {
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(),
            )
            val colors = intArrayOf(disabledColor, normalColor)
            return ColorStateList(states, colors)
        }

        /**
         * A null view is ignored, and each call creates and assigns a new drawable.
         */
        fun setRippleBackground(view: TextView?) {
            view?.let {
                val background = RippleBackground(it.context)
                it.background = background
            }
        }
    }

    init {
        applyPadding(context)
    }
}
