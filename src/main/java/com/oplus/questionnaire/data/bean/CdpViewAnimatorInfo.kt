package com.oplus.questionnaire.data.bean

import android.view.animation.PathInterpolator

/**
 * All fields default to null, meaning unset; show and hide each carry their own scale, alpha,
 * duration and interpolator.
 */
data class CdpViewAnimatorInfo(
    /**展示动画 X缩放**/
    var showScaleX: Float? = null,
    /**展示动画 Y缩放**/
    var showScaleY: Float? = null,
    /**展示动画 透明度**/
    var showAlpha: Float? = null,
    /**展示动画 动画时长**/
    var showDuration: Long? = null,
    /**展示动画 动画补间器**/
    var showPathInterpolator: PathInterpolator? = null,

    /**隐藏动画 X缩放**/
    var hideScaleX: Float? = null,
    /**隐藏动画 Y缩放**/
    var hideScaleY: Float? = null,
    /**隐藏动画 透明度**/
    var hideAlpha: Float? = null,
    /**隐藏动画 动画时长**/
    var hideDuration: Long? = null,
    /**隐藏动画 动画补间器**/
    var hidePathInterpolator: PathInterpolator? = null
)
