/*
 * Base view model that runs work through Coroutine.launch, keeps a handle on one job started by
 * viewModelLaunch, and holds a lazily created Result2 LiveData for page state. Subclasses use
 * execute or submit for work that runs on Dispatchers.Default in viewModelScope by default, and
 * set states through mutableState. state and getFlowState read that same instance. onCleared
 * passes this instance to DisposableManager and cancels the supervisor job and the tracked launch
 * job.
 */
package com.brirevik.android.app.ui.page.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brirevik.android.app.common.coroutine.Coroutine
import com.brirevik.android.app.data.network.DisposableManager

import app.common.result.Result2

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /**
     * A SupervisorJob lets one failing child leave its siblings running. It is cancelled in
     * onCleared.
     */
    private val scopeJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + scopeJob)
    private var launchJob: Job? = null

    protected fun <T> execute(
        scope: CoroutineScope = viewModelScope,
        context: CoroutineContext = Dispatchers.Default,
        block: suspend CoroutineScope.() -> T
    ): Coroutine<T> {
        // The value that block returns becomes the Coroutine's result.
        return Coroutine.launch(scope, context) {
            block()
        }
    }

    protected fun <R> submit(
        scope: CoroutineScope = viewModelScope,
        context: CoroutineContext = Dispatchers.Default,
        block: suspend CoroutineScope.() -> Deferred<R>
    ): Coroutine<R> {
        return Coroutine.launch(scope, context) {
            // block only creates the Deferred. Awaiting it here makes its result, or its failure,
            // the Coroutine's outcome.
            block().await()
        }
    }

    /**
     * 开启一个协程用于ViewModel内部操作
     */
    protected fun viewModelLaunch(launch: suspend CoroutineScope.() -> Unit) {
        // Only the latest job is kept. A second call replaces the reference without cancelling the
        // earlier job, so cancelLaunch reaches only the newest one.
        launchJob = viewModelScope.launch(block = launch)
    }

    /**
     * 取消[viewModelLaunch]中的协程
     */
    fun cancelLaunch() {
        launchJob?.cancel()
        // Clearing the reference makes repeated calls do nothing.
        launchJob = null
    }

    /**
     * The LiveData is created on first access through state, mutableState or getFlowState, so all
     * three share one instance.
     */
    private val stateLazy: Lazy<MutableLiveData<Result2>> = lazy { MutableLiveData() }

    val state: LiveData<Result2>
        get() = mutableState

    protected val mutableState: MutableLiveData<Result2>
        get() = stateLazy.value

    override fun onCleared() {
        super.onCleared()
        DisposableManager.dispose(this)
        scopeJob.cancel()
        cancelLaunch()
    }

    /**
     * A task in the view model's scope; unlike [viewModelLaunch] earlier tasks keep running.
     */
    protected fun launchTask(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(block = block)

    /**
     * Returns the mutable instance, so code outside the class can also set states.
     */
    fun getFlowState(): MutableLiveData<Result2> = mutableState
}
