/*
 * Scroll view that declines to intercept a gesture when its summed horizontal movement since the
 * down event exceeds its summed vertical movement. This leaves horizontal swipes to children;
 * otherwise the parent logic decides.
 */
package com.coloros.operationManual.dorbefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.garberex.appcompat.scrollview.COUINestedScrollView
import kotlin.math.abs

/**
 * Customize the NestedScrollView, but only intercept the largest dy gesture.
 */
class CustomNestedScrollView : COUINestedScrollView {
  private var totalDx: Float = 0f
  private var totalDy: Float = 0f
  private var lastX: Float = 0f
  private var lastY: Float = 0f

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    when (ev.action) {
      MotionEvent.ACTION_MOVE -> {
        val x = ev.x
        val y = ev.y
        totalDx += abs(x - lastX)
        totalDy += abs(y - lastY)
        lastX = x
        lastY = y
        // 不是竖直方向滑动，不拦截事件
        if (totalDx > totalDy) {
          return false
        }
      }
      MotionEvent.ACTION_DOWN -> {
        totalDx = 0f
        totalDy = 0f
        lastX = ev.x
        lastY = ev.y
      }
    }
    return super.onInterceptTouchEvent(ev)
  }
}
