/*
 * Draws a horizontal seek bar as a rounded track with a round thumb and a shadow, and turns touch
 * input into an integer progress from 0 to mMax. Once a move passes the touch slop, a drag starts:
 * invalidateProgress jumps the thumb to the finger, then trackTouchEvent moves it by finger deltas
 * and snaps it onto the absorb fractions. A tap with no drag animates progress through
 * animForClick instead. mThumbOffsetX (pixels from the logical start) and mProgress are the shared
 * state; onDraw places the thumb from mProgress. Press, release and fast-move animations change
 * the live radii and the stretch that onDraw reads.
 */
package com.heytap.nearx.uikit.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import accessibility.AccessibilityNodeInfoCompat;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;

import interpolator.BezierInterpolator;

import spring.ActivityUtils;
import spring.AppLogger;
import spring.Spring;
import spring.SpringSystem;
import spring.SpringSystemProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Provides an indication to the user of the current value in a range of possible values.
 *
 * <p>可以为 NearAbsorbSeekBar 指定 absorbValues 值，进行吸附操作，其中的值为 progress / max。
 *
 * <p>初始化调用 <ul> <li> {@link #setMax(int)} 设置 progress 范围 </li> <li> {@link
 * #setProgress(int)} 设置当前 progress </li> <li> {@link #setAbsorbValues(float...)} 指定吸收的值
 * </li> </ul>
 *
 * <p> 在进行拖动操作的时候，进度发生变化会调用 {@link View#performHapticFeedback(int, int)} 触发震动反馈。
 *
 * <p>事件回调调用 <ul> <li> {@link #setOnSeekBarChangeListener(OnSeekBarChangeListener
 * onSeekBarListener)} </li> </ul>
 */
public class NearAbsorbSeekBar extends View {
    /**
     * Fraction of the draggable width around each absorb point in which the thumb snaps; for a 500
     * px drag range the window is 0.009 * 500 = 4.5 px on each side of the point.
     */
    private static final float DEFAULT_ABSORB_RATIO = 0.009f;
    private final String TAG = getClass().getSimpleName();
    /**
     * Only used in the constructor, to obtain mFastMoveSpring.
     */
    private final SpringSystem mSpringSystem;
    /**
     * ThumbOut 长度
     */
    private float mThumbOutRadius;
    /**
     * ThumbIn 缩放长度
     */
    private float mThumbScaleInRadius;
    /**
     * ThumbOut 放大吸收长度
     */
    private float mThumbScaleOutRadius;
    /**
     * 用于处理 Accessibility 的逻辑
     */
    private PatternExploreByTouchHelper mExploreByTouchHelper;
    /**
     * ThumbOut 的实时半径
     */
    private float mCurThumbOutRadius;
    /**
     * ThumbShadow 最大半径
     */
    private int mThumbShadowRadius;
    /**
     * ThumbShadow 颜色
     */
    private int mThumbShadowColor;
    /**
     * ThumbShadow 实时半径
     */
    private int mCurThumbShadowRadius;
    /**
     * ThumbIn 在进度条上的颜色
     */
    private ColorStateList mThumbColor;
    /**
     * ThumbIn 半径
     */
    private int mThumbInRadius;
    /**
     * ThumbOut 在进度条上的颜色，同时作为圆点的颜色
     */
    private ColorStateList mProgressColor;
    /**
     * 进度条背景颜色
     */
    private ColorStateList mBackgroundColor;
    /**
     * 进度条背景高亮颜色
     */
    private int mBackgroundHighlightColor;
    /**
     * 进度条背景半径
     */
    private float mBackgroundRadius;
    /**
     * 进度条背景实时半径
     */
    private float mCurBackgroundRadius;
    /**
     * 进度条背景 Rect
     */
    private RectF mBackgroundRect = new RectF();
    private RectF mScaleRectF = new RectF();
    /**
     * 进度范围 0 到 max
     */
    private int mMax = 100;
    /**
     * 当前进度
     */
    private int mProgress = 0;
    /**
     * 当前是否在拖动
     */
    private boolean mIsDragging = false;
    /**
     * System touch slop in pixels, read in initView; a move must pass it to start a drag, and
     * after a snap the finger must move further than it before tracking resumes.
     */
    private int mTouchSlop = 0;
    /**
     * X of the last ACTION_DOWN; move events are compared with it to decide when the gesture
     * becomes a drag.
     */
    private float mTouchDownX;
    private Paint mPaint;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    /**
     * X of the previous processed move; trackTouchEvent turns the difference into a relative thumb
     * shift and a direction, so it is refreshed after each tracked move.
     */
    private float mLastX;
    /**
     * Pixel distance of the thumb from the logical start of the drag range, kept within 0..range;
     * in RTL it counts from the right end. During a drag, progress is derived from it.
     */
    private float mThumbOffsetX;
    /**
     * Set by setProgress so the next onDraw recomputes mThumbOffsetX from mProgress, so a later
     * relative drag starts from the shown position.
     */
    private boolean mShouldCalculateThumbX;
    /**
     * SeekBar 的最大宽度
     */
    private int mMaxWidth;
    /**
     * Created lazily by scheduleAccessibilityEventSender; a pending post is removed on detach.
     */
    private AccessibilityEventSender mAccessibilityEventSender;
    /**
     * Absorb points as fractions of max (progress / max), e.g. 0.5 for the middle; null means no
     * snapping.
     */
    private float[] mAbsorbValues; // 吸收点
    /**
     * True after trackTouchEvent snapped the thumb onto an absorb point; while it is set,
     * onTouchEvent holds the thumb until the finger moves more than the touch slop from mLastX.
     */
    private boolean mIsAbsorb;
    /**
     * 吸附误差占可拖动宽度的比例
     */
    private float mAbsorbRatio = DEFAULT_ABSORB_RATIO;
    /**
     * 开始拖动时的动画
     */
    private AnimatorSet mTouchAnimator;
    /**
     * 快速滑动需要的动画
     */
    private final Spring mFastMoveSpring;
    /**
     * Tension 500 and friction 30, applied to the fast-move spring in initAnimator.
     */
    private AppLogger mFastMoveSpringConfig = AppLogger.fromTensionAndFriction(500, 30);
    /**
     * Stretch factor copied from the spring in its update listener and reset to 0 when disabled;
     * onDraw multiplies it by four ThumbIn scale radii, and its sign picks the side that
     * stretches.
     */
    private float mFastMoveScaleOffsetX;
    /**
     * Obtained on each ACTION_DOWN and fed the down and move events; trackTouchEvent reads its X
     * velocity to pick the spring input.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Plays the tap animation; animForClick replaces it with a fresh set on each call and carries
     * the listeners over.
     */
    private AnimatorSet mClickAnimatorSet;
    /**
     * Release animator, created on first use and reused by releaseAnim.
     */
    private ValueAnimator mAnimator;

    public NearAbsorbSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Uses the NearAbsorbSeekBarStyle theme attribute as the default style, so a theme can supply
     * the attributes read below.
     */
    public NearAbsorbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.NearAbsorbSeekBarStyle);
    }

    public NearAbsorbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        NearDarkModeUtil.setForceDarkAllow(this, false);
        mSpringSystem = SpringSystemProvider.create();
        mFastMoveSpring = mSpringSystem.c();
        // Must exist before initAnimator runs, because the press animators are added to this set
        // there.
        mTouchAnimator = new AnimatorSet();
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.NearAbsorbSeekBar, defStyleAttr, 0);
        mThumbColor = array.getColorStateList(R.styleable.NearAbsorbSeekBar_nxThumbColor);
        // Each size falls back to a dp default converted to pixels and truncated to int; for
        // example 4 dp at density 3 gives 12 px.
        mThumbInRadius = array.getDimensionPixelSize(R.styleable.NearAbsorbSeekBar_nxThumbRadiusSize,
                (int) dpToPx(4));
        mThumbScaleInRadius = (float) array.getDimensionPixelSize(R.styleable.NearAbsorbSeekBar_nxThumbScaleRadiusSize,
                (int) dpToPx(3.67f));
        mThumbOutRadius = (float) array.getDimensionPixelSize(R.styleable.NearAbsorbSeekBar_nxProgressRadiusSize,
                (int) dpToPx(6));
        mThumbScaleOutRadius = (float) array.getDimensionPixelSize(R.styleable.NearAbsorbSeekBar_nxProgressScaleRadiusSize,
                (int) dpToPx(7));
        mProgressColor = array.getColorStateList(R.styleable.NearAbsorbSeekBar_nxProgressColor);
        mBackgroundColor = array.getColorStateList(R.styleable.NearAbsorbSeekBar_nxBackground);
        mBackgroundRadius = (float) array.getDimensionPixelSize(R.styleable.NearAbsorbSeekBar_nxBackgroundRadiusSize,
                (int) dpToPx(1));
        mBackgroundHighlightColor = array.getColor(R.styleable.NearAbsorbSeekBar_nxBackgroundHighlightColor,
                getResources().getColor(R.color.nx_seek_bar_background_highlight_color));
        // The shadow radius also sets the inset at both ends of the drag range and, in onMeasure,
        // the default height (twice this radius).
        mThumbShadowRadius = array.getDimensionPixelOffset(R.styleable.NearAbsorbSeekBar_nxThumbShadowRadius,
                (int) dpToPx(14));
        mThumbShadowColor = array.getColor(R.styleable.NearAbsorbSeekBar_nxThumbShadowColor,
                getResources().getColor(R.color.nx_seek_bar_thumb_shadow_color));
        // 0 means onMeasure puts no cap on the width.
        mMaxWidth = array.getDimensionPixelSize(R.styleable.NearAbsorbSeekBar_nxMaxWidth, 0);
        array.recycle();

        // Order matters: initView sets up the paint and accessibility, ensureThumb copies the base
        // sizes into the live radii, and initAnimator builds animators from those base sizes.
        initView();
        ensureThumb();
        initAnimator();
    }

    /**
     * 根据点击位置计算目标进度，并以动画方式移动过去
     */
    private void animForClick(MotionEvent event) {
        // Drag range is the width minus both paddings and a shadow inset at each end. Example:
        // width 300, paddings 0, shadow 14 give range 272; a tap at x 82 gives round(100 * 68 /
        // 272) = 25 with max 100 in LTR, and 100 - 25 = 75 in RTL.
        float distance = getWidth() - getEnd() - mThumbShadowRadius * 2 - getStart();
        int progress;
        if (isLayoutRtl()) {
            progress = mMax - Math.round(mMax * (event.getX() - getStart() - mThumbShadowRadius) / distance);
        } else {
            progress = Math.round(mMax * (event.getX() - getStart() - mThumbShadowRadius) / distance);
        }
        // A tap beyond either end gives a value below 0 or above max; it is clamped here before
        // the animation.
        animForClick(getProgressLimit(progress));
    }

    /**
     * 以动画方式将进度移动到目标值
     * @param progress 目标进度
     */
    private void animForClick(int progress) {
        // The listener is built once. Start reports start-tracking; end and cancel both report the
        // final mProgress as a user change and then stop-tracking.
        if (mClickAnimatorSet == null) {
            mClickAnimatorSet = new AnimatorSet();
            mClickAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onStartTrackingTouch();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onProgressChanged(NearAbsorbSeekBar.this, mProgress, true);
                    }
                    onStopTrackingTouch();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onProgressChanged(NearAbsorbSeekBar.this, mProgress, true);
                    }
                    onStopTrackingTouch();
                }
            });
        }
        // Cancelling a running set calls its listeners, so an interrupted tap reports its progress
        // and stops tracking before the next run starts.
        mClickAnimatorSet.cancel();
        // Each call builds a fresh set and copies the listeners onto it, so the callbacks stay the
        // same.
        AnimatorSet clickAnimatorSet = new AnimatorSet();
        for (Animator.AnimatorListener listener : mClickAnimatorSet.getListeners()) {
            clickAnimatorSet.addListener(listener);
        }
        mClickAnimatorSet = clickAnimatorSet;
        // Animates from the current progress to the target; the same two values set the duration
        // below.
        int[] animValues = new int[]{mProgress, progress};
        // Same drag range as onDraw, captured once so each frame maps the animated progress back
        // to mThumbOffsetX and a later drag starts from the shown position.
        float maxWidth = getWidth() - getEnd() - mThumbShadowRadius * 2 - getStart();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(animValues);
        valueAnimator.setInterpolator(BezierInterpolator.create(0.33f, 0f, 0.67f, 1f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (int) animation.getAnimatedValue();
                mThumbOffsetX = mProgress / (float) mMax * maxWidth;
                invalidate();
            }
        });
        // Duration scales with distance, with a full 0..max sweep taking 400 ms: with max 100, a
        // 25-step move gives 100 ms, raised to the 150 ms floor, and a 75-step move gives 300 ms.
        long duration = (long) (Math.abs(progress - animValues[0]) / ((float) mMax) * 400);
        if (duration < 150) {
            duration = 150;
        }
        // The set's duration applies to the value animator played in it.
        mClickAnimatorSet.setDuration(duration);
        mClickAnimatorSet.play(valueAnimator);
        mClickAnimatorSet.start();
    }

    /**
     * Stops the parent chain from intercepting the rest of the gesture, so a scrolling container
     * does not take over a drag that has started.
     */
    private void attemptClaimDrag() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
        }
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 设置当前的 ThumbOut 半径大小,即手指点击放大效果的大小
     */
    private void ensureThumb() {
        // Live radii start at the base sizes; the press animators move them and releaseAnim brings
        // them back.
        mCurThumbOutRadius = mThumbOutRadius;
        mCurBackgroundRadius = mBackgroundRadius;
        mCurThumbShadowRadius = 0; //阴影默认不显示,拖动的时候再显示
    }

    /**
     * Resolves the list against the view's current drawable state, such as pressed or enabled; a
     * null list yields the default.
     */
    private int getColor(ColorStateList list, int defaultColor) {
        if (list == null) {
            return defaultColor;
        } else {
            int[] stateSet = getDrawableState();
            return list.getColorForState(stateSet, defaultColor);
        }
    }

    /**
     * Always the physical right padding, even in RTL; mirroring is done by flipping offsets where
     * positions are computed.
     */
    private int getEnd() {
        return getPaddingRight();
    }

    /**
     * 将进度限制在 0 到 max 之间
     */
    private int getProgressLimit(int progress) {
        // For example, with max 100, -5 gives 0 and 130 gives 100.
        return Math.max(0, Math.min(progress, mMax));
    }

    /**
     * Always the physical left padding, matching getEnd.
     */
    private int getStart() {
        return getPaddingLeft();
    }

    private void initAnimator() {
        mFastMoveSpring.setSpringConfig(mFastMoveSpringConfig);

        mFastMoveSpring.a(new ActivityUtils() {

            @Override
            public void onSpringUpdate(Spring spring) {
                // When the spring reports a change, an enabled view copies spring.c() into the
                // stretch factor and a disabled one forces it to 0; both redraw.
                if (mFastMoveScaleOffsetX != spring.e()) {
                    if (isEnabled()) {
                        mFastMoveScaleOffsetX = (float) spring.c();
                        invalidate();
                    } else {
                        mFastMoveScaleOffsetX = 0;
                        invalidate();
                    }
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }
        });

        // One curve is shared by the whole press set.
        Interpolator interpolator = BezierInterpolator.create(0.3f, 0f, 0.1f, 1f);
        // 开始拖动时的动画
        mTouchAnimator.setInterpolator(interpolator);
        // Press phase one, 115 ms: the track thickens from its radius to twice it, and by the same
        // fraction ThumbOut grows from its base radius toward 1.722 times it; a 6 px base reaches
        // about 10.3 px.
        ValueAnimator backgroundExpandAnimator = ValueAnimator.ofFloat(mBackgroundRadius, mBackgroundRadius * 2f);
        backgroundExpandAnimator.setDuration(115);
        backgroundExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurBackgroundRadius = (float) animation.getAnimatedValue();
                float animatedFraction = animation.getAnimatedFraction();
                mCurThumbOutRadius = mThumbOutRadius + animatedFraction * (mThumbOutRadius * 1.722f - mThumbOutRadius);
                invalidate();
            }
        });
        // Phase two starts when phase one ends (115 ms delay) and lasts 87 ms. Only its fraction
        // is read: ThumbOut shrinks from 1.722 times the base radius to mThumbScaleOutRadius, e.g.
        // from 10.3 px to 7 px with the defaults.
        ValueAnimator thumbDownAnimator = ValueAnimator.ofFloat(mBackgroundRadius * 2f, mBackgroundRadius);
        thumbDownAnimator.setStartDelay(115);
        thumbDownAnimator.setDuration(87);

        thumbDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                mCurThumbOutRadius = mThumbScaleOutRadius + (1.0f - animatedFraction) * (mThumbOutRadius * 1.722f - mThumbScaleOutRadius);
                invalidate();
            }
        });


        // The shadow grows from 0 to its full radius over 202 ms, the length of both phases
        // together (115 + 87); this listener does not invalidate and relies on the redraws from
        // the other two.
        ValueAnimator shadowAnim = ValueAnimator.ofInt(0, mThumbShadowRadius);
        shadowAnim.setDuration(202);
        shadowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurThumbShadowRadius = (int) animation.getAnimatedValue();
            }
        });

        // All three start together; the start delay on the second staggers it after the first.
        mTouchAnimator.play(backgroundExpandAnimator).with(thumbDownAnimator).with(shadowAnim);
    }

    private void initView() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The helper becomes the accessibility delegate and also receives hover events through
        // dispatchHoverEvent; invalidateRoot refreshes its node tree.
        mExploreByTouchHelper = new PatternExploreByTouchHelper(this);
        ViewCompat.setAccessibilityDelegate(this, mExploreByTouchHelper);
        ViewCompat.x0(this, IMPORTANT_FOR_ACCESSIBILITY_YES);
        mExploreByTouchHelper.invalidateRoot();
        // One paint draws every shape in onDraw, and its color is set before each draw.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    /**
     * Places the thumb under the finger when a drag starts, where trackTouchEvent moves it by
     * deltas. In RTL the offset counts from the right inset. Example, LTR: width 300, paddings 0,
     * shadow 14 give bounds 14 and 286 and range 272; a touch at 150 gives offset 136 and, with
     * max 100, progress round(13600 / 272) = 50.
     */
    private void invalidateProgress(MotionEvent event) {
        float touchX = event.getX();
        float thumbMinX = getStart() + mThumbShadowRadius;
        float thumbMaxX = getWidth() - (getEnd() + mThumbShadowRadius);
        float thumbDistance = thumbMaxX - thumbMinX;
        if (isLayoutRtl()) {
            if (touchX > thumbMaxX) {
                mThumbOffsetX = 0;
            } else if (touchX < thumbMinX) {
                mThumbOffsetX = thumbDistance;
            } else {
                mThumbOffsetX = thumbDistance - touchX + thumbMinX;
            }

        } else {
            if (touchX < thumbMinX) {
                mThumbOffsetX = 0;
            } else if (touchX > thumbMaxX) {
                mThumbOffsetX = thumbDistance;
            } else {
                mThumbOffsetX = touchX - thumbMinX;
            }
        }

        // The listener and the haptic feedback fire only when the rounded progress changes.
        int oldProgress = mProgress;
        mProgress = Math.round(mThumbOffsetX * mMax / thumbDistance);
        invalidate();
        int newProgress = mProgress;

        if (oldProgress != newProgress) {
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(this, newProgress, true);
            }
            performFeedback();
        }
    }

    /**
     * 判断是否在吸收点
     */
    private boolean isAbsorbPosition() {
        // Checks fraction times max for exact equality with the integer progress, so a point only
        // matches when it falls on a whole step: 0.5 with max 100 gives 50.0 and matches progress
        // 50, while 0.333 gives 33.3 and matches no progress.
        if (mAbsorbValues != null) {
            float absorbPosition;
            for (float absorbValue : mAbsorbValues) {
                absorbPosition = absorbValue * mMax;
                if (absorbPosition == mProgress) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据当前进度触发不同的震动反馈
     */
    private void performFeedback() {
        // Absorb points take precedence over the ends, so an absorb value of 0 or 1 gives the
        // absorb feedback at that end.
        if (isAbsorbPosition()) {
            // 吸附点反馈
            performHapticFeedback(302, 0);
        } else {
            if (mProgress == getMax() || mProgress == 0) {
                // 边界反馈
                performHapticFeedback(306, 0);
            } else {
                // 刻度反馈
                performHapticFeedback(305, 0);
            }
        }
    }

    /**
     * 松开动画
     */
    private void releaseAnim() {
        // Cancels the press animators first so they stop writing the live radii. It then animates
        // the ThumbOut radius, shadow radius and track radius from wherever they are back to rest
        // over 120 ms.
        if (mAnimator == null) {
            mAnimator = new ValueAnimator();
        }
        mTouchAnimator.cancel();
        mAnimator.cancel();
        PropertyValuesHolder outRadiusPVH = PropertyValuesHolder.ofFloat("radiusOut", mCurThumbOutRadius, mThumbOutRadius);
        PropertyValuesHolder shadowRadiusPVH = PropertyValuesHolder.ofInt("thumbShadowRadius", mCurThumbShadowRadius, 0);
        PropertyValuesHolder backgroundRadiusPVH = PropertyValuesHolder.ofFloat("backgroundRadius", mCurBackgroundRadius, mBackgroundRadius);
        mAnimator.setValues(outRadiusPVH, shadowRadiusPVH, backgroundRadiusPVH);
        mAnimator.setDuration(120);
        mAnimator.setInterpolator(BezierInterpolator.create(0f, 0f, 0.2f, 1f));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurThumbOutRadius = (float) animation.getAnimatedValue("radiusOut");
                mCurThumbShadowRadius = (int) animation.getAnimatedValue("thumbShadowRadius");
                mCurBackgroundRadius = (float) animation.getAnimatedValue("backgroundRadius");
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Debounces announcements: each call removes a pending post and reposts it 100 ms later, so a
     * burst of calls announces only once.
     */
    private void scheduleAccessibilityEventSender() {
        if (mAccessibilityEventSender == null) {
            mAccessibilityEventSender = new AccessibilityEventSender();
        } else {
            removeCallbacks(mAccessibilityEventSender);
        }
        postDelayed(mAccessibilityEventSender, 100);
    }

    /**
     * Presses the view, marks dragging and notifies the listener, then claims the gesture from the
     * parent; the event argument is not read.
     */
    private void startDrag(MotionEvent event) {
        setPressed(true);
        onStartTrackingTouch();
        attemptClaimDrag();
    }

    /**
     * The velocity is in pixels per 100 ms because of computeCurrentVelocity(100). 95 or more
     * passes 1, -95 or less passes -1, and anything between passes 0.
     */
    private void startFastMoveAnimation(float moveSpeed) {
        if (moveSpeed >= 95) {
            mFastMoveSpring.o(1);
        } else if (moveSpeed <= -95) {
            mFastMoveSpring.o(-1);
        } else {
            mFastMoveSpring.o(0);
        }
    }

    // 开始拖动时的动画
    private void touchAnim() {
        // Restarts the press set from the beginning if a previous press is still running.
        if (mTouchAnimator.isRunning()) {
            mTouchAnimator.cancel();
        }
        mTouchAnimator.start();
    }

    /**
     * 处理拖动，更新 thumb 位置并进行吸附
     */
    private void trackTouchEvent(MotionEvent event) {
        // Moves the thumb by the change in finger X since mLastX; in RTL the delta is negated
        // because the offset counts from the right.
        final float x = event.getX();
        float dx = x - mLastX;
        if (isLayoutRtl()) {
            dx = -dx;
        }
        float thumbMinX = getStart() + mThumbShadowRadius; // 拖动的允许的最小距离
        // Drag range as elsewhere: the width minus the right padding, the right shadow inset and
        // thumbMinX.
        float distance = getWidth() - getEnd() - mThumbShadowRadius - thumbMinX;
        mThumbOffsetX += dx;
        // Clamping after the delta is added pins the thumb at an end when the finger goes past it.
        mThumbOffsetX = Math.max(0, Math.min(distance, mThumbOffsetX)); // 判断当前拖动的合理位置
        if (mAbsorbValues != null) { // 存在吸附点坐标的情况下
            // Example: distance 500 gives a 4.5 px window, so for absorb value 0.5 (point 250) an
            // offset from 245.5 to 254.5 counts as near the point.
            float correctOffset = mAbsorbRatio * distance; // 误差值
            boolean isRtl = isLayoutRtl();
            // Direction comes from raw screen X, not from the RTL-flipped delta.
            boolean isMoveRightwards = x - mLastX > 0; // 向右移动
            boolean isMoveLeftwards = x - mLastX < 0; // 向左移动
            float absorbPosition;
            for (float absorbValue : mAbsorbValues) { // 转变成 mThumbOffsetX 位移坐标
                absorbPosition = absorbValue * distance;

                if (mThumbOffsetX < absorbPosition - correctOffset ||
                        mThumbOffsetX > absorbPosition + correctOffset) {
                    // 非吸收点
                    continue;
                }
                // In RTL a rightward finger move shrinks the offset, so an offset above the point
                // means the thumb is approaching and is pulled onto it; a leftward move below the
                // point is handled the same way.
                if (isRtl) {
                    // RTL 布局
                    if (isMoveRightwards && mThumbOffsetX > absorbPosition) {
                        // 相反方向移动
                        mThumbOffsetX = absorbPosition;
                        mIsAbsorb = true;
                    } else if (isMoveLeftwards && mThumbOffsetX < absorbPosition) {
                        // 相反方向移动
                        mThumbOffsetX = absorbPosition;
                        mIsAbsorb = true;
                    }
                    // Only the first absorb point whose window holds the offset is considered; the
                    // loop stops there even if no snap happened.
                    break;
                }

                // LTR snaps only while approaching: moving right from below the point or left from
                // above it. Once the thumb is past the point inside the window it moves freely.
                // Example: offset 247 moving right snaps to 250.
                if (isMoveRightwards && mThumbOffsetX < absorbPosition) {
                    mThumbOffsetX = absorbPosition;
                    mIsAbsorb = true;
                } else if (isMoveLeftwards && mThumbOffsetX > absorbPosition) {
                    mThumbOffsetX = absorbPosition;
                    mIsAbsorb = true;
                }
                break;
            }
        }

        int oldProgress = mProgress;
        // Progress is rounded from the clamped or snapped offset: 250 of 500 with max 100 gives
        // 50, so for absorb value 0.5 performFeedback picks the absorb feedback.
        mProgress = Math.round(mThumbOffsetX * mMax / distance);
        invalidate();

        int newProgress = mProgress;
        if (oldProgress != newProgress) {
            // 发送当前进度给监听器
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(this, newProgress, true);
            }
            performFeedback();
        }
        // The raw X velocity is used, so its sign follows screen direction in RTL as well.
        mVelocityTracker.computeCurrentVelocity(100);
        startFastMoveAnimation(mVelocityTracker.getXVelocity());
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Uses the non-short-circuit | so both the view and the helper receive every hover event.
        return super.dispatchHoverEvent(event) | mExploreByTouchHelper.dispatchHoverEvent(event);
    }

    public ColorStateList getBarColor() {
        return mBackgroundColor;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public ColorStateList getProgressColor() {
        return mProgressColor;
    }

    /**
     * 计算 Thumb 中心在 {@link #mBackgroundRect} 上的位置
     */
    public float getThumbCenter() {
        // Same position as onDraw's thumb, but taken from mThumbOffsetX rather than mProgress, so
        // during a drag it follows the unrounded offset. Example, LTR: padding 0, shadow 14,
        // offset 136 give 150.
        float distance = getWidth() - getEnd() - mThumbShadowRadius * 2 - getStart();
        float offsetX;
        if (isLayoutRtl()) {
            offsetX = getStart() + mThumbShadowRadius + distance - mThumbOffsetX;
        } else {
            offsetX = getStart() + mThumbShadowRadius + mThumbOffsetX;
        }
        float min = getStart() + mThumbShadowRadius;
        offsetX = Math.max(min, offsetX);
        float max = getStart() + mThumbShadowRadius + distance;
        offsetX = Math.min(max, offsetX);
        return offsetX;
    }

    /**
     * @return ThumbIn 的颜色
     */
    public ColorStateList getThumbColor() {
        return mThumbColor;
    }

    public int getThumbShadowColor() {
        return mThumbShadowColor;
    }

    public boolean isLayoutRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes a pending announcement before the view detaches.
        if (mAccessibilityEventSender != null) {
            removeCallbacks(mAccessibilityEventSender);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        boolean isLayoutRtl = isLayoutRtl();

        // 背景未选中色
        mPaint.setColor(NearSeekBarHelper.getDefaultColor(this, mBackgroundColor));

        // 背景矩形面积
        float left = getStart() + mThumbShadowRadius - mBackgroundRadius;
        // The track extends mBackgroundRadius past each end of the thumb range, so its rounded
        // caps sit under the thumb centers at 0 and max.
        float right = getWidth() - getEnd() - mThumbShadowRadius + mBackgroundRadius;

        float distance = getWidth() - getEnd() - mThumbShadowRadius * 2 - getStart();

        // 设置进度条背景大小
        mBackgroundRect.set(
                left,
                (getHeight() >> 1) - mCurBackgroundRadius,
                right,
                (getHeight() >> 1) + mCurBackgroundRadius
        );

        // 绘制进度背景
        canvas.drawRoundRect(mBackgroundRect, mCurBackgroundRadius, mCurBackgroundRadius, mPaint);

        float offsetX;
        // ThumbOut 的实时坐标
        if (mShouldCalculateThumbX) {
            // Resync after setProgress: the offset used by later relative drags is recomputed from
            // the new progress.
            mThumbOffsetX = (float) mProgress / mMax * distance;
            mShouldCalculateThumbX = false;
        }

        // The thumb is drawn from mProgress rather than mThumbOffsetX, so during a drag it moves
        // in whole steps. Example: progress 25 of 100, range 272, start inset 14 give 14 + 68 = 82
        // in LTR and 14 + 272 - 68 = 218 in RTL.
        if (isLayoutRtl) {
            offsetX = getStart() + mThumbShadowRadius + distance - mProgress * distance / mMax;
        } else {
            offsetX = getStart() + mThumbShadowRadius + mProgress * distance / mMax;
        }

        // 限制拖动范围
        float min = getStart() + mThumbShadowRadius;
        // Keeps the drawn thumb inside the range even when mProgress is above mMax.
        offsetX = Math.max(min, offsetX);
        float max = getStart() + mThumbShadowRadius + distance;
        offsetX = Math.min(max, offsetX);

        //设置进度条进度颜色
        mPaint.setColor(getColor(mProgressColor, NearSeekBarHelper.DEFAULT_PROGRESS_COLOR));

        //ThumbShadow 左右坐标
        float shadowLeft = offsetX - mCurThumbShadowRadius;
        float shadowRight = offsetX + mCurThumbShadowRadius;

        //ThumbOut 左右坐标
        float thumbOutLeft = offsetX - mCurThumbOutRadius;
        float thumbOutRight = offsetX + mCurThumbOutRadius;

        //缩放拖动
        float offset = mThumbScaleInRadius * 2 * 2 * mFastMoveScaleOffsetX;

        // A positive stretch moves the left edges out, and a negative one moves the right edges
        // out (subtracting a negative offset); the center stays put. Example: a ThumbIn scale
        // radius of 11 px and a stretch of 0.5 add 22 px on the left.
        if (mFastMoveScaleOffsetX > 0) {
            shadowLeft -= offset;
            thumbOutLeft -= offset;
        } else {
            shadowRight -= offset;
            thumbOutRight -= offset;
        }

        //进度的阴影色
        mPaint.setColor(mThumbShadowColor);
        // Both shapes are round rects whose corner radius is half their height, so an unstretched
        // shape is a circle and a stretched one a pill.
        canvas.drawRoundRect(shadowLeft, (getHeight() >> 1) - mCurThumbShadowRadius, shadowRight, (getHeight() >> 1) + mCurThumbShadowRadius, mCurThumbShadowRadius, mCurThumbShadowRadius, mPaint);
        //进度的圆点颜色 ThumbOut
        mPaint.setColor(NearSeekBarHelper.getColor(this, mProgressColor, NearSeekBarHelper.DEFAULT_PROGRESS_COLOR));
        canvas.drawRoundRect(thumbOutLeft, (getHeight() >> 1) - mCurThumbOutRadius, thumbOutRight, (getHeight() >> 1) + mCurThumbOutRadius, mCurThumbOutRadius, mCurThumbOutRadius, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is twice the shadow radius unless the parent fixes it exactly, and AT_MOST does
        // not cap it. Width takes the spec size, cut to mMaxWidth when that is set and smaller; a
        // 42 px shadow gives an 84 px height.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int minSize = Math.round(mThumbShadowRadius * 2);
        int heightValue = minSize;
        int height = heightMode != MeasureSpec.EXACTLY
                ? heightValue
                : heightSize;
        int widthFinal = widthSize;
        // 重置 width
        if (mMaxWidth > 0 && widthSize > mMaxWidth) {
            widthFinal = mMaxWidth;
        }
        setMeasuredDimension(widthFinal, height);
    }

    /**
     * Shared by drag start and the tap animation; it sets mIsDragging, which onTouchEvent uses to
     * choose between tracking a move and waiting for the slop.
     */
    public void onStartTrackingTouch() {
        mIsDragging = true;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    public void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here declines the gesture from its down event on, so a disabled bar
        // receives no more events for that gesture.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undragged with a fresh tracker; the move branch uses the
                // tracker without a null check, so it relies on a down event arriving first.
                mIsDragging = false;
                // 记录一开始的 x 坐标
                mTouchDownX = event.getX();
                mLastX = event.getX();
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                if (!mIsDragging) {
                    // Until a drag starts, a move outside the bar's touch area returns false for
                    // that event only; the gesture can still end as a tap.
                    if (NearSeekBarHelper.touchInSeekBar(event, this)) {
                        // 处理拖动
                        final float x = event.getX();
                        // Passing the slop both starts the drag and jumps the thumb to the finger;
                        // mLastX is then set so the next move tracks from here.
                        if (Math.abs(x - mTouchDownX) > mTouchSlop) {
                            startDrag(event);
                            invalidateProgress(event);
                            // 开启动画
                            touchAnim();
                            mLastX = x;
                        }
                    } else {
                        // 超过区域
                        return false;
                    }
                } else {
                    // After a snap, moves are held until the finger gets more than the slop from
                    // mLastX. mLastX is updated before trackTouchEvent, so that call sees a zero
                    // delta: the distance moved while held is not applied, and the thumb leaves
                    // the point on the following moves.
                    if (!mIsAbsorb) {
                        trackTouchEvent(event);
                        mLastX = event.getX();
                    } else {
                        final float x = event.getX();
                        if (Math.abs(x - mLastX) > mTouchSlop) {
                            mIsAbsorb = false;
                            mLastX = x;
                            trackTouchEvent(event);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Passes 0 to the spring on every up or cancel, whether or not a drag happened.
                mFastMoveSpring.o(0);
                // A drag ends with stop callbacks and the release animation; an up inside the bar
                // with no drag animates to the tapped value; a cancel with no drag does nothing
                // more.
                if (mIsDragging) {
                    onStopTrackingTouch();
                    // 停止触摸
                    setPressed(false);
                    releaseAnim();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && NearSeekBarHelper.touchInSeekBar(event, this)) {
                    animForClick(event);
                }
                break;
        }
        return true;
    }

    /**
     * 设置吸附误差比例，误差范围为该比例乘以可拖动宽度
     */
    public void setAbsorbRatio(float ratio) {
        // No range check; the new ratio applies from the next tracked move.
        mAbsorbRatio = ratio;
    }

    /**
     * 设置吸收点
     */
    public void setAbsorbValues(float... values) {
        // Null leaves the current points in place; the array is copied, so later changes to the
        // caller's array do not affect snapping.
        if (values == null) {
            return;
        }
        mAbsorbValues = Arrays.copyOf(values, values.length);
    }

    public void setBackgroundRadius(float raduis) {
        // initAnimator runs again because the press animators read the radius when they are built.
        mBackgroundRadius = raduis;
        initAnimator();
        invalidate();
    }

    public void setBarColor(ColorStateList mBackgroundColor) {
        // Compared by reference, so an equal but different list still triggers a redraw.
        if (this.mBackgroundColor != mBackgroundColor) {
            this.mBackgroundColor = mBackgroundColor;
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Any press state is animated back to rest before the enabled state changes.
        releaseAnim();
        super.setEnabled(enabled);
    }

    public void setMax(int max) {
        // Rejects max of 0 or less and any max below the current progress, so when shrinking the
        // range, progress has to be lowered first; the thumb offset is not recomputed here.
        if (max <= 0) {
            throw new IllegalArgumentException("max cannot be greater than max");
        }
        if (mProgress > max) {
            throw new IllegalArgumentException("progress cannot be greater than max");
        }
        mMax = max;
    }

    /**
     * 设置 SeekBar 监听器，以便拖拽进度发生变化时，可以随时获得拖动位置。
     */
    public void setOnSeekBarChangeListener(
            OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * Sets the current progress to the specified value.
     *
     * @param progress The new progress.
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setProgressColor(ColorStateList mProgressColor) {
        if (this.mProgressColor != mProgressColor) {
            this.mProgressColor = mProgressColor;
            invalidate();
        }
    }

    /**
     * 设置 ThumbIn 在进度条上的颜色
     *
     * @param colors Thumb 的颜色
     */
    public void setThumbColor(ColorStateList colors) {
        if (mThumbColor != colors) {
            mThumbColor = colors;
            invalidate();
        }
    }

    /**
     * 设置 thumb 透明阴影色
     */
    public void setThumbShadowColor(int color) {
        if (mThumbShadowColor != color) {
            mThumbShadowColor = color;
            invalidate();
        }
    }

    /**
     * Sets the current progress to the specified value.
     *
     * @param progress The new progress.
     * @param animate  如果为 true，则以动画方式过渡。否则，立即生效。
     */
    public void setProgress(int progress, boolean animate) {
        // Only negative values are rejected; a value above max is stored as given, and onDraw
        // clamps where the thumb is drawn. The animated path reuses the tap animation, so it also
        // sends start and stop tracking and a progress change with fromUser true.
        if (progress < 0) {
            throw new IllegalArgumentException("progress must be greater than zero");
        }
        if (animate) {
            mShouldCalculateThumbX = true;
            animForClick(progress);
        } else {
            mProgress = progress;
            mShouldCalculateThumbX = true;
            invalidate();
        }
    }

    /**
     * Announces the current progress as plain decimal text when run.
     */
    public class AccessibilityEventSender implements Runnable {

        private AccessibilityEventSender() {
        }

        @Override
        public void run() {
            announceForAccessibility("" + mProgress);
        }
    }

    /**
     * A callback that notifies clients when the progress level has been changed. This includes
     * changes that were initiated by the user through a touch gesture as well as changes that
     * were initiated programmatically.
     */
    public interface OnSeekBarChangeListener {

        /**
         * Notification that the progress level has changed. Clients can use the fromUser parameter to
         * distinguish user-initiated changes from those that occurred programmatically.
         *
         * @param seekBar  The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range 0..max where max was
         *                 set by {@link NearAbsorbSeekBar#setMax(int)}. (The default
         *                 value for max is 100.)
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(NearAbsorbSeekBar seekBar, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture. Clients may want to use this to
         * disable advancing the seekbar.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStartTrackingTouch(NearAbsorbSeekBar seekBar);

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this to
         * re-enable advancing the seekbar.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStopTrackingTouch(NearAbsorbSeekBar seekBar);
    }

    /**
     * 无障碍辅助类
     */
    public final class PatternExploreByTouchHelper extends ExploreByTouchHelper {

        /**
         * Reused for each bounds query, so callers share this one instance.
         */
        private Rect mTempRect = new Rect();

        public PatternExploreByTouchHelper(View forView) {
            super(forView);
        }

        /**
         * The single virtual view covers the whole host view.
         */
        private Rect getBoundsForVirtualView(int virtualViewId) {
            mTempRect.left = 0;
            mTempRect.top = 0;
            mTempRect.right = getWidth();
            mTempRect.bottom = getHeight();
            return mTempRect;
        }

        @Override
        public int getVirtualViewAt(float x, float y) {
            // Points inside the view map to virtual view 0, and others to the host.
            int id = HOST_ID;
            if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) { // 如果转变的点在当前 View 上，则返回
                id = 0;
            }
            return id;
        }

        @Override
        public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            // Exactly one virtual view, with id 0.
            virtualViewIds.add(0);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(
                View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // The backward action constant is passed only when progress is above 0 and the forward
            // one only when it is below max; a disabled view passes neither.
            if (isEnabled()) {
                // 有上下则只能前进后退
                int progress = getProgress();
                if (progress > 0) {
                    info.a(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                }
                if (progress < getMax()) {
                    info.a(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                }
            }
        }

        @Override
        public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Each action only sends a selected event and returns false, so no action here changes
            // the progress.
            sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_SELECTED);
            return false;
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        public void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            // The event text is this helper's simple class name; the item count is max and the
            // current index is progress.
            String desc = PatternExploreByTouchHelper.class.getSimpleName();
            event.getText().add(desc);
            event.setItemCount(mMax);
            event.setCurrentItemIndex(mProgress);
        }

        @Override
        public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            node.k0("" + mProgress);
            node.g0(NearAbsorbSeekBar.class.getName());
            node.b0(getBoundsForVirtualView(virtualViewId));
        }


    }
}
