/*
 * Builds and runs card show and hide animations: each factory makes an AnimatorSet that scales X
 * and Y and fades alpha together. Values, duration and curve come from
 * CdpConfig.cdpViewAnimatorInfo, read at each call, or from built-in defaults. showCard and
 * hideCard run such a set alongside a 0-to-1 ValueAnimator that drives the view's layout height,
 * and attach listeners that call the caller's callbacks and set the final height.
 */
package app.cdp.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator
import app.cdp.CdpConfig
import questionnaire.QuestionnaireLog
import utils.HideHeightListener

/**
 * 动画工具类
 */
internal object AnimatorUtils {
    /**
     * These are the fallback curves when the config gives none, and both are the same cubic
     * Bézier. The height animators always use these curves, not the configured ones.
     */
    private val showInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    private val hideInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)

    /**
     * 创建显示动画AnimatorSet
     */
    @JvmStatic
    fun createShowAnimatorSet(view: View): AnimatorSet {
        val animatorInfo = CdpConfig.cdpViewAnimatorInfo
        QuestionnaireLog.debug("AnimatorUtils", "createShowAnimatorSet, cdpViewAnimatorInfo: ${CdpConfig.cdpViewAnimatorInfo}")
        val interpolator = animatorInfo?.showPathInterpolator ?: showInterpolator
        // By default this runs for 317 ms, scales from 0.92 to 1.0 and fades alpha from 0 to 1.
        // Each value falls back on its own, so a config may set only some of them.
        val duration = animatorInfo?.showDuration?.toLong() ?: 317L

        // 创建组合动画
        val scaleXAnimator = ObjectAnimator.ofFloat(
            view,
            "scaleX",
            animatorInfo?.hideScaleX?.toFloat() ?: 0.92f,
            animatorInfo?.showScaleX?.toFloat() ?: 1.0f
        )
        val scaleYAnimator = ObjectAnimator.ofFloat(
            view,
            "scaleY",
            animatorInfo?.hideScaleY?.toFloat() ?: 0.92f,
            animatorInfo?.showScaleY?.toFloat() ?: 1.0f
        )

        val alphaAnimator = ObjectAnimator.ofFloat(
            view,
            "alpha",
            animatorInfo?.hideAlpha?.toFloat() ?: 0.0f,
            animatorInfo?.showAlpha?.toFloat() ?: 1.0f
        )

        val animatorSet = AnimatorSet().apply {
            playTogether(
                scaleXAnimator,
                scaleYAnimator,
                alphaAnimator,
            )
            this.duration = duration
            this.interpolator = interpolator
        }

        return animatorSet
    }

    /**
     * 创建隐藏动画AnimatorSet
     */
    @JvmStatic
    fun createHideAnimatorSet(view: View): AnimatorSet {
        val animatorInfo = CdpConfig.cdpViewAnimatorInfo
        QuestionnaireLog.debug("AnimatorUtils", "createHideAnimatorSet, cdpViewAnimatorInfo: ${CdpConfig.cdpViewAnimatorInfo}")
        val interpolator = animatorInfo?.hidePathInterpolator ?: hideInterpolator
        // Hide plays the show values in reverse, from show to hide, with a default duration of 233
        // ms.
        val duration = animatorInfo?.hideDuration?.toLong() ?: 233L

        // 创建组合动画
        val scaleXAnimator = ObjectAnimator.ofFloat(
            view,
            "scaleX",
            animatorInfo?.showScaleX?.toFloat() ?: 1.0f,
            animatorInfo?.hideScaleX?.toFloat() ?: 0.92f
        )
        val scaleYAnimator = ObjectAnimator.ofFloat(
            view,
            "scaleY",
            animatorInfo?.showScaleY?.toFloat() ?: 1.0f,
            animatorInfo?.hideScaleY?.toFloat() ?: 0.92f
        )
        val alphaAnimator = ObjectAnimator.ofFloat(
            view,
            "alpha",
            animatorInfo?.showAlpha?.toFloat() ?: 1.0f,
            animatorInfo?.hideAlpha?.toFloat() ?: 0.0f
        )

        val animatorSet = AnimatorSet().apply {
            playTogether(
                scaleXAnimator,
                scaleYAnimator,
                alphaAnimator,
            )
            this.duration = duration
            this.interpolator = interpolator
        }

        return animatorSet
    }

    /**
     * Shows a card: it scales and fades in, and with [isUpdateHeightAnim] its height grows to
     * [height] meanwhile; without, the height is set when the animation starts.
     */
    @JvmStatic
    fun showCard(view: View, onStart: () -> Unit, onEnd: () -> Unit, height: Int, isUpdateHeightAnim: Boolean) {
        val animatorSet = createShowAnimatorSet(view)
        // With height animation, onStart runs at once and the height follows height times the
        // fraction, so 600 px at fraction 0.5 gives 300. A computed height of 0 is skipped by
        // setViewHeight.
        if (isUpdateHeightAnim) {
            onStart()
            startValueAnimator(animatorSet.duration, showInterpolator) { setViewHeight(view, (height * animatedFraction).toInt()) }
        }
        // The listener runs onStart only when the height is not animated, so onStart fires once in
        // either mode; onEnd always runs when the set ends.
        animatorSet.addListener(ConditionalHeightAnimatorListener(isUpdateHeightAnim, view, height, onStart, onEnd))
        animatorSet.start()
    }

    /**
     * Hides a card: it scales and fades out while its height shrinks; at the end the height is
     * set back to [height] before [onEnd].
     */
    @JvmStatic
    fun hideCard(view: View, onStart: () -> Unit, onEnd: () -> Unit, height: Int) {
        val animatorSet = createHideAnimatorSet(view)
        // HideHeightListener drives the height animator for the set's duration. Afterwards
        // HeightAnimatorListener sets the height back to height before calling onEnd.
        startValueAnimator(animatorSet.duration, hideInterpolator, HideHeightListener(height, view))
        animatorSet.addListener(HeightAnimatorListener(onStart, view, height, onEnd))
        animatorSet.start()
    }

    /**
     * 设置view的高度
     */
    @JvmStatic
    fun setViewHeight(view: View?, height: Int) {
        if (view == null) return
        val layoutParams = view.layoutParams
        // Views without layout params and heights of zero or less are ignored. Reassigning
        // layoutParams makes the view request a new layout.
        if (layoutParams != null && height > 0) {
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    }

    /**
     * 启动ValueAnimator并设置更新监听器
     */
    @JvmStatic
    fun startValueAnimator(duration: Long, interpolator: PathInterpolator, block: ValueAnimator.() -> Unit) {
        // Runs for the given duration and calls block with the animator as receiver on each frame,
        // so block can read animatedFraction.
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            this.interpolator = interpolator
            start()
            addUpdateListener { animator ->
                animator.block()
            }
        }
    }
}
