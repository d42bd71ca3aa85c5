/*
 * Runs caller-supplied work on a coroutine dispatcher and reports back through callbacks. Each
 * function creates a new CoroutineScope and launches one coroutine. The callback variants start on
 * Main, run onStart there, switch to IO or Default for the work, and then return to Main for the
 * success callback. An Exception thrown at any stage is printed and passed to onError when one is
 * given.
 */
package com.brirevik.android.app.common.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CoroutineUtils {

    /**
     * Launch Function on [Dispatchers.IO] with result callback
     */
    @JvmStatic
    fun <T> launchIOWithResult(
        onStart: (() -> Unit)? = null,
        onIO: suspend () -> T,
        onMain: (T) -> Unit,
        onError: ((Exception) -> Unit)? = null
    ) {
        // onStart runs on Main before the switch. withContext suspends until onIO finishes, and
        // its value is then handed to onMain back on Main.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                onStart?.invoke()
                val data = withContext(Dispatchers.IO) {
                    onIO()
                }
                onMain.invoke(data)
            } catch (e: Exception) {
                // Exceptions from onStart, onIO or onMain all end up here, so onError can follow
                // an onMain that only partly ran.
                e.printStackTrace()
                onError?.invoke(e)
            }
        }
    }

    @JvmStatic
    fun launchIO(
        onStart: (() -> Unit)? = null,
        onIO: suspend () -> Unit,
        onComplete: (() -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                onStart?.invoke()
                withContext(Dispatchers.IO) {
                    onIO()
                }
                    // onComplete runs only if onIO returned without throwing.
                    onComplete?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
                onError?.invoke(e)
            }
        }
    }

    /**
     * Launch on [Dispatchers.IO] block without return value
     */
    @JvmStatic
    fun launchIOBlock(block: suspend CoroutineScope.() -> Unit) {
        // The block receives the launched coroutine's scope, so it can start child coroutines that
        // inherit Dispatchers.IO.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                block.invoke(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun launchMainBlock(block: suspend CoroutineScope.() -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                block.invoke(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    @JvmStatic
    fun <T> launchDefaultWithResult(
        onStart: (() -> Unit)? = null,
        onDefault: suspend () -> T,
        onMain: (T) -> Unit,
        onError: ((Exception) -> Unit)? = null
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                onStart?.invoke()
                // The same flow as launchIOWithResult, but the work runs on Dispatchers.Default
                // instead of IO.
                val data = withContext(Dispatchers.Default) {
                    onDefault()
                }
                onMain.invoke(data)
            } catch (e: Exception) {
                e.printStackTrace()
                onError?.invoke(e)
            }
        }
    }

    @JvmStatic
    fun launchDefaultBlock(block: suspend CoroutineScope.() -> Unit) {
        // Exceptions are only printed here. Nothing passes them back to the caller.
        CoroutineScope(Dispatchers.Default).launch { try {
            block.invoke(this)
        } catch (e: Exception) {
            e.printStackTrace()
        } }
    }


}
