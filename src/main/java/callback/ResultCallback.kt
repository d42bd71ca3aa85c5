package callback

/**
 * Told when a load finishes: the result (null when there is none), whether it succeeded, and
 * whether this is the final answer (a cached answer may come first).
 */
interface ResultCallback<T> {
    fun onResult(model: T?, success: Boolean, isFinal: Boolean)
}
