/*
 * Drives the soft keyboard's bottom inset by hand through a WindowInsetsAnimationController.
 * startControlRequest waits until the IME becomes controllable, optionally lets the listener veto,
 * then requests control with a cancellation signal. Once ready, the controller is stored and the
 * IME visibility at that moment is recorded. Callers then move the inset with insetBy/insetTo or
 * animateIme, and end with finish. finish picks the shown or hidden end state from the inset
 * reached, and reset clears everything when the system reports finished or cancelled.
 */
package com.heytap.nearx.uikit.widget.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Insets;
import android.os.CancellationSignal;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import java.lang.ref.WeakReference;

public class NearPanelImeAnimController {

    /**
     * Duration in milliseconds of the ValueAnimator started by animateIme.
     */
    private static final long IME_ANIM_DURATION = 300;
    /**
     * Used both as a control point of the easing curve and as the fraction from which finish flips
     * the IME away from its start state.
     */
    private static final float SCROLL_THRESHOLD = 0.15f;
    private static final Interpolator IME_ANIM_INTERPOLATOR = new PathInterpolator(0f, 0f, SCROLL_THRESHOLD, 1f);
    //base height used by insetBy: current inset or shown-state inset
    protected static final int TYPE_INSET_BY_CURRENT_STATE = 0;
    protected static final int TYPE_INSET_BY_SHOWN_STATE = 1;
    /**
     * Read from the root insets when control becomes ready; it sets the direction of the fraction
     * in insetTo and the fallback choice in finish.
     */
    private boolean mIsImeShownAtStart;
    /**
     * Ready is true from onRequestReady until reset; executing only covers the run of the
     * ValueAnimator in animateIme.
     */
    private boolean mIsImeAnimReady, mIsImeAnimExecuting;
    private OnRequestReadyListener mOnRequestReadyListener;
    private WindowInsetsAnimationController mWindowInsetsAnimController;
    /**
     * Non-null while a control request is outstanding, so finish can abandon it before a
     * controller exists.
     */
    private CancellationSignal mPendingRequestCancellationSignal;
    /**
     * Held weakly so a pending request does not keep the view alive; cleared once control is
     * ready.
     */
    private WeakReference<View> mControlRequestView;

    /**
     * 请求IME动画{@link android.view.WindowInsetsAnimationController}准备监听
     */
    private WindowInsetsController.OnControllableInsetsChangedListener mOnControllableInsetsChangedListener =
        new WindowInsetsController.OnControllableInsetsChangedListener() {
            @Override
            public void onControllableInsetsChanged(WindowInsetsController controller, int typeMask) {

                // Changes that do not include the IME are ignored and leave this listener
                // registered for the next change.
                if ((WindowInsets.Type.ime() & typeMask) != 0) {
                    //判断是否继续进行请求准备好了的IME动效
                    boolean isRequestAllow = true;
                    if (mOnRequestReadyListener != null) {
                        // The listener may refuse control; either way this listener is removed
                        // below, so each startControlRequest gets at most one attempt.
                        isRequestAllow = mOnRequestReadyListener.onRequestAllow(typeMask);
                    }
                    if (isRequestAllow) {
                        // Duration -1 means no system-driven timing: the inset only moves when
                        // this class calls setInsetsAndAlpha.
                        controller.controlWindowInsetsAnimation(WindowInsets.Type.ime(), -1L, new LinearInterpolator(), mPendingRequestCancellationSignal, mInsetsAnimationControlListener);
                    }
                    controller.removeOnControllableInsetsChangedListener(this);
                }
            }
        };

    /**
     * {@link android.view.WindowInsetsAnimation}准备成功与取消的重载监听
     */
    private WindowInsetsAnimationControlListener mInsetsAnimationControlListener =
        new WindowInsetsAnimationControlListener() {
            @Override
            public void onReady(WindowInsetsAnimationController controller, int types) {
                //触发请求准备好IME动画[WindowInsetsAnimationController]回调
                onRequestReady(controller);
            }

            @Override
            public void onFinished(WindowInsetsAnimationController controller) {
                // Reached after the controller is finished, including through finish(), so all
                // state is cleared for the next request.
                reset();
            }

            @Override
            public void onCancelled(WindowInsetsAnimationController controller) {
                //触发请求取消IME动画[WindowInsetsAnimationController]回调
                if (mOnRequestReadyListener != null) {
                    // Notified before reset because reset drops the listener reference.
                    mOnRequestReadyListener.onRequest(controller, false);
                }
                reset();
            }
        };

    /**
     * 跟随虚拟导航条的状态同步改变大小
     *
     * @param type {@link WindowInsets.Type}
     * @return true if the type is the navigation bars or 0
     */
    private boolean isAppearInFloatingWindowMode(int type) {
        return type == WindowInsets.Type.navigationBars() || type == 0;
    }


    /**
     * 准备好IME动画的请求回调处理
     *
     * @param controller {@link android.view.WindowInsetsAnimationController}
     */
    private void onRequestReady(WindowInsetsAnimationController controller) {
        mIsImeAnimReady = true;
        mPendingRequestCancellationSignal = null;
        mWindowInsetsAnimController = controller;
        // If the view was collected or has no root insets, mIsImeShownAtStart keeps its value,
        // which is false after reset.
        if (mControlRequestView != null) {
            View requestView = mControlRequestView.get();
            WindowInsets rootInsets = requestView != null ? requestView.getRootWindowInsets() : null;
            if (rootInsets != null) {
                mIsImeShownAtStart = rootInsets.isVisible(WindowInsets.Type.ime());
            }
        }
        if (mOnRequestReadyListener != null) {
            mOnRequestReadyListener.onRequest(controller, true);
            // Cleared so the ready notification happens only once per request.
            mOnRequestReadyListener = null;
        }
        mControlRequestView = null;
        // Resolves to insetBy(int) with a height of 0, so the target equals the current inset and
        // the controller is set to where the IME already is.
        insetBy(TYPE_INSET_BY_CURRENT_STATE);
    }

    /**
     * 重置[NearPanelImeAnimController]内部状态
     */
    private void reset() {
        mIsImeAnimReady = false;
        mWindowInsetsAnimController = null;
        mPendingRequestCancellationSignal = null;
        mIsImeShownAtStart = false;
        //回调内处理后一并销毁监听
        mOnRequestReadyListener = null;
    }

    /**
     * Does nothing until a controller is ready; animates the bottom inset from its current height
     * to the shown or hidden height.
     */
    public void animateIme(boolean isShown) {
        if (mWindowInsetsAnimController != null) {
            //准备好动画后，设置动画的起点终点
            ValueAnimator animator = ValueAnimator.ofInt(getCurrentStateImeInsetHeight(), isShown ? getShownStateImeInsetHeight() : getHiddenStateImeInsetHeight());
            animator.setInterpolator(IME_ANIM_INTERPOLATOR);
            animator.setDuration(IME_ANIM_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Each frame goes through insetTo, so values are clamped between the hidden
                    // and shown heights.
                    insetTo(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIsImeAnimExecuting = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsImeAnimExecuting = false;
                    // ValueAnimator also calls onAnimationEnd after a cancel, so finish runs in
                    // both cases and settles the IME.
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mIsImeAnimExecuting = false;
                }
            });
            animator.start();
        }
    }

    /**
     * With a controller, ends control in the shown or hidden state; before one exists, cancels the
     * pending request instead.
     */
    public void finish() {
        if (mWindowInsetsAnimController != null) {
            boolean isImeShownAtEnd;
            int currentHeight = getCurrentStateImeInsetHeight();
            int shownHeight = getShownStateImeInsetHeight();
            int hiddenHeight = getHiddenStateImeInsetHeight();
            if (currentHeight == shownHeight) {
                isImeShownAtEnd = true;
            } else if (currentHeight == hiddenHeight) {
                isImeShownAtEnd = false;
            } else {
                // Example: IME hidden at start, hidden 0, shown 800, inset left at 200 gives
                // fraction 0.25, at least 0.15, so the IME ends shown; left at 80 gives 0.1 and it
                // stays hidden.
                if (mWindowInsetsAnimController.getCurrentFraction() >= SCROLL_THRESHOLD) {
                    isImeShownAtEnd = !mIsImeShownAtStart;
                } else {
                    isImeShownAtEnd = mIsImeShownAtStart;
                }
            }
            mWindowInsetsAnimController.finish(isImeShownAtEnd);
        } else if (mPendingRequestCancellationSignal != null) {
            mPendingRequestCancellationSignal.cancel();
        }
    }

    /**
     * Bottom edge only; each of these getters returns 0 when no controller is held.
     */
    public int getCurrentStateImeInsetHeight() {
        return mWindowInsetsAnimController != null ? mWindowInsetsAnimController.getCurrentInsets().bottom : 0;
    }

    public int getHiddenStateImeInsetHeight() {
        return mWindowInsetsAnimController != null ? mWindowInsetsAnimController.getHiddenStateInsets().bottom : 0;
    }

    public int getShownStateImeInsetHeight() {
        return mWindowInsetsAnimController != null ? mWindowInsetsAnimController.getShownStateInsets().bottom : 0;
    }

    public int insetBy(int byHeight) {
        return insetBy(TYPE_INSET_BY_CURRENT_STATE, byHeight);
    }

    /**
     * Positive heights lower the target. Example: current 600 and byHeight 100 give insetTo(500);
     * with TYPE_INSET_BY_SHOWN_STATE, shown 800 and byHeight 300 give 500.
     */
    public int insetBy(int type, int byHeight) {
        if (mWindowInsetsAnimController != null) {
            int targetHeight;
            if (type == TYPE_INSET_BY_CURRENT_STATE) {
                targetHeight = getCurrentStateImeInsetHeight() - byHeight;
            } else {
                targetHeight = getShownStateImeInsetHeight() - byHeight;
            }
            return insetTo(targetHeight);
        }
        return 0;
    }

    /**
     * Returns how far the current inset moved down, so a negative value means the IME grew.
     */
    public int insetTo(int insetHeight) {
        int consumedInset = 0;
        if (mWindowInsetsAnimController != null) {
            int hiddenSpec = getHiddenStateImeInsetHeight();
            int shownSpec = getShownStateImeInsetHeight();
            int animSpec = mIsImeShownAtStart ? shownSpec : hiddenSpec;
            int finalSpec = mIsImeShownAtStart ? hiddenSpec : shownSpec;
            // When shown and hidden heights match there is no range to move in; nothing is applied
            // and 0 is returned, which also avoids dividing by zero.
            if (finalSpec != animSpec) {
                int animHeight = Math.max(hiddenSpec, Math.min(insetHeight, shownSpec));
                //按照预期高度的进度offset算出内容区的新高度
                consumedInset = getCurrentStateImeInsetHeight() - animHeight;
                // Fraction runs from the start state toward the opposite state. Example: hidden 0,
                // shown 800, target 500 gives 0.625 if the IME started hidden, or
                // (500-800)/(0-800)=0.375 if it started shown.
                float fraction = ((animHeight - animSpec) / (float) (finalSpec - animSpec));
                // Alpha stays fully opaque; only the height and the progress fraction change.
                mWindowInsetsAnimController.setInsetsAndAlpha(Insets.of(0, 0, 0, animHeight), 1f, fraction);
            }
        }
        return consumedInset;
    }

    public boolean isImeAnimationExecuting() {
        return mIsImeAnimExecuting;
    }

    /**
     * True from the moment control is ready until the system reports it finished or cancelled.
     */
    public boolean isInsetAnimationInProgress() {
        return mWindowInsetsAnimController != null;
    }

    public boolean isInsetAnimationReady() {
        return mIsImeAnimReady;
    }

    public boolean isInsetAnimationRequestPending() {
        return mPendingRequestCancellationSignal != null;
    }

    /**
     * 请求IME控制动效，需要等待其回调
     *
     * @param view The {@link View#getWindowInsetsController} of a view
     * @see android.os.CancellationSignal
     * @see android.view.WindowInsets.Type
     */
    public void startControlRequest(View view, OnRequestReadyListener listener) {
        if (view != null) {
            mControlRequestView = new WeakReference<>(view);
            WindowInsetsController controller = view.getWindowInsetsController();
            if (controller != null) {
                // A new signal replaces any earlier one, so only the latest request can be
                // cancelled through finish.
                mPendingRequestCancellationSignal = new CancellationSignal();
                mOnRequestReadyListener = listener;
                controller.addOnControllableInsetsChangedListener(mOnControllableInsetsChangedListener);
            }
        }
    }

    /**
     * onRequestAllow is asked once, when the IME becomes controllable; onRequest then receives
     * true when control is ready, or false if the system cancels it.
     */
    public interface OnRequestReadyListener {

        /**
         * 判断继续进行即将启动的动画的请求,有一些特殊流程时，需要在这里干预动效
         *
         * @param types 当前控制的{@link android.view.WindowInsets.Type},mask形式
         * @return Allow continue using the current or return disallow to control the Animation
         */
        boolean onRequestAllow(int types);

        /**
         * 返回准备好IME执行动画的结果，这里需要等待回调后才可以进行动画的执行,即当前{@link WindowInsetsAnimationController}执行动画类型
         *
         * @param controller 当前IME动效的类型{@link WindowInsetsAnimationController}
         * @param isReady    是否准备好的回调，准备好代表可以进行动画的执行;取消意味着动画目标不存在，取消该动画
         */
        void onRequest(WindowInsetsAnimationController controller, boolean isReady);
    }
}
