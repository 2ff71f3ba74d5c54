/*
 * Starts coroutines through their dispatcher using cancellable resumption. If starting throws
 * synchronously, the exception goes to the completion continuation and is then rethrown to the
 * caller.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.internal.resumeCancellableWith

// 把异常交给 completion 后再抛出
fun Continuation<*>.resumeWithException(e: Throwable) {
    // The completion sees the failure first, then the throw reaches the caller of the start
    // function.
    resumeWith(Result.failure(e))
    throw e
}

fun Continuation<Unit>.startCoroutineCatching(completion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit), null)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    try {
        // The coroutine is created unintercepted and then intercepted, so its first step runs
        // through the context's dispatcher rather than inline.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit), null)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

/**
 * onCancellation is passed through to resumeCancellableWith; the other two start functions pass
 * null.
 */
fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(receiver: R, completion: Continuation<T>, onCancellation: ((Throwable) -> Unit)? = null) {
    try {
        createCoroutineUnintercepted(
            receiver,
            completion
        ).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
