/*
 * Runs a suspend block at once on the calling thread instead of dispatching it. The first two
 * functions install the completion's thread context around the first step. A synchronous throw is
 * reported to the continuation from probeCoroutineCreated without being rethrown, and that
 * continuation is resumed with the value when the block finishes without suspending. The
 * ScopeCoroutine variants use the scope itself as the completion and return either
 * COROUTINE_SUSPENDED or the final value, so a caller can return that directly from its own
 * suspend function.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

import probes.probeCoroutineCreated

internal fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    val completionIntercept = probeCoroutineCreated(completion)

    val result = try {
        val context = completion.context
        // The context is restored in finally, so it is undone whether the block returns, suspends
        // or throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(completionIntercept)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        completionIntercept.resumeWith(Result.failure(e))
        return
    }
    // When the block suspends, it resumes completionIntercept itself later; resuming it here as
    // well would complete it twice.
    if (result != COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completionIntercept.resumeWith(Result.success(result as T))
    }
}

/**
 * Same flow as startCoroutineUndispatched, with receiver bound as the block's receiver.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    val completionIntercept = probeCoroutineCreated(completion)

    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, completionIntercept)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        completionIntercept.resumeWith(Result.failure(e))
        return
    }
    if (result != COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completionIntercept.resumeWith(Result.success(result as T))
    }
}

internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // The throw is turned into a state so that it goes through makeCompletingOnce like a
        // normal result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    // The scope still has unfinished children, so the caller suspends, and the scope completes
    // once they finish.
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        // Rethrows the final failure, which may come from the block or from a child.
        throw state.cause
    }
    return state.unboxState()
}

/**
 * Same as startUndispatchedOrReturn, except when the scope fails only through its own timeout.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        val exception = state.cause
        // 只有本协程自己的超时才被忽略
        if (exception !is TimeoutCancellationException || exception.coroutine !== this) {
            throw exception
        }
        // If the block itself threw, its own cause is thrown instead of the timeout. Otherwise its
        // raw value is returned: a block that returned 5 just as this scope timed out yields 5.
        if (result is CompletedExceptionally) {
            throw result.cause
        }
        return result
    }
    return state.unboxState()
}
