/*
 * Keeps four independent sets of integer audio ids (active, playing, paused and stopped), each in
 * its own StateFlow and exposed read-only through the getters. Every add or remove replaces the
 * whole set with a new one, so collectors get each change as a fresh value. Nothing keeps the sets
 * exclusive: adding an id to playing leaves it in paused or stopped, so callers must pair their
 * add and remove calls. getInstance fetches the injected singleton through a dependency-injection
 * entry point built from the application context.
 */
package app.audio2

import app.di.AudioStateManagerEntryPoint
import app.state.EntryPointHelper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import splitties.init.appCtx

/**
 * 音频状态管理器,用于管理音频播放状态
 * 单例模式，确保整个应用只有一个音频状态管理器
 */
@Singleton
class AudioStateManager @Inject constructor() {

    /**
     * Unlike the other three sets, this one changes only through setActiveId and clearAll.
     */
    private val activeIds =  MutableStateFlow<Set<Int>>(emptySet())
    private val activeIdsFlow: StateFlow<Set<Int>> = activeIds.asStateFlow()

    private val playingIds =  MutableStateFlow<Set<Int>>(emptySet())
    private val playingIdsFlow: StateFlow<Set<Int>> = playingIds.asStateFlow()

    private val pausedIds =  MutableStateFlow<Set<Int>>(emptySet())
    private val pausedIdsFlow: StateFlow<Set<Int>> = pausedIds.asStateFlow()

    private val stoppedIds =  MutableStateFlow<Set<Int>>(emptySet())
    private val stoppedIdsFlow: StateFlow<Set<Int>> = stoppedIds.asStateFlow()

    fun addPlayingId(id: Int){
        // An id already present gives an equal set, and StateFlow emits nothing for an equal
        // value, so a duplicate add is silent.
        playingIds.value =  playingIds.value + id
    }
    fun addPausedId(id: Int){
        pausedIds.value = pausedIds.value + id
    }
    fun addStoppedId(id: Int){
        stoppedIds.value = stoppedIds.value + id
    }

    /**
     * Reads the current snapshot without suspending, so it reflects only the updates made so far.
     */
    fun isPlaying(id: Int): Boolean {
        return id in playingIdsFlow.value
    }
    fun isPaused(id: Int): Boolean {
        return id in pausedIdsFlow.value
    }
    fun isStopped(id: Int): Boolean {
        return id in stoppedIdsFlow.value
    }
    //移除播放中音频ID
    fun removePlayingId(id: Int){
        // Removing an id that is not present likewise leaves an equal set and causes no emission.
        playingIds.value = playingIds.value - id
    }
    fun removePausedId(id: Int){
        pausedIds.value = pausedIds.value - id
    }
    fun removeStoppedId(id: Int){
        stoppedIds.value = stoppedIds.value - id
    }
    //清除所有状态
    fun clearAll(){
        // These are four separate assignments, so a collector watching several flows can briefly
        // see some sets cleared and others not.
        activeIds.value = emptySet()
        playingIds.value = emptySet()
        pausedIds.value = emptySet()
        stoppedIds.value = emptySet()
    }
    //获得活动音频ID
    fun getActiveIds() = activeIdsFlow
    //获得播放中音频ID
    fun getPlayingIds() = playingIdsFlow
    //获得暂停中音频ID
    fun getPausedIds() = pausedIdsFlow
    //获得停止中音频ID
    fun getStoppedIds() = stoppedIdsFlow

    fun setActiveId(id: Int, active: Boolean) {
        // Example: with {3}, setActiveId(5, true) gives {3, 5}, then setActiveId(3, false) gives
        // {5}.
        activeIds.value = if (active) activeIds.value + id else activeIds.value - id
    }


    companion object {
        private const val TAG = "AudioStateManager"
        /**
         * 获取音频状态管理器实例
         */
        @JvmStatic
        fun getInstance(): AudioStateManager {
            // This needs appCtx to be initialised first, so it cannot be called before the
            // application context exists.
            val entryPoint = EntryPointHelper.entryPointFromContext(
                appCtx,
                AudioStateManagerEntryPoint::class.java
            )
            return entryPoint.getAudioStateManager()
        }
    }
}
