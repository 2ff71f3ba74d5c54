/*
 * Rounded status badge made of a text and an icon inflated from a layout resource. setStatus fills
 * in the text, color, icon visibility and background. The clip path is rebuilt through c_2.b on
 * every size change, using a corner radius from resources, and draw clips all content to it.
 */
package com.coloros.operationManual.dorbefen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garberex.appcompat.imageview.COUIRoundImageView
import g5.c_2
import resourceids.IdRes as CarouselResIds
import resourceids.DimenRes
import resourceids.LayoutRes

/**
 * Event status view.
 *
 */
class EventStatusView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
  private var clipPath: Path = Path()
  private lateinit var titleView: TextView
  private lateinit var iconView: COUIRoundImageView

  /**
   * Inflation must finish here so the lateinit views exist before setStatus is called.
   */
  init {
    View.inflate(context, LayoutRes.event_status_view, this)
    titleView = findViewById(CarouselResIds.event_status_text)
    iconView = findViewById(CarouselResIds.event_status_icon)
  }

  fun setStatus(status: String, textColor: Int, backgroundResId: Int, hideIcon: Boolean) {
    titleView.text = status
    // textColor is a color resource id, resolved here without a theme.
    titleView.setTextColor(resources.getColor(textColor, null))
    // GONE frees the icon's space, unlike INVISIBLE.
    iconView.visibility = if (hideIcon) {
      GONE
    } else {
      VISIBLE
    }
    iconView.setImageResource(textColor)
    setBackgroundResource(backgroundResId)
  }

  fun updateRoundPath() {
    clipPath.reset()
    clipPath = c_2.b(
      clipPath,
      RectF(
        0f,
        0f,
        width.toFloat(),
        height.toFloat(),
      ),
      resources.getDimension(DimenRes.event_status_corner_radius),
      true,
      true,
      true,
      true,
    )
  }

  override fun draw(canvas: Canvas) {
    // save and restore confine the clip to this view's drawing.
    canvas.save()
    canvas.clipPath(clipPath)
    super.draw(canvas)
    canvas.restore()
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    updateRoundPath()
  }
}
