/*
 * Draws a discrete seek bar: a rounded track split into mNumber equal sections, with node indices
 * 0 to mNumber and a round thumb that settles on a node. Touch input goes from onTouchEvent
 * through trackTouchEvent and invalidateProgress into startMoveAnimation, whose update listener
 * moves mThumbX and reports node changes through checkThumbPosChange to the listener, with haptic
 * feedback. mThumbX is measured in draw-area coordinates, from 0 to getSeekBarWidth; its value -1
 * makes onDraw recompute it from mThumbPos once the view has a width. Separate animators scale the
 * track and thumb on press and release, animForClick slides the thumb after a tap, and an
 * ExploreByTouchHelper presents the whole view as one accessible item.
 */
package com.heytap.nearx.uikit.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class NearDiscreteSeekBar extends View {
    private final String TAG;
    private AnimatorSet mClickAnimatorSet;
    private int mNumber;
    private boolean mIsDragging;
    /**
     * Index of the node the thumb currently belongs to, from 0 to mNumber; changed through
     * checkThumbPosChange during touch so that the listener is told.
     */
    private int mThumbPos;
    private float mTouchDownX;
    /**
     * Thumb X as of the last onDraw; animForClick starts its slide from here.
     */
    private float mDrawX;
    /**
     * Draw-area X that the running move animation is heading for; startMoveAnimation compares
     * against it to skip restarting toward the same target.
     */
    private float mMoveAnimationEndThumbX;
    /**
     * Draw-area X that the move animation's offsets are added to, normally the X of the anchor
     * node.
     */
    private float mMoveAnimationStartThumbX;
    /**
     * Last offset produced by the move animation; trackTouchEvent passes it as the start value so
     * that a retargeted animation carries on from where the thumb is.
     */
    private float mMoveAnimationValue;
    private ValueAnimator mMoveAnimator;
    /**
     * During a drag, the raw finger offset from the anchor node; after invalidateProgress, the
     * snapped offset. The move update listener blends 60% of it into mThumbX.
     */
    private float mCurrentOffset;
    private int mTouchSlop;
    private OnDiscreteSeekBarChangeListener mOnStateChangeListener;
    private Paint mNodePaint;
    private RectF mBackgroundRect;
    private float mOverstep;
    /**
     * Last move X in draw-area coordinates; used to detect a change of direction, as the release
     * point on cancel, and for the deferred snap after a fast release.
     */
    private float mLastX;
    /**
     * Sign of the last horizontal move: 1, -1, or 0 before any drag.
     */
    private int mActionMoveDirection;
    private PatternExploreByTouchHelper mExploreByTouchHelper;
    /**
     * Node that the current drag is measured from; set when the drag starts and moved to the
     * thumb's node when the finger reverses.
     */
    private int mTouchDownPos;
    /**
     * Draw-area X of mTouchDownPos, the origin of every drag offset.
     */
    private float mTouchDownThumbX;
    /**
     * Thumb center in draw-area coordinates; -1 means not yet computed, and onDraw then derives it
     * from mThumbPos.
     */
    private float mThumbX;
    private AnimatorSet mTouchAnimator;
    private ValueAnimator mTouchReleaseAnimator;
    /**
     * Set when invalidateProgress starts a settle, so that onStopTrackingTouch fires exactly once
     * when that settle ends, is canceled, turns out to be a no-op, or a new touch starts.
     */
    private boolean mOnStopTrackingMask;
    /**
     * Set when the finger lifts while a move animation is still running; onAnimationEnd then
     * clears it and snaps to mLastX.
     */
    private boolean mIsFastMoving;
    private static final int DEFAULT_BACKGROUND_WIDTH = 252;
    private static final float MOVE_RATIO = 0.4f;
    private static final int MOVE_ANIMATING = -1;
    private Paint mPaint;
    private final PorterDuffXfermode mPorterDuffXfermode;
    private ColorStateList mThumbColor;
    private int mThumbInRadius;
    private int mThumbScaleInRadius;
    private int mThumbScaleOutRadius;
    private ColorStateList mProgressColor;
    private int mThumbOutRadius;
    private ColorStateList mBackgroundColor;
    private int mBackgroundRadius;
    private int mBackgroundHighlightColor;
    /**
     * Animated radii used by onDraw; they rest at mThumbOutRadius, mBackgroundRadius and 0, and
     * the press and release animators change them.
     */
    private float mCurThumbOutRadius;
    private float mCurBackgroundRadius;
    private int mCurThumbShadowRadius;
    private int mThumbShadowRadius;
    private int mThumbShadowColor;
    private boolean mIsNeedDrawMark;
    private ColorStateList mTickMarkColor;
    /**
     * Upper bound on the measured width; 0 or less disables the cap.
     */
    private int mMaxWidth;

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Once a drag starts, the parent is asked to stop intercepting so that a scrolling container
     * does not take over the gesture.
     */
    private void attemptClaimDrag() {
        if (this.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.getParent()).requestDisallowInterceptTouchEvent(true);
        }

    }

    /**
     * The product is computed in int before it becomes a float, so the result is truncated: for a
     * width of 301, mNumber 4 and mThumbPos 3, 903 / 4 gives 225. When isLayoutRtl is true the
     * value is mirrored to 301 - 225 = 76.
     */
    private void calculateThumbPositionByIndex() {
        int seekBarWidth = this.getSeekBarWidth();
        this.mThumbX = (float)(this.mThumbPos * seekBarWidth / this.mNumber);
        if (this.isLayoutRtl()) {
            this.mThumbX = (float)(seekBarWidth - (int)this.mThumbX);
        }

    }

    /**
     * Notifies the listener and gives haptic feedback only when the index really changes, so
     * repeated calls with the same node are silent.
     */
    private void checkThumbPosChange(int thumbPos) {
        if (this.mThumbPos != thumbPos) {
            this.mThumbPos = thumbPos;
            if (null != this.mOnStateChangeListener) {
                this.mOnStateChangeListener.onPositionChanged(this, thumbPos);
            }

            this.performFeedback();
        }

    }

    private int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dp, this.getResources().getDisplayMetrics());
    }

    private int getEnd() {
        return this.getPaddingRight();
    }

    private float getLimitThumbX(float thumbX) {
        return Math.max(0.0F, Math.min(thumbX, (float)this.getSeekBarWidth()));
    }

    /**
     * For example, a width of 340 with mNumber 4 gives sections of 85 px.
     */
    private float getSectionWidth() {
        return (float)this.getSeekBarWidth() / (float)this.mNumber;
    }

    /**
     * Width of the area the thumb center can travel: the view width minus both paddings and a
     * shadow radius at each end, so the pressed shadow fits. For example, 400 - 16 - 16 - 2 * 14 =
     * 340.
     */
    private int getSeekBarWidth() {
        return this.getWidth() - this.getStart() - this.getEnd() - (this.mThumbShadowRadius << 1);
    }

    private int getStart() {
        return this.getPaddingLeft();
    }

    /**
     * Maps a draw-area X to the nearest node, mirroring first when isLayoutRtl is true, and clamps
     * to 0..mNumber. With a width of 340 and mNumber 4, X 100 gives 1.18, which rounds to 1, and X
     * 130 gives 1.53, which rounds to 2.
     */
    private int getThumbPosByX(float thumbX) {
        int mScrollBarWidth = this.getSeekBarWidth();
        if (this.isLayoutRtl()) {
            thumbX = (float)mScrollBarWidth - thumbX;
        }

        int pos = Math.round(thumbX * (float)this.mNumber / (float)mScrollBarWidth);
        return Math.max(0, Math.min(pos, this.mNumber));
    }

    /**
     * Inverse of getThumbPosByX: the node's X is clamped to the draw area and then mirrored when
     * isLayoutRtl is true; the float division avoids the truncation done in
     * calculateThumbPositionByIndex.
     */
    private float getThumbXByIndex(int pos) {
        int mScrollBarWidth = this.getSeekBarWidth();
        float thumbX = Math.max(0.0F, Math.min((float)(pos * mScrollBarWidth) / (float)this.mNumber, (float)mScrollBarWidth));
        if (this.isLayoutRtl()) {
            thumbX = (float)mScrollBarWidth - thumbX;
        }

        return thumbX;
    }

    /**
     * Converts the event X into draw-area coordinates by removing the left padding and one shadow
     * radius, clamped to 0..getSeekBarWidth, so that touches beyond either end act as the end
     * node.
     */
    private float getTouchXOfDrawArea(MotionEvent event) {
        return Math.min(Math.max(0.0F, event.getX() - (float)this.getPaddingLeft() - (float)this.mThumbShadowRadius), (float)this.getSeekBarWidth());
    }

    /**
     * Builds the press animation once. The shared interpolator set on mTouchAnimator applies to
     * all three children, which start together.
     */
    private void initAnimator() {
        Interpolator touchInterpolator = PathInterpolatorCompat.create(0.3F, 0.0F, 0.1F, 1.0F);
        this.mTouchAnimator.setInterpolator(touchInterpolator);
        // First stage, 115 ms: the track radius grows to twice its size and the thumb radius grows
        // from mThumbOutRadius to 1.722 times it, for example 10 px to 17.22 px.
        ValueAnimator scaleFirstAnim = ValueAnimator.ofFloat(new float[]{(float)this.mBackgroundRadius, (float)(this.mBackgroundRadius * 2)});
        scaleFirstAnim.setDuration(115L);
        scaleFirstAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                NearDiscreteSeekBar.this.mCurBackgroundRadius = (Float)animation.getAnimatedValue();
                float percent = animation.getAnimatedFraction();
                NearDiscreteSeekBar.this.mCurThumbOutRadius = (float)NearDiscreteSeekBar.this.mThumbOutRadius + percent * ((float)NearDiscreteSeekBar.this.mThumbOutRadius * 1.722F - (float)NearDiscreteSeekBar.this.mThumbOutRadius);
                NearDiscreteSeekBar.this.invalidate();
            }
        });
        // Second stage, starting at 115 ms for 87 ms: its listener drives only the thumb radius,
        // from 1.722 times mThumbOutRadius down to mThumbScaleOutRadius, so the track keeps twice
        // its radius until releaseAnim.
        ValueAnimator scaleSecondAnim = ValueAnimator.ofFloat(new float[]{(float)(this.mBackgroundRadius * 2), (float)this.mBackgroundRadius});
        scaleSecondAnim.setStartDelay(115L);
        scaleSecondAnim.setDuration(87L);
        scaleSecondAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                NearDiscreteSeekBar.this.mCurThumbOutRadius = (float)NearDiscreteSeekBar.this.mThumbScaleOutRadius + (1.0F - percent) * ((float)NearDiscreteSeekBar.this.mThumbOutRadius * 1.722F - (float)NearDiscreteSeekBar.this.mThumbScaleOutRadius);
                NearDiscreteSeekBar.this.invalidate();
            }
        });
        // The shadow grows from 0 to mThumbShadowRadius over 202 ms, the combined length of the
        // two stages; its listener does not invalidate because the radius listeners already do.
        ValueAnimator thumbShadowAnim = ValueAnimator.ofInt(new int[]{0, this.mThumbShadowRadius});
        thumbShadowAnim.setDuration(202L);
        thumbShadowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                NearDiscreteSeekBar.this.mCurThumbShadowRadius = (Integer)animation.getAnimatedValue();
            }
        });
        this.mTouchAnimator.play(scaleFirstAnim).with(scaleSecondAnim).with(thumbShadowAnim);
    }

    /**
     * Every X conversion in this class mirrors coordinates when this returns true, which happens
     * when the layout direction is 1.
     */
    public boolean isLayoutRtl() {
        return 1 == this.getLayoutDirection();
    }

    /**
     * Snaps the thumb to a node relative to mThumbPos. With sections of 85, the current node at
     * 170 and thumbX 250, the offset is 80: while dragging it is truncated to 0 sections, and on a
     * tap it rounds to 1, giving a target of 255. The work is skipped when a running move is
     * already heading for that target.
     */
    private void invalidateProgress(float thumbX, boolean isSmoothToNode) {
        float startOfDrawArea = this.getThumbXByIndex(this.mThumbPos);
        float originOffset = this.subtract(thumbX, startOfDrawArea);
        float sectionWidth = this.getSectionWidth();
        int curInt = this.mIsDragging ? (int)(originOffset / sectionWidth) : Math.round(originOffset / sectionWidth);
        if (this.mMoveAnimator == null || !this.mMoveAnimator.isRunning() || !(this.mMoveAnimationEndThumbX == (float)curInt * sectionWidth + startOfDrawArea)) {
            // Storing the snapped offset here makes the move update formula start + 0.4 * value +
            // 0.6 * mCurrentOffset land exactly on the target when value reaches the same offset.
            this.mCurrentOffset = (float)curInt * sectionWidth;
            this.mOverstep = startOfDrawArea;
            this.mMoveAnimationEndThumbX = startOfDrawArea;
            // The animation starts from the thumb's current distance to the node, so the thumb
            // does not jump at the start.
            float diffX = this.mThumbX - startOfDrawArea;
            this.mOnStopTrackingMask = true;
            // A duration of 0 for a tap moves mThumbX at once; animForClick then slides the drawn
            // thumb.
            this.startMoveAnimation(startOfDrawArea, this.mCurrentOffset + startOfDrawArea, diffX, isSmoothToNode ? 100 : 0);
        }

    }

    /**
     * Called only from checkThumbPosChange, so feedback happens once per node change.
     */
    private void performFeedback() {
        this.performHapticFeedback(302, 0);
    }

    /**
     * Stops the press animation and returns the thumb, shadow and track radii from their current
     * values to rest over 120 ms. The animator and its listener are created once; the value
     * holders are replaced on each call so that the release always starts from where the press
     * stopped.
     */
    private void releaseAnim() {
        this.mTouchAnimator.cancel();
        if (null == this.mTouchReleaseAnimator) {
            this.mTouchReleaseAnimator = new ValueAnimator();
            this.mTouchReleaseAnimator.setDuration(120L);
            Interpolator releaseInterpolator = PathInterpolatorCompat.create(0.0F, 0.0F, 0.2F, 1.0F);
            this.mTouchReleaseAnimator.setInterpolator(releaseInterpolator);
            this.mTouchReleaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    NearDiscreteSeekBar.this.mCurThumbOutRadius = (Float)animation.getAnimatedValue("radiusOut");
                    NearDiscreteSeekBar.this.mCurThumbShadowRadius = (Integer)animation.getAnimatedValue("thumbShadowRadius");
                    NearDiscreteSeekBar.this.mCurBackgroundRadius = (Float)animation.getAnimatedValue("backgroundRadius");
                    NearDiscreteSeekBar.this.invalidate();
                    // When the release finishes, the node is recomputed from the final thumb X,
                    // which catches a node change the move animation did not report.
                    if (1.0F == animation.getAnimatedFraction()) {
                        int curPos = NearDiscreteSeekBar.this.getThumbPosByX(NearDiscreteSeekBar.this.mThumbX);
                        NearDiscreteSeekBar.this.checkThumbPosChange(curPos);
                    }

                }
            });
        }

        PropertyValuesHolder outRadiusBack = PropertyValuesHolder.ofFloat("radiusOut", new float[]{this.mCurThumbOutRadius, (float)this.mThumbOutRadius});
        PropertyValuesHolder thumbShadowRadiusBack2 = PropertyValuesHolder.ofInt("thumbShadowRadius", new int[]{this.mCurThumbShadowRadius, 0});
        PropertyValuesHolder backgroundRadiusBack = PropertyValuesHolder.ofFloat("backgroundRadius", new float[]{this.mCurBackgroundRadius, (float)this.mBackgroundRadius});
        this.mTouchReleaseAnimator.setValues(new PropertyValuesHolder[]{outRadiusBack, thumbShadowRadiusBack2, backgroundRadiusBack});
        this.mTouchReleaseAnimator.start();
    }

    /**
     * Order matters: pressed state first, then mIsDragging and the listener callback, then
     * claiming the gesture from the parent.
     */
    private void startDrag() {
        this.setPressed(true);
        this.onStartTrackingTouch();
        this.attemptClaimDrag();
    }

    /**
     * Animates mThumbX between startPositionX and endPositionX, given as an offset that runs from
     * startValue to endPositionX - startPositionX. If the thumb is already at the end, or a
     * running animation is already heading there, nothing moves, but a pending stop-tracking
     * callback is still delivered.
     */
    private void startMoveAnimation(float startPositionX, float endPositionX, float startValue, int duration) {
        if (this.mThumbX == endPositionX || this.mMoveAnimator != null && this.mMoveAnimator.isRunning() && this.mMoveAnimationEndThumbX == endPositionX) {
            if (this.mOnStopTrackingMask) {
                this.onStopTrackingTouch();
                this.mOnStopTrackingMask = false;
            }

        } else {
            this.mMoveAnimationEndThumbX = endPositionX;
            this.mMoveAnimationStartThumbX = startPositionX;
            if (null == this.mMoveAnimator) {
                this.mMoveAnimator = new ValueAnimator();
                this.mMoveAnimator.setInterpolator(PathInterpolatorCompat.create(0.0F, 0.0F, 0.25F, 1.0F));
                this.mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        NearDiscreteSeekBar.this.mMoveAnimationValue = (Float)animation.getAnimatedValue();
                        // While dragging, mCurrentOffset is the finger offset, so the thumb
                        // follows the animated node offset at 40% and the finger at 60%; this
                        // rubber-band blend is how it moves toward the next node smoothly.
                        NearDiscreteSeekBar.this.mThumbX = NearDiscreteSeekBar.this.mMoveAnimationStartThumbX + (NearDiscreteSeekBar.this.mMoveAnimationValue * 0.4F + 0.6F * NearDiscreteSeekBar.this.mCurrentOffset);
                        NearDiscreteSeekBar.this.mOverstep = NearDiscreteSeekBar.this.mThumbX;
                        NearDiscreteSeekBar.this.invalidate();
                        int curNode = NearDiscreteSeekBar.this.mThumbPos;
                        // The node is derived from the direction of travel: moving right
                        // truncates, so with sections of 85 an X of 180 gives node 2; moving left
                        // takes the ceiling. With isLayoutRtl true, the index is then mirrored
                        // against mNumber.
                        boolean isPositive = NearDiscreteSeekBar.this.mMoveAnimationEndThumbX - NearDiscreteSeekBar.this.mMoveAnimationStartThumbX > 0.0F;
                        boolean isNegative = NearDiscreteSeekBar.this.mMoveAnimationEndThumbX - NearDiscreteSeekBar.this.mMoveAnimationStartThumbX < 0.0F;
                        if (isPositive) {
                            curNode = (int)(NearDiscreteSeekBar.this.mThumbX / NearDiscreteSeekBar.this.getSectionWidth());
                        } else if (isNegative) {
                            curNode = (int)Math.ceil((double)((int)NearDiscreteSeekBar.this.mThumbX / NearDiscreteSeekBar.this.getSectionWidth()));
                        }

                        if (NearDiscreteSeekBar.this.isLayoutRtl() && (isPositive || isNegative)) {
                            curNode = NearDiscreteSeekBar.this.mNumber - curNode;
                        }

                        NearDiscreteSeekBar.this.checkThumbPosChange(curNode);
                    }
                });
                this.mMoveAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (NearDiscreteSeekBar.this.mOnStopTrackingMask) {
                            NearDiscreteSeekBar.this.onStopTrackingTouch();
                            NearDiscreteSeekBar.this.mOnStopTrackingMask = false;
                        }

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (NearDiscreteSeekBar.this.mOnStopTrackingMask) {
                            NearDiscreteSeekBar.this.onStopTrackingTouch();
                            NearDiscreteSeekBar.this.mOnStopTrackingMask = false;
                        }

                        // A release that came during a running move was deferred; now that the
                        // move is finished, the thumb snaps relative to the last finger position.
                        if (NearDiscreteSeekBar.this.mIsFastMoving) {
                            NearDiscreteSeekBar.this.mIsFastMoving = false;
                            NearDiscreteSeekBar.this.invalidateProgress(NearDiscreteSeekBar.this.mLastX, true);
                        }

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            // Canceling first stops any earlier run, which also fires onAnimationCancel and any
            // pending stop callback, before the new duration and range are applied and the
            // animator restarts.
            this.mMoveAnimator.cancel();
            if (!this.mMoveAnimator.isRunning()) {
                this.mMoveAnimator.setDuration((long)duration);
                this.mMoveAnimator.setFloatValues(new float[]{startValue, endPositionX - startPositionX});
                this.mMoveAnimator.start();
            }

        }
    }

    /**
     * Handles the end of a gesture. For a drag, a release during a running move is deferred to
     * onAnimationEnd through mIsFastMoving; otherwise the thumb snaps now, and the release
     * animation always runs. A touch that never became a drag, and ends inside the bar, is treated
     * as a tap.
     */
    private void startTrackingTouchEndAnimation(float x, MotionEvent event) {
        if (this.mIsDragging) {
            if (null != this.mMoveAnimator && this.mMoveAnimator.isRunning()) {
                this.mIsFastMoving = true;
            }

            if (!this.mIsFastMoving) {
                this.invalidateProgress(x, true);
            }

            this.setPressed(false);
            this.releaseAnim();
        } else if (NearSeekBarHelper.touchInSeekBar(event, this)) {
            this.onStartTrackingTouch();
            // Clearing the flag makes invalidateProgress round to the nearest node instead of
            // truncating; its settle later delivers the matching onStopTrackingTouch.
            this.mIsDragging = false;
            this.invalidateProgress(x, false);
            this.animForClick();
        }

    }

    // Subtracts via the decimal string forms to avoid binary float artifacts.
    private float subtract(float v1, float v2) {
        // Going through Float.toString means the difference is taken on the printed decimal values
        // and rounded to float once; trackTouchEvent and invalidateProgress divide this result by
        // the section width.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }

    /**
     * Restarts the press animation from its first frame even if it is already running.
     */
    private void touchAnim() {
        if (this.mTouchAnimator.isRunning()) {
            this.mTouchAnimator.cancel();
        }

        this.mTouchAnimator.start();
    }

    /**
     * Moves the thumb for a drag X. The offset from the anchor node is floor-divided by the
     * section width, both set to three decimal places. With sections of 85 and the anchor at 85:
     * an offset of 115 gives 1 section, so the thumb animates to 170; an offset of 50 gives 0, so
     * the thumb trails at 85 + 50 * 0.6 = 115; an offset of -10 floors to -1, so the thumb heads
     * back to node 0.
     */
    private void trackTouchEvent(float x) {
        float startOfDrawArea = this.subtract(x, this.mTouchDownThumbX);
        float sectionWidth = this.getSectionWidth();
        BigDecimal startOfDrawAreaBig = new BigDecimal(Float.toString(startOfDrawArea));
        BigDecimal sectionWidthBig = new BigDecimal(Float.toString(sectionWidth));
        int curInt = (int)startOfDrawAreaBig.setScale(3, 1).divide(sectionWidthBig.setScale(3, 1), RoundingMode.FLOOR).floatValue();
        float targetX = (float)curInt * sectionWidth;
        // targetX stays unmirrored because it is a draw-area distance, but the node delta is
        // negated since moving right lowers the index when isLayoutRtl is true.
        if (this.isLayoutRtl()) {
            curInt = -curInt;
        }

        this.mCurrentOffset = startOfDrawArea;
        // An animation runs only when the floored target node differs from mThumbPos; inside the
        // same section the thumb is placed directly, with no animator.
        if (Math.abs(this.mTouchDownPos + curInt - this.mThumbPos) > 0) {
            float startPositionX = this.mTouchDownThumbX;
            this.startMoveAnimation(startPositionX, startPositionX + targetX, this.mMoveAnimationValue, 100);
        } else {
            this.mThumbX = this.mTouchDownThumbX + targetX + (this.mCurrentOffset - targetX) * 0.6F;
            this.invalidate();
        }

    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // The non-short-circuit | makes sure the accessibility helper sees every hover event, even
        // when the view's own dispatch already handled it.
        return super.dispatchHoverEvent(event) | this.mExploreByTouchHelper.dispatchHoverEvent(event);
    }

    public ColorStateList getBarColor() {
        return this.mBackgroundColor;
    }

    public ColorStateList getProgressColor() {
        return this.mProgressColor;
    }

    public ColorStateList getThumbColor() {
        return this.mThumbColor;
    }

    public int getThumbIndex() {
        return this.mThumbPos;
    }

    public int getThumbShadowColor() {
        return this.mThumbShadowColor;
    }

    public ColorStateList getTickMarkColor() {
        return this.mTickMarkColor;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resetting to -1 makes the next onDraw recompute the thumb X from mThumbPos, since width
        // or direction may have changed.
        this.mThumbX = -1.0F;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Deferred placement: setThumbIndex and the constructor can leave mThumbX at -1 before
        // layout, and this resolves it once the width is known.
        if (this.mThumbX == -1.0F) {
            this.calculateThumbPositionByIndex();
            this.mMoveAnimationEndThumbX = this.mOverstep = this.mThumbX;
        }

        // Vertical center of the content area; the shift applies to the whole padded height,
        // because the subtraction binds tighter than >>.
        float centerY = (float)(this.getPaddingTop() + (this.getHeight() - this.getPaddingBottom() - this.getPaddingTop() >> 1));
        // The track starts a background radius before the first thumb center and ends one after
        // the last, so its rounded caps are centered on the end nodes.
        int overWidth = this.mThumbShadowRadius - this.mBackgroundRadius;
        float startX = (float)(this.getStart() + overWidth);
        float endX = (float)(this.getWidth() - this.getEnd() - overWidth);
        this.mBackgroundRect.set(startX, centerY - this.mCurBackgroundRadius, endX, centerY + this.mCurBackgroundRadius);
        this.mPaint.setColor(NearSeekBarHelper.getDefaultColor(this, this.mBackgroundColor));
        if (this.mIsNeedDrawMark) {
            // Tick marks are punched into the track on an offscreen layer.
            int state = canvas.saveLayer((RectF)null, (Paint)null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(this.mBackgroundRect, this.mCurBackgroundRadius, this.mCurBackgroundRadius, this.mPaint);
            this.mPaint.setXfermode(this.mPorterDuffXfermode);

            for(int i = 0; i <= this.mNumber; ++i) {
                // Spreads mNumber + 1 tick marks evenly from the track's left edge to its right
                // edge.
                float cx = (float)i * this.mBackgroundRect.width() / (float)this.mNumber + startX;
                float radius = (float)this.getResources().getDimensionPixelSize(R.dimen.nx_section_seekbar_tick_mark_radius);
                canvas.drawCircle(cx, centerY, radius, this.mPaint);
            }

            this.mPaint.setXfermode(null);
            canvas.restoreToCount(state);
        } else {
            canvas.drawRoundRect(this.mBackgroundRect, this.mCurBackgroundRadius, this.mCurBackgroundRadius, this.mPaint);
        }

        // The draw area starts one shadow radius after the left padding; the shadow is drawn under
        // the thumb at the same center, and it has radius 0 when not pressed.
        float leftX = (float)(this.getStart() + this.mThumbShadowRadius);
        this.mPaint.setColor(this.mThumbShadowColor);
        canvas.drawCircle(leftX + this.mThumbX, centerY, (float)this.mCurThumbShadowRadius, this.mPaint);
        this.mPaint.setColor(NearSeekBarHelper.getColor(this, this.mProgressColor, NearSeekBarHelper.DEFAULT_PROGRESS_COLOR));
        canvas.drawCircle(this.mThumbX + leftX, centerY, this.mCurThumbOutRadius, this.mPaint);
        // Remembered so that animForClick can slide from the position last shown on screen.
        this.mDrawX = this.mThumbX;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any width mode other than the value 1073741824 falls back to 252 dp, which is then still
        // subject to mMaxWidth.
        if (widthMode != 1073741824) {
            widthSize = this.dpToPx(252);
        }

        if (heightMode != 1073741824) {
            // The default height fits the pressed shadow: with a shadow radius of 14 px and no
            // padding, it is 28 px.
            heightSize = (this.mThumbShadowRadius << 1) + this.getPaddingBottom() + this.getPaddingTop();
        }

        if (this.mMaxWidth > 0 && widthSize > this.mMaxWidth) {
            widthSize = this.mMaxWidth;
        }

        this.setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Public so that tap handling can start tracking; sets mIsDragging before notifying, and
     * startTrackingTouchEndAnimation relies on that flag.
     */
    public void onStartTrackingTouch() {
        this.mIsDragging = true;
        if (null != this.mOnStateChangeListener) {
            this.mOnStateChangeListener.onStartTrackingTouch(this);
        }

    }

    /**
     * Reached through the mOnStopTrackingMask paths or a new touch, and clears mIsDragging before
     * the listener runs.
     */
    public void onStopTrackingTouch() {
        this.mIsDragging = false;
        if (null != this.mOnStateChangeListener) {
            this.mOnStateChangeListener.onStopTrackingTouch(this);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar declines the whole gesture, so it gets no further events.
        if (!this.isEnabled()) {
            return false;
        } else {
            int action = event.getAction();
            float x;
            int offsetX;
            switch(action) {
                case 0:
                    // A settle from the previous gesture may still hold a pending stop callback;
                    // delivering it here keeps start and stop callbacks paired before the new
                    // gesture begins.
                    if (this.mOnStopTrackingMask) {
                        this.mOnStopTrackingMask = false;
                        this.onStopTrackingTouch();
                    }

                    this.mTouchDownX = this.getTouchXOfDrawArea(event);
                    break;
                case 1:
                    // The release point is converted like any other touch, so a finger past either
                    // end releases at that end's node.
                    x = this.getTouchXOfDrawArea(event);
                    this.startTrackingTouchEndAnimation(x, event);
                    break;
                case 2:
                    x = this.getTouchXOfDrawArea(event);
                    if (this.mIsDragging) {
                        offsetX = 0;
                        if (x - this.mLastX > 0.0F) {
                            offsetX = 1;
                        } else if (x - this.mLastX < 0.0F) {
                            offsetX = -1;
                        }

                        // On a direction reversal, re-anchor the drag at the current node.
                        if (offsetX == -this.mActionMoveDirection) {
                            this.mActionMoveDirection = offsetX;
                            if (this.mTouchDownPos != this.mThumbPos) {
                                this.mTouchDownPos = this.mThumbPos;
                                this.mTouchDownThumbX = this.getThumbXByIndex(this.mThumbPos);
                                this.mMoveAnimationValue = 0.0F;
                            }

                            // Canceling stops the thumb heading for the old target;
                            // trackTouchEvent below then starts again from the new anchor.
                            if (null != this.mMoveAnimator) {
                                this.mMoveAnimator.cancel();
                            }
                        }

                        this.trackTouchEvent(x);
                    } else {
                        // Before the touch counts as a drag, leaving the bar ends handling of this
                        // event with false.
                        if (!NearSeekBarHelper.touchInSeekBar(event, this)) {
                            return false;
                        }

                        // Past the touch slop, the gesture becomes a drag: the press animation
                        // starts, the anchor becomes the node nearest the touch-down point, the
                        // thumb jumps there and is reported, and only then is the current X
                        // tracked.
                        if (Math.abs(x - this.mTouchDownX) > this.mTouchSlop) {
                            this.startDrag();
                            this.touchAnim();
                            this.mTouchDownPos = this.getThumbPosByX(this.mTouchDownX);
                            this.checkThumbPosChange(this.mTouchDownPos);
                            this.mTouchDownThumbX = this.getThumbXByIndex(this.mTouchDownPos);
                            this.mMoveAnimationValue = 0.0F;
                            this.mThumbX = this.mTouchDownThumbX;
                            this.invalidate();
                            this.trackTouchEvent(x);
                            this.mActionMoveDirection = x - this.mTouchDownX > 0.0F ? 1 : -1;
                        }
                    }

                    // Updated only for events that reached this point, so a move outside the bar
                    // before the drag leaves the previous value.
                    this.mLastX = x;
                    break;
                case 3:
                    // On cancel there is no reliable event X, so the last move position serves as
                    // the release point.
                    this.startTrackingTouchEndAnimation(this.mLastX, event);
            }

            // Returning true keeps the view receiving the rest of the gesture.
            return true;
        }
    }

    public void setBarColor(ColorStateList barColor) {
        if (this.mBackgroundColor != barColor) {
            this.mBackgroundColor = barColor;
            this.invalidate();
        }

    }

    public void setMarkEnable(boolean isNeedDrawMark) {
        this.mIsNeedDrawMark = isNeedDrawMark;
        this.invalidate();
    }

    /**
     * Values below 1 are raised to 1, so the divisions by mNumber never divide by zero. A thumb
     * index beyond the new count is pulled back to the last node and reported; the thumb X is
     * recomputed only once the view has a width.
     */
    public void setNumber(int number) {
        if (number < 1) {
            number = 1;
        }

        this.mNumber = number;
        if (this.mThumbPos > number) {
            this.checkThumbPosChange(number);
        }

        if (this.getWidth() != 0) {
            this.calculateThumbPositionByIndex();
            this.invalidate();
        }

    }

    public void setOnSectionSeekBarChangeListener(OnDiscreteSeekBarChangeListener listener) {
        this.mOnStateChangeListener = listener;
    }

    public void setProgressColor(ColorStateList progressColor) {
        if (this.mProgressColor != progressColor) {
            this.mProgressColor = progressColor;
            this.invalidate();
        }

    }

    public void setThumbColor(ColorStateList thumbColor) {
        if (this.mThumbColor != thumbColor) {
            this.mThumbColor = thumbColor;
            this.invalidate();
        }

    }

    public void setThumbIndex(int index) {
        this.setThumbIndex(index, false);
    }

    /**
     * Indexes outside 0..mNumber are ignored. mThumbPos is set directly, so no listener callback
     * or feedback occurs. With animation, the target X is computed and animForClick slides there
     * from the last drawn X; without it, the thumb is placed immediately if laid out, and
     * otherwise onDraw places it later.
     */
    public void setThumbIndex(int index, boolean isAnimate) {
        if (index >= 0 && index <= this.mNumber) {
            if (isAnimate) {
                this.mThumbPos = index;
                this.calculateThumbPositionByIndex();
                this.animForClick();
            } else {
                this.mThumbPos = index;
                if (this.getWidth() != 0) {
                    this.calculateThumbPositionByIndex();
                    this.mMoveAnimationEndThumbX = this.mOverstep = this.mThumbX;
                    this.invalidate();
                }

            }
        }
    }

    public void setThumbShadowColor(int thumbShadowColor) {
        if (this.mThumbShadowColor != thumbShadowColor) {
            this.mThumbShadowColor = thumbShadowColor;
            this.invalidate();
        }

    }

    public void setTickMarkColor(ColorStateList tickMarkColor) {
        if (this.mTickMarkColor != tickMarkColor) {
            this.mTickMarkColor = tickMarkColor;
        }

    }

    public NearDiscreteSeekBar(Context context) {
        this(context, (AttributeSet)null);
    }

    public NearDiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.NearDiscreteSeekBarStyle);
    }

    /**
     * Field defaults are set before attributes are read; mThumbX starts at -1 so that placement
     * waits for onDraw, and the current radii start at their rest values with no shadow.
     */
    public NearDiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.TAG = this.getClass().getSimpleName();
        this.mNumber = 3;
        this.mTouchSlop = 0;
        this.mThumbPos = 0;
        this.mIsDragging = false;
        this.mBackgroundRect = new RectF();
        this.mTouchDownPos = -1;
        this.mTouchDownThumbX = 0.0F;
        this.mThumbX = -1.0F;
        this.mTouchAnimator = new AnimatorSet();
        this.mOnStopTrackingMask = false;
        this.mIsFastMoving = false;
        this.mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        NearDarkModeUtil.setForceDarkAllow(this, false);
        Resources resources = this.getResources();
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NearDiscreteSeekBar, defStyleAttr, 0);
        this.mThumbColor = attributes.getColorStateList(R.styleable.NearDiscreteSeekBar_nxThumbColor);
        // Each dimension falls back to a dp default when the style leaves it unset; the fractional
        // dp values are converted with the float overload and then truncated.
        this.mThumbInRadius = attributes.getDimensionPixelSize(R.styleable.NearDiscreteSeekBar_nxThumbRadiusSize, (int)this.dpToPx(4.0F));
        this.mThumbScaleInRadius = attributes.getDimensionPixelSize(R.styleable.NearDiscreteSeekBar_nxThumbScaleRadiusSize, (int)this.dpToPx(3.67F));
        this.mThumbScaleOutRadius = attributes.getDimensionPixelSize(R.styleable.NearDiscreteSeekBar_nxProgressScaleRadiusSize, (int)this.dpToPx(2.0F));
        this.mProgressColor = attributes.getColorStateList(R.styleable.NearDiscreteSeekBar_nxProgressColor);
        this.mThumbOutRadius = attributes.getDimensionPixelSize(R.styleable.NearDiscreteSeekBar_nxProgressRadiusSize, (int)this.dpToPx(1.0F));
        this.mBackgroundColor = attributes.getColorStateList(R.styleable.NearDiscreteSeekBar_nxBackground);
        this.mBackgroundRadius = attributes.getDimensionPixelSize(R.styleable.NearDiscreteSeekBar_nxBackgroundRadiusSize, (int)this.dpToPx(1.0F));
        this.mBackgroundHighlightColor = attributes.getColor(R.styleable.NearDiscreteSeekBar_nxBackgroundHighlightColor, resources.getColor(R.color.nx_seek_bar_background_highlight_color));
        this.mThumbShadowRadius = attributes.getDimensionPixelOffset(R.styleable.NearDiscreteSeekBar_nxThumbShadowRadius, (int)this.dpToPx(14.0F));
        this.mThumbShadowColor = attributes.getColor(R.styleable.NearDiscreteSeekBar_nxThumbShadowColor, resources.getColor(R.color.nx_seek_bar_thumb_shadow_color));
        this.mIsNeedDrawMark = attributes.getBoolean(R.styleable.NearDiscreteSeekBar_nxSectionMarkEnable, false);
        this.mTickMarkColor = attributes.getColorStateList(R.styleable.NearDiscreteSeekBar_nxSectionSeekBarTickMarkColor);
        this.mMaxWidth = attributes.getDimensionPixelSize(R.styleable.NearDiscreteSeekBar_nxMaxWidth, 0);
        attributes.recycle();
        this.mCurThumbOutRadius = (float)this.mThumbOutRadius;
        this.mCurBackgroundRadius = (float)this.mBackgroundRadius;
        this.mCurThumbShadowRadius = 0;
        // Drags start only after a move larger than the platform's scaled touch slop.
        this.mTouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mExploreByTouchHelper = new PatternExploreByTouchHelper(this);
        ViewCompat.setAccessibilityDelegate(this, this.mExploreByTouchHelper);
        ViewCompat.x0(this, 1);
        this.mExploreByTouchHelper.invalidateRoot();
        // Must run after the radii are read, because the press animators capture mBackgroundRadius
        // and mThumbShadowRadius as their end values when they are built.
        this.initAnimator();
    }

    /**
     * Slides the drawn thumb from the last drawn X to mThumbX, canceling any earlier slide.
     * Positions are truncated to whole pixels, and the duration scales with distance, 400 ms for
     * the full width with a minimum of 150 ms: on a width of 340, a move of 85 gives 100 ms,
     * raised to 150, and a move of 340 gives 400 ms.
     */
    private void animForClick() {
        if (null == this.mClickAnimatorSet) {
            this.mClickAnimatorSet = new AnimatorSet();
        }

        this.mClickAnimatorSet.cancel();
        this.mClickAnimatorSet = new AnimatorSet();
        int start = (int)this.mDrawX;
        int end = (int)this.mThumbX;
        ValueAnimator interpolationAnimator = ValueAnimator.ofInt(new int[]{start, end});
        Interpolator mSectionCurve = PathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F);
        interpolationAnimator.setInterpolator(mSectionCurve);
        interpolationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                NearDiscreteSeekBar.this.mThumbX = (float)(Integer)animation.getAnimatedValue();
                NearDiscreteSeekBar.this.invalidate();
            }
        });
        float scale = (float)Math.abs(end - start) / (float)this.getSeekBarWidth();
        long duration = (long)(400.0F * scale);
        if (duration < 150L) {
            duration = 150L;
        }

        this.mClickAnimatorSet.setDuration(duration);
        this.mClickAnimatorSet.play(interpolationAnimator);
        this.mClickAnimatorSet.start();
    }

    /**
     * During touch, onStartTrackingTouch comes first, onPositionChanged follows each change of
     * node index, and onStopTrackingTouch follows; setThumbIndex reports none of these.
     */
    public interface OnDiscreteSeekBarChangeListener {
        void onStartTrackingTouch(NearDiscreteSeekBar seekBar);

        void onPositionChanged(NearDiscreteSeekBar seekBar, int position);

        void onStopTrackingTouch(NearDiscreteSeekBar seekBar);
    }

    /**
     * Presents the whole bar to accessibility services as one virtual item with id 0 that reports
     * the node count and current index.
     */
    public final class PatternExploreByTouchHelper extends ExploreByTouchHelper {
        private Rect mTempRect;

        public PatternExploreByTouchHelper(View host) {
            super(host);
            this.mTempRect = new Rect();
        }

        /**
         * Reuses one Rect, so every call returns the same object, filled with the full view
         * bounds.
         */
        private Rect getBoundsForVirtualView(int virtualViewId) {
            this.mTempRect.left = 0;
            this.mTempRect.top = 0;
            this.mTempRect.right = NearDiscreteSeekBar.this.getWidth();
            this.mTempRect.bottom = NearDiscreteSeekBar.this.getHeight();
            return this.mTempRect;
        }

        @Override
        public int getVirtualViewAt(float x, float y) {
            // Every point inside the view maps to item 0; points outside return -1.
            return x >= 0.0F && x <= (float)NearDiscreteSeekBar.this.getWidth() && y >= 0.0F && y <= (float)NearDiscreteSeekBar.this.getHeight() ? 0 : -1;
        }

        @Override
        public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            virtualViewIds.add(0);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (NearDiscreteSeekBar.this.isEnabled()) {
                // Scroll-style actions are added depending on where the thumb sits: one when
                // mThumbX is past the left threshold, the other when it is short of the right
                // threshold.
                if (NearDiscreteSeekBar.this.mThumbX > (float)(NearDiscreteSeekBar.this.getStart() + NearDiscreteSeekBar.this.mThumbShadowRadius - NearDiscreteSeekBar.this.mBackgroundRadius)) {
                    info.addAction(8192);
                }

                if (NearDiscreteSeekBar.this.mThumbX < (float)(NearDiscreteSeekBar.this.getWidth() - NearDiscreteSeekBar.this.getEnd() - (NearDiscreteSeekBar.this.mThumbShadowRadius - NearDiscreteSeekBar.this.mBackgroundRadius))) {
                    info.addAction(4096);
                }
            }

        }

        @Override
        public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Each action only sends a selected event for the item, and the method returns false.
            this.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_SELECTED);
            return false;
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        public void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            // The event text is the helper's class simple name, and the count and index come from
            // mNumber and mThumbPos.
            String itemDescription = PatternExploreByTouchHelper.class.getSimpleName();
            event.getText().add(itemDescription);
            event.setItemCount(NearDiscreteSeekBar.this.mNumber);
            event.setCurrentItemIndex(NearDiscreteSeekBar.this.mThumbPos);
        }

        @Override
        public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            node.k0("" + NearDiscreteSeekBar.this.mThumbPos);
            node.g0(NearDiscreteSeekBar.class.getName());
            node.b0(this.getBoundsForVirtualView(virtualViewId));
        }
    }
}
