/*
 * A toggle switch view built on CompoundButton. It keeps every size and color it draws with in a
 * NearSwitchPropertyBean, and hands painting, measuring and state animation to a
 * NearSwitchDelegate. Construction reads styled attributes into the bean and then prepares the
 * delegate's paint and animator. Property setters write into the bean and invalidate, and onDraw
 * passes the bean plus the checked, enabled and RTL state to the delegate. A change of checked
 * state either animates through the delegate, when the view is laid out and attached, or is
 * applied to the bean at once.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.HapticFeedbackUtils
import com.heytap.nearx.uikit.internal.widget.Delegates
import com.heytap.nearx.uikit.internal.widget.NearSwitchDelegate
import com.heytap.nearx.uikit.internal.widget.NearSwitchPropertyBean
import com.heytap.nearx.uikit.utils.NearDarkModeUtil
import com.heytap.nearx.uikit.utils.NearViewUtil

/**
 * 类描述：自定义Widget开关
 *
 */
open class NearSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
        CompoundButton(context, attrs, defStyleAttr), Checkable {

    /**
     * 配置属性bean类
     */
    private val bean: NearSwitchPropertyBean = NearSwitchPropertyBean()
    /**
     * The factory result is cast with `as`, so a delegate of any other type fails here with a
     * ClassCastException during construction.
     */
    private val proxy: NearSwitchDelegate =
        Delegates.createNearSwitchDelegateDelegate() as NearSwitchDelegate

    /**
     * Set only through setLaidOut and never cleared. It lets setChecked treat the view as laid
     * out, and so animate, even while View.isLaidOut still reports false.
     */
    private var laidOut: Boolean = false

    /**
     * 是否允许触觉反馈
     */
    var isTactileFeedbackEnabled: Boolean = false

    /**
     * 小圆圈矩形
     */
    val circleRect: RectF
        get() = proxy.getCircleRect()

    /**
     * 底部矩形背景颜色
     */
    var barUnCheckedColor: Int
        get() = bean.barUnCheckedColor
        set(unCheckedColor) {
            // The current barColor is recomputed from the checked state, so a new unchecked color
            // shows at once only while the switch is unchecked; while checked, barColor stays
            // barCheckedColor.
            this.bean.barUnCheckedColor = unCheckedColor
            this.bean.barColor =
                if (isChecked) this.bean.barCheckedColor else this.bean.barUnCheckedColor
            invalidate()
        }

    /**
     * 底部矩形背景颜色
     */
    var barColor: Int
        get() = bean.barColor
        set(init) {
            // Writes the drawn bar color directly; the next call to the barUnCheckedColor or
            // barCheckedColor setter overwrites it from the checked state.
            this.bean.barColor = init
            invalidate()
        }

    /**
     * 底部矩形背景颜色
     */
    var barCheckedColor: Int
        get() = bean.barCheckedColor
        set(checkedColor) {
            // Mirrors the unchecked setter: the new checked color becomes the current barColor
            // only when isChecked is true.
            this.bean.barCheckedColor = checkedColor
            this.bean.barColor =
                if (isChecked) this.bean.barCheckedColor else this.bean.barUnCheckedColor
            invalidate()
        }

    /**
     * 外圆圈未选中颜色
     */
    var outerCircleUncheckedColor: Int
        get() = bean.outerCircleUncheckedColor
        set(uncheckedColor) {
            // Like the setters below, this only stores into the bean and invalidates; the delegate
            // reads the stored value at the next onDraw.
            bean.outerCircleUncheckedColor = uncheckedColor
            invalidate()
        }

    /**
     * 外圆圈颜色
     */
    var outerCircleColor: Int
        get() = bean.outerCircleColor
        set(outerCircleColor) {
            bean.outerCircleColor = outerCircleColor
            invalidate()
        }

    /**
     * 内圆圈颜色
     */
    var innerCircleColor: Int
        get() = bean.innerCircleColor
        set(innerCircleColor) {
            bean.innerCircleColor = innerCircleColor
            invalidate()
        }

    /**
     * 内圆圈透明度
     */
    var innerCircleAlpha: Float
        get() = bean.innerCircleAlpha
        set(alpha) {
            bean.innerCircleAlpha = alpha
            invalidate()
        }

    /**
     * 小圆圈颜色
     */
    var circleColor: Int
        get() = bean.circleColor
        set(circleColor) {
            bean.circleColor = circleColor
            invalidate()
        }

    /**
     * 小圆圈位置
     */
    var circleTranslation: Int
        get() = bean.circleTranslation
        set(circleTranslation) {
            bean.circleTranslation = circleTranslation
            invalidate()
        }

    /**
     * 大圆圈的宽度Scale
     */
    var circleScaleX: Float
        get() = bean.circleScaleX
        set(circleScaleX) {
            bean.circleScaleX = circleScaleX
            invalidate()
        }

    /**
     * 大圆圈的Scale
     */
    var circleScale: Float
        get() = bean.circleScale
        set(circleScale) {
            bean.circleScale = circleScale
            invalidate()
        }

    /**
     * outer circle unchecked disabled color
     */
    var outerCircleUncheckedDisabledColor: Int
        get() = bean.outerCircleUncheckedDisabledColor
        set(outerCircleUncheckedDisabledColor) {
            bean.outerCircleUncheckedDisabledColor = outerCircleUncheckedDisabledColor
            invalidate()
        }

    /**
     * outer circle checked disabled color
     */
    var outerCircleCheckedDisabledColor: Int
        get() = bean.outerCircleCheckedDisabledColor
        set(outerCircleCheckedDisabledColor) {
            bean.outerCircleCheckedDisabledColor = outerCircleCheckedDisabledColor
            invalidate()
        }

    /**
     * bar checked disabled color
     */
    var barCheckedDisabledColor: Int
        get() = bean.barCheckedDisabledColor
        set(barCheckedDisabledColor) {
            bean.barCheckedDisabledColor = barCheckedDisabledColor
            invalidate()
        }

    /**
     * bar unchecked disabled color
     */
    var barUncheckedDisabledColor: Int
        get() = bean.barUncheckedDisabledColor
        set(barUncheckedDisabledColor) {
            bean.barUncheckedDisabledColor = barUncheckedDisabledColor
            invalidate()
        }

    /**
     * inner circle unchecked disabled color
     */
    var innerCircleUncheckedDisabledColor: Int
        get() = bean.innerCircleUncheckedDisabledColor
        set(innerCircleUncheckedDisabledColor) {
            bean.innerCircleUncheckedDisabledColor = innerCircleUncheckedDisabledColor
            invalidate()
        }

    /**
     * inner circle checked disabled color
     */
    var innerCircleCheckedDisabledColor: Int
        get() = bean.innerCircleCheckedDisabledColor
        set(innerCircleCheckedDisabledColor) {
            bean.innerCircleCheckedDisabledColor = innerCircleCheckedDisabledColor
            invalidate()
        }

    public override fun onDraw(canvas: Canvas) {
        // The delegate receives the live bean, not a copy, so any property change made before this
        // call is what gets drawn.
        this.proxy.onDraw(
            canvas,
            this.isChecked,
            isEnabled,
            NearViewUtil.isRtl(this),
            this.bean
        )
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        // The safe call covers the window where the base constructor is still running: Kotlin
        // assigns proxy only after the super constructor returns, so it can be null then despite
        // its type.
        proxy?.run {
            onJumpDrawablesToCurrentState()
        }
    }


    private fun animateWhenStateChanged(isChecked: Boolean) {
        // The RTL flag is computed at call time, so the animation direction follows the layout
        // direction current at the state change.
        this.proxy.animateWhenStateChanged(
            this,
            isChecked,
            NearViewUtil.isRtl(this),
            this.bean
        )
    }

    init {
        // Attributes are resolved with R.attr.NearSwitchStyle as the default style; every
        // dimension missing from it falls back to 0 and every color to 0.
        val array: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearSwitch, R.attr.NearSwitchStyle, 0
        )
        this.bean.barWidth = array.getDimensionPixelSize(R.styleable.NearSwitch_nxBarWidth, 0)

        this.bean.barHeight = array.getDimensionPixelSize(R.styleable.NearSwitch_nxBarHeight, 0)
        this.bean.outerCircleStrokeWidth =
                array.getDimensionPixelSize(R.styleable.NearSwitch_nxOuterCircleStrokeWidth, 0)

        this.bean.barUnCheckedColor =
                array.getColor(R.styleable.NearSwitch_nxBarUncheckedColor, 0)
        this.bean.barCheckedColor = array.getColor(R.styleable.NearSwitch_nxBarCheckedColor, 0)
        // Unlike the other sizes, this uses getDimensionPixelOffset, which truncates to whole
        // pixels instead of rounding.
        this.bean.outerCircleWidth =
                array.getDimensionPixelOffset(R.styleable.NearSwitch_nxOuterCircleWidth, 0)
        this.bean.outerCircleColor =
                array.getColor(R.styleable.NearSwitch_nxOuterCircleColor, 0)
        this.bean.outerCircleUncheckedColor =
                array.getColor(R.styleable.NearSwitch_nxOuterCircleUncheckedColor, 0)
        this.bean.innerCircleWidth =
                array.getDimensionPixelSize(R.styleable.NearSwitch_nxInnerCircleWidth, 0)
        this.bean.innerCircleColor =
                array.getColor(R.styleable.NearSwitch_nxInnerCircleColor, 0)

        this.bean.circlePadding = array.getDimensionPixelSize(
            R.styleable.NearSwitch_nxCirclePadding,
            0
        )
        this.bean.barUncheckedDisabledColor =
                array.getColor(R.styleable.NearSwitch_nxBarUncheckedDisabledColor, 0)
        this.bean.barCheckedDisabledColor =
                array.getColor(R.styleable.NearSwitch_nxBarCheckedDisabledColor, 0)
        this.bean.innerCircleUncheckedDisabledColor = array.getColor(
            R.styleable.NearSwitch_nxInnerCircleUncheckedDisabledColor, 0
        )

        this.bean.innerCircleCheckedDisabledColor = array.getColor(
            R.styleable.NearSwitch_nxInnerCircleCheckedDisabledColor, 0
        )

        this.bean.outerCircleUncheckedDisabledColor = array.getColor(
            R.styleable.NearSwitch_nxOuterCircleUncheckedDisabledColor, 0
        )

        this.bean.outerCircleCheckedDisabledColor = array.getColor(
            R.styleable.NearSwitch_nxOuterCircleCheckedDisabledColor, 0
        )
        // The inner circle is drawn unless the attribute turns it off.
        this.bean.isDrawInner = array.getBoolean(R.styleable.NearSwitch_nxIsDrawInner, true)
        // Width left in the bar after padding on both sides and the outer circle, e.g. barWidth
        // 60, circlePadding 4, outerCircleWidth 24 gives 60 - 8 - 24 = 28.
        this.bean.defaultTranslation =
                bean.barWidth - bean.circlePadding * 2 - bean.outerCircleWidth
        // Recycling must follow every read above, because the TypedArray cannot be used
        // afterwards.
        array.recycle()
        // Runs last so the delegate is set up after the bean holds the styled values.
        this.init()
    }

    /**
     * 初始化
     */
    private fun init() {
        NearDarkModeUtil.setForceDarkAllow(this, false)
        // Paint comes before the animator; the animator is bound to this view.
        this.proxy.initPaint()
        this.proxy.initAnimator(this)
    }

    /**
     * 状态改变修改属性
     */
    private fun modifyWhenStateChanged(isChecked: Boolean) {
        this.proxy.modifyWhenStateChanged(isChecked, this.bean)
    }

    /**
     * 反馈
     */
    private fun performFeedBack() {
        // Default is false, so toggle gives no haptic feedback unless a caller enables it.
        if (this.isTactileFeedbackEnabled) {
            HapticFeedbackUtils.performHapticFeedback(
                this,
                302,
                0
            )
        }
    }

    /**
     * 测量
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs before the size math below, which reads bean fields including padding.
        this.proxy.onMeasureInit(this.isChecked, this, this.bean)
        // Extra is how far the outer circle overhangs the bar height, clamped at 0. For example,
        // with outerCircleWidth 28, barHeight 24, padding 2 and barWidth 50, extra is 4, width is
        // 2*(2+4)+50 = 62 and height is 4+28+4 = 36.
        var extra = bean.outerCircleWidth - bean.barHeight
        if (extra < 0) {
            extra = 0
        }
        // The sizes measured by super are replaced, so the measure specs do not constrain the
        // final size.
        setMeasuredDimension(
                2 * (bean.padding + extra) + bean.barWidth,
                2 * bean.padding + Math.max(bean.outerCircleWidth, bean.barHeight) + extra
        )
    }

    /**
     * 设置状态
     *
     * @param isChecked 状态
     */
    override fun setChecked(isChecked: Boolean) {
        // An unchanged state returns before super.setChecked, so no redraw or base-class change
        // handling happens.
        if (isChecked == this.isChecked) {
            return
        } else {
            super.setChecked(isChecked)
            // Guards calls made while the base constructor runs, when proxy is still unassigned;
            // only the base checked state changes then.
            if (null == this.proxy) return

            val isLaidOut = this.laidOut || this.isLaidOut
            // Reads the state back from the base class after super.setChecked rather than reusing
            // the argument.
            val newState = this.isChecked
            // Both conditions must hold to animate; otherwise modifyWhenStateChanged applies the
            // final state to the bean straight away.
            if (isLaidOut && this.isAttachedToWindow)
                animateWhenStateChanged(newState)
            else
                modifyWhenStateChanged(newState)
            this.invalidate()
        }
    }

    /**
     * Lets a caller force animated state changes before the framework reports the view as laid
     * out.
     */
    fun setLaidOut() {
        this.laidOut = true
    }

    /**
     * 切换状态
     */
    override fun toggle() {
        // Feedback follows the state change; setChecked(!isChecked) always changes the state, so
        // it is never skipped by the early return.
        this.setChecked(!isChecked)
        this.performFeedBack()
    }

    /**
     * 设置状态转变动画
     *
     * @param isChecked
     * @param withAnimation
     */
    fun setChecked(isChecked: Boolean, withAnimation: Boolean) {
        // Same guard as setChecked(Boolean): an unchanged state does nothing, including no
        // invalidate.
        if (isChecked == this.isChecked) {
            return
        } else {
            super.setChecked(isChecked)
            if (null == this.proxy) return

            val animated = withAnimation
            val isLaidOut = this.laidOut || this.isLaidOut

            val newState = this.isChecked
            // Passing withAnimation false always applies the new state immediately, even on a
            // laid-out, attached view.
            if (isLaidOut && this.isAttachedToWindow && animated) {
                this.animateWhenStateChanged(newState)
            } else {
                this.modifyWhenStateChanged(newState)
            }

        }
        // Reached only after a real state change, since the equal-state case returned earlier.
        invalidate()
    }
}
