/*
 * Emits system trace markers for spring animators through the platform Trace wrapper.
 * beginAsyncTrace and endAsyncTrace bracket an async section named by a cookie, and any Exception
 * or Error thrown by tracing is swallowed.
 */
package com.garberex.appcompat.animation;

import com.oplus.wrapper.os.Debug;
import com.oplus.wrapper.os.Trace;

public class AnimatorTrace {
    public void traceAnimatorEnd() {
    }

    public void traceAnimatorStart() {
        try {
            // The section begins and ends at once, leaving an instant marker labelled with up to
            // 10 caller frames.
            Trace.traceBegin(Trace.TRACE_TAG_VIEW, "AnimatorStart " + Debug.getCallers(10));
            Trace.traceEnd(Trace.TRACE_TAG_VIEW);
        } catch (Exception e) {
        } catch (Error error) {
        }
    }

    public void resetTrace() {
    }

    public void endAsyncTrace(int cookie) {
        try {
            // The cookie must equal the one given to beginAsyncTrace for this call to close that
            // same section.
            Trace.asyncTraceEnd(Trace.TRACE_TAG_VIEW, "spring_animator", cookie);
        } catch (Exception e) {
        } catch (Error error) {
        }
        traceAnimatorEnd();
    }

    public AnimatorTrace(Object target) {
    }

    public void beginAsyncTrace(int cookie) {
        try {
            Trace.asyncTraceBegin(Trace.TRACE_TAG_VIEW, "spring_animator", cookie);
        } catch (Exception e) {
        } catch (Error error) {
        }
        traceAnimatorStart();
    }

    public void onFrameUpdate(long playTime) {
    }
}
