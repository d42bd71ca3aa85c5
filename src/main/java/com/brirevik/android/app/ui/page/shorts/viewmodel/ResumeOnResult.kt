/*
 * Turns a Boolean callback into coroutine resumption: the argument is stored in the shared flag,
 * then the suspended continuation resumes.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class ResumeOnResult(
    val flag: Ref.BooleanRef,
    val continuation: CancellableContinuation<Unit>
) : (Boolean) -> Unit {
    fun onResult(v: Boolean) {
        // Written before resuming, so the resumed coroutine reads the new value.
        flag.element = v
        continuation.resume(Unit)
    }

    override fun invoke(p1: Boolean) {
        onResult(p1)
    }
}
