/*
 * Decides whether the screen counts as small by passing the context's current display width in
 * pixels to COUIResponsiveUtils; a null context falls back to the application.
 */
package com.coloros.operationManual.dorbefen.util

import android.content.Context
import app.util.ApplicationHolder
import com.garberex.appcompat.grid.COUIResponsiveUtils

/**
 * 屏幕工具类.
 *
 */
object ScreenUtil {
  @JvmStatic
  fun isSmallScreen(context: Context?): Boolean {
    val actualContext = context ?: ApplicationHolder.application
    return COUIResponsiveUtils.isSmallScreen(actualContext, actualContext.resources.displayMetrics.widthPixels)
  }
}
