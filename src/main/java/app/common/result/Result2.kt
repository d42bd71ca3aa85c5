/*
 * Models the state of an operation as a sealed set of variants, each carrying a fixed numeric code
 * from the companion. Success and Error carry data, and the rest are singletons. Every instance
 * has mutable timestamp, state and message fields, and the with- methods set them and return the
 * same instance for chaining.
 */
package app.common.result

sealed class Result2(val code: Int) {
    data class Success<T>(val data: T) : Result2(CODE_SUCCESS)
    
    data class Error(
        val exception: Throwable?
    ) : Result2(CODE_ERROR)
    
    object Idle : Result2(CODE_IDLE)
    
    object Loading : Result2(CODE_LOADING)
    object Refreshing : Result2(CODE_REFRESHING)
    
    object Timeout : Result2(CODE_TIMEOUT)
    
    object Cancelled : Result2(CODE_CANCELLED)
    object Finished : Result2(CODE_FINISHED)
    
    var timestamp: Long = 0
    var state: Int = 0
    var message: String = ""
    
    /**
     * On the object variants this changes the single shared instance, so every holder of it sees
     * the new value.
     */
    fun withTimestamp(timestamp: Long): Result2 {
        this.timestamp = timestamp
        return this
    }
    
    fun withState(state: Int): Result2 {
        this.state = state
        return this
    }
    
    companion object {
        const val CODE_SUCCESS = 10001
        const val CODE_ERROR = 10002
        const val CODE_REFRESHING = 10003
        const val CODE_IDLE = 10004
        const val CODE_LOADING = 10005

        const val CODE_FINISHED = 10006
        const val CODE_TIMEOUT = 10007
        const val CODE_CANCELLED = 10008
    }
}
