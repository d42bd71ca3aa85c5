/*
 * Plays a sequence of audio files through a MediaPlayer, one file per sentence unit and in order,
 * and reports status, overall progress and the current unit to a listener. startPlayback maps a
 * starting fraction to a sentence index and playFileAt loads that file. onCompletion then advances
 * to the next file until the index passes the unit count. Paths may arrive later in the shared
 * queue or files may appear on disk late, so playFileAt polls through the main-looper handler. A
 * ticker posts progress every 100 ms while playing, and stop() resets the index, inputs, status
 * and every pending handler callback.
 */
package app.tts

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.example.yj_tts_sdk.model.TTSSentenceUnit
import com.example.yj_tts_sdk.model.TTSStatus
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

class TtsPlayer(private val context: Context) {
    private var mediaPlayer: MediaPlayer? = null
    private var progressListener: ((status: TTSStatus, progress: Double, sentenceUnit: TTSSentenceUnit?) -> Unit)? = null
    /**
     * Position in both sentenceUnits and the file queue, since file i is paired with unit i by
     * position; progress also treats it as the count of finished sentences.
     */
    private var currentIndex = 0
    /**
     * Requested start point as a fraction of the whole session, 0 meaning the beginning;
     * onPrepared reads it again to find the seek offset.
     */
    private var startProgress = 0f
    /**
     * True only until the first prepared file at currentIndex applies the start offset, so later
     * files play from their start.
     */
    private var seekOnPrepare = false
    private val logTag = "Yj-Tts"
    var status = TTSStatus.IDLE
    private var audioFiles: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue<String>()
    private var sentenceUnits: List<TTSSentenceUnit> = emptyList()
    /**
     * Ticker and retry callbacks are posted to the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val tickIntervalMs = 100L
    private val retryDelayMs = 100L

    /**
     * Reposts itself only while status is PLAYING; pause and the terminal statuses also remove it
     * explicitly.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            reportProgress()
            if (status == TTSStatus.PLAYING) {
                handler.postDelayed(this, tickIntervalMs)
            }
        }
    }

    /**
     * Sends an update only when a player exists, status is PLAYING and the player reports that it
     * is actually playing; a player in an invalid state ends the tick quietly.
     */
    private fun reportProgress() {
        val player = mediaPlayer ?: return
        try {
            if (status != TTSStatus.PLAYING) return

            var isPlaying = false
            try {
                isPlaying = player.isPlaying
            } catch (e: IllegalStateException) {
                Log.w(logTag, "MediaPlayer in invalid state when checking isPlaying", e)
                return
            }

            if (isPlaying) {
                // For example, 1500 ms into a 3000 ms file gives 0.5 within the file; a duration
                // of 0 or less yields 0 instead of dividing by zero.
                val position = player.currentPosition.toDouble()
                val duration = player.duration.toDouble()
                val progressInCurrentFile =
                    if (duration > 0) position / duration else 0.0

                val overallProgress = computeOverallProgress(progressInCurrentFile)

                // An index past the end yields a null unit instead of an out-of-range read.
                val currentSentenceUnit =
                    if (currentIndex < sentenceUnits.size) sentenceUnits[currentIndex] else null
                progressListener?.invoke(status, overallProgress, currentSentenceUnit)
            }
        } catch (e: IllegalStateException) {
            Log.e(logTag, "Error updating progress: MediaPlayer in invalid state.", e)
        } catch (e: Exception) {
            Log.e(logTag, "Generic error updating progress.", e)
        }
    }

    /**
     * Treats every sentence as an equal share of the session, whatever its audio length. With 4
     * units, currentIndex 2 and half the file played: 2 × 0.25 + 0.5 × 0.25 = 0.625. The clamp
     * keeps an index past the end from reporting above 1.
     */
    private fun computeOverallProgress(progressInCurrentFile: Double): Double {
        if (sentenceUnits.isEmpty()) return 0.0

        val totalSentences = sentenceUnits.size
        val progressPerSentence = 1.0 / totalSentences

        val progressFromCompletedFiles = currentIndex * progressPerSentence
        val progressWithinCurrentFile = progressInCurrentFile * progressPerSentence

        var overallProgress = progressFromCompletedFiles + progressWithinCurrentFile
        overallProgress = overallProgress.coerceIn(0.0, 1.0)

        return overallProgress
    }

    /**
     * Replacing the listener also releases the current MediaPlayer without changing status or
     * currentIndex; if status is PAUSED, a later resume finds no player and reloads the file at
     * currentIndex.
     */
    fun setProgressListener(callback: (TTSStatus, Double, TTSSentenceUnit?) -> Unit) {
        this.progressListener = callback
        releasePlayer()
    }

    /**
     * Acts only when status is PLAYING and the player really is playing; removing the ticker keeps
     * progress frozen while paused.
     */
    fun pause() {
        if (status == TTSStatus.PLAYING) {
            if (mediaPlayer?.isPlaying == true) {
                try {
                    mediaPlayer?.pause()
                    updateStatus(TTSStatus.PAUSED)
                    handler.removeCallbacks(progressTicker)
                    Log.d(logTag, "Playback paused at index $currentIndex")
                } catch (e: IllegalStateException) {
                    Log.e(logTag, "Error pausing MediaPlayer", e)
                }
            }
        }
    }

    fun startPlayback(
        files: ConcurrentLinkedQueue<String>,
        units: List<TTSSentenceUnit>,
        startProgress: Float = 0f,
    ) {
        // Stored before stop() runs, and stop() does not reset these two fields, so the new offset
        // survives it.
        this.startProgress = startProgress
        this.seekOnPrepare = startProgress > 0f

        // With no units, the previous session is stopped and COMPLETED is reported.
        if (units.isEmpty()) {
            Log.d(logTag, "playAudioFiles called with empty units list. Setting status to COMPLETED.")
            stop()
            // The listener gets IDLE from stop() and then COMPLETED with progress 1 and a null
            // unit.
            updateStatus(TTSStatus.COMPLETED)
            return
        }

        // Clears the previous session's player, pending callbacks and queue before the new inputs
        // are taken.
        stop()

        // The caller's queue is kept by reference, so paths the caller appends later become
        // visible to playFileAt, and a later stop() clears that same queue.
        this.audioFiles = files
        this.sentenceUnits = units

        // Finds the first sentence whose share contains startProgress. With 4 units and 0.6, the
        // shares end at 0.25, 0.5 and 0.75, so index 2 is chosen. A value of 1 or more never
        // breaks the loop and falls to the last index.
        if (this.startProgress > 0f && units.isNotEmpty()) {
            val progressPerSentence = 1.0f / units.size
            var targetIndex = 0
            var accumulatedProgress = 0.0f
            for (i in units.indices) {
                if (this.startProgress < accumulatedProgress + progressPerSentence) {
                    targetIndex = i
                    break
                }
                accumulatedProgress += progressPerSentence
                if (i == units.size - 1) targetIndex = i
            }
            currentIndex = targetIndex
            Log.d(logTag, "Starting playback from progress ${this.startProgress}, targetIndex: $currentIndex")
        } else {
            currentIndex = 0
            Log.d(logTag, "Starting playback from beginning.")
        }

        Log.d(logTag, "Total expected sentences: ${units.size}. Initial audio files in queue: ${files.size}. Starting at index: $currentIndex" )
        playFileAt(currentIndex)
    }

    /**
     * Ends the session once the index passes the last unit. Otherwise it loads the paired file, or
     * schedules another attempt after retryDelayMs if the path or the file is not there yet.
     */
    private fun playFileAt(playIndex: Int) {
        // Returns without effect once stop() has emptied the units and set IDLE.
        if (sentenceUnits.isEmpty() && status == TTSStatus.IDLE) {
            Log.d(logTag, "Playback stopped or sentenceUnits empty, aborting playFileAtIndex for index $playIndex")
            return
        }

        if (playIndex >= sentenceUnits.size) {
            Log.d(logTag, "All expected sentence units processed. Index: $playIndex. Total Units: ${sentenceUnits.size}")
            updateStatus(TTSStatus.COMPLETED)
            return
        }

        // Takes a snapshot so positional indexing stays stable while paths are appended; the path
        // at position playIndex belongs to unit playIndex.
        val availableFilesList = audioFiles.toList()

        if (playIndex < availableFilesList.size) {
            val filePath = availableFilesList[playIndex]
            val file = File(filePath)

            // A listed path whose file is not on disk yet is polled again every retryDelayMs.
            if (!file.exists()) {
                Log.w(logTag, "File for index $playIndex not found on disk: $filePath. Waiting and retrying...")
                handler.postDelayed({
                    retryPlayFile(playIndex)
                }, retryDelayMs)
                return
            }

            Log.d(logTag, "File for playIndex $playIndex,paragraphIndex: ${sentenceUnits[playIndex].paragraphIndex},index: ${sentenceUnits[playIndex].index}, text: ${sentenceUnits[playIndex].text}. Attempting to play.")

            try {
                // Only one MediaPlayer exists at a time; the old one is torn down before the next
                // is built.
                releasePlayer()

                mediaPlayer = MediaPlayer().apply {
                    setDataSource(filePath)
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                    )

                    // Each listener captures playIndex, so a callback knows which file it belongs
                    // to even after currentIndex moves on.
                    setOnPreparedListener { mp -> this@TtsPlayer.onPrepared(playIndex, mp) }
                    setOnCompletionListener { mp -> this@TtsPlayer.onCompletion(playIndex, mp) }
                    setOnErrorListener { mp, what, extra -> this@TtsPlayer.onError(playIndex, filePath, mp, what, extra) }

                    // Prepares in the background; playback begins in onPrepared.
                    prepareAsync()
                }

            } catch (e: Exception) {
                Log.e(logTag, "Exception setting up MediaPlayer for index $playIndex ($filePath)", e)
                // A file that cannot be set up is skipped: currentIndex advances and the next file
                // is tried straight away.
                playFileAt(++currentIndex)
            }

        } else {
            Log.d(logTag, "Waiting for audio file for sentence index $playIndex to be generated. Available files: ${availableFilesList.size}, Expected total: ${sentenceUnits.size}")

            // Polling ends once status is COMPLETED; stop() drops pending retries.
            if (status == TTSStatus.COMPLETED) {
                Log.d(logTag, "Not retrying for index $playIndex as status is $status")
                return
            }

            handler.postDelayed({
                retryWaitFile(playIndex)
            }, retryDelayMs)
        }
    }

    /**
     * Applies the pending start offset once, then starts playback, reports PLAYING and restarts
     * the ticker.
     */
    private fun onPrepared(
        playIndex: Int,
        mp: MediaPlayer,
    ) {
        Log.d(logTag, "MediaPlayer prepared for index $playIndex.")

        if (seekOnPrepare) {
            if (playIndex == currentIndex && sentenceUnits.isNotEmpty()) {
                val totalSentences = sentenceUnits.size
                if (totalSentences > 0) {
                    // With 4 units, index 2 and startProgress 0.6: 0.6 − 0.5 = 0.1 and 0.1 / 0.25
                    // = 0.4, so a 10000 ms file seeks to 4000 ms. A start of 1.0 on the last unit
                    // gives a ratio of 1, so seekToMs equals the duration and no seek happens.
                    val sentenceProgressQuota = 1.0f / totalSentences
                    val progressStartOfCurrentSentence = currentIndex * sentenceProgressQuota
                    var progressRelativeToStartOfCurrentSentence =
                        startProgress - progressStartOfCurrentSentence
                    val seekRatioInFile =
                        progressRelativeToStartOfCurrentSentence / sentenceProgressQuota
                    val seekToMs =
                        (mp.duration * seekRatioInFile).toInt()

                    if (seekToMs > 0 && seekToMs < mp.duration) {
                        Log.d(logTag, "Seeking to ${seekToMs}ms for index $playIndex (currentIndex: $currentIndex) due to initialProgress $startProgress. seekRatioInFile: $seekRatioInFile")
                        mp.seekTo(seekToMs)
                    } else if (seekToMs >= mp.duration) {
                        Log.d(
                            logTag,
                            "Calculated seekToMs (${seekToMs}) for index $playIndex is beyond or at file duration (${mp.duration}). Will play from beginning of next file if applicable."
                        )
                    } else {
                        Log.d(logTag, "Calculated seekToMs (${seekToMs}) for index $playIndex is not positive. Playing from beginning of current file.")
                    }
                }
                // Cleared only when the prepared file is the one at currentIndex.
                seekOnPrepare = false
            }
        }

        mp.start()
        updateStatus(TTSStatus.PLAYING)
        // Removing first keeps a single ticker chain when PLAYING is entered again.
        handler.removeCallbacks(progressTicker)
        handler.post(progressTicker)
    }

    private fun onCompletion(
        playIndex: Int,
        mp: MediaPlayer,
    ) {
        Log.d(logTag, "File at index $playIndex completed. Moving to next index.")
        // currentIndex moves on before the paused check, so a resume after this point loads the
        // next file.
        currentIndex++

        if (status == TTSStatus.PAUSED) {
            Log.d(logTag, "Playback is paused, not auto-playing next file at index $currentIndex")
            return
        }

        playFileAt(currentIndex)
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener; playback stays at this index with status ERROR.
     */
    private fun onError(
        playIndex: Int,
        filePath: String,
        mp: MediaPlayer,
        what: Int,
        extra: Int,
    ): Boolean {
        Log.e(logTag, "MediaPlayer error for index $playIndex ($filePath). What: $what, Extra: $extra.")
        updateStatus(TTSStatus.ERROR)
        return true
    }

    /**
     * Both retry paths simply re-enter playFileAt with the same index.
     */
    private fun retryPlayFile(index: Int) {
        playFileAt(index)
    }

    private fun retryWaitFile(index: Int) {
        playFileAt(index)
    }

    /**
     * Public teardown; it does the same as stop().
     */
    fun release() {
        Log.d(logTag, "Release called.")
        stop()
    }

    /**
     * Clears the field before teardown so later ticks and callbacks see no player. Stop, reset and
     * release are each guarded separately, so a failure in one does not skip the release.
     */
    private fun releasePlayer() {
        val player = mediaPlayer ?: return

        mediaPlayer = null

        try {
            try {
                if (player.isPlaying == true) {
                    player.stop()
                }
            } catch (e: IllegalStateException) {
                Log.w(logTag, "MediaPlayer in invalid state when stopping", e)
            }

            try {
                player.reset()
            } catch (e: IllegalStateException) {
                Log.w(logTag, "MediaPlayer in invalid state when resetting", e)
            }

            try {
                player.release()
            } catch (e: Exception) {
                Log.e(logTag, "Error releasing MediaPlayer", e)
            }
        } catch (e: Exception) {
            Log.e(logTag, "Exception while releasing MediaPlayer", e)
        }
    }

    /**
     * Acts only from PAUSED. If the paused player still has audio left, it continues. If the file
     * ended during the pause (position at duration, or no valid duration), or the player is
     * missing or in a bad state, the file at currentIndex is loaded afresh; after onCompletion
     * that is already the next file.
     */
    fun resume() {
        if (status == TTSStatus.PAUSED) {
            val player = mediaPlayer
            if (player != null) {
                try {
                    val position = player.currentPosition
                    val duration = player.duration

                    if (duration > 0 && position < duration) {
                        player.start()
                        updateStatus(TTSStatus.PLAYING)
                        handler.post(progressTicker)
                        Log.d(logTag, "Playback resumed at index $currentIndex")
                    } else {
                        Log.d(logTag, "Current file completed during pause, playing next file at index $currentIndex")
                        playFileAt(currentIndex)
                    }
                } catch (e: IllegalStateException) {
                    Log.e(logTag, "Error resuming MediaPlayer, trying to play next file", e)
                    playFileAt(currentIndex)
                }
            } else {
                Log.d(logTag, "MediaPlayer is null during resume, playing file at index $currentIndex")
                playFileAt(currentIndex)
            }
        }
    }

    /**
     * Notifies only on a real change, except that PLAYING is always sent so each newly started
     * file is announced.
     */
    private fun updateStatus(status: TTSStatus) {
        if (this.status != status || status == TTSStatus.PLAYING) {
            this.status = status
            Log.d(logTag, "Status changed to: $status for index $currentIndex")
            // For COMPLETED past the end, the last unit is reported so the listener still gets the
            // final sentence; an emptied list gives null.
            val currentUnit =
                if (currentIndex < sentenceUnits.size) sentenceUnits[currentIndex] else if (status == TTSStatus.COMPLETED && sentenceUnits.isNotEmpty()) sentenceUnits.last() else null

            // COMPLETED and IDLE use fixed values of 1 and 0. Other states use the live position
            // only while the player is playing, and otherwise the start of the current sentence.
            val overallProgress = when (status) {
                TTSStatus.COMPLETED -> 1.0
                TTSStatus.IDLE -> 0.0
                else -> {
                    val progressInCurrentFile = if (mediaPlayer?.isPlaying == true && (mediaPlayer?.duration
                            ?: 0) > 0) {
                        (mediaPlayer?.currentPosition?.toDouble()
                            ?: 0.0) / (mediaPlayer?.duration?.toDouble() ?: 1.0)
                    } else {
                        0.0
                    }
                    computeOverallProgress(progressInCurrentFile)
                }
            }
            progressListener?.invoke(status, overallProgress, currentUnit)

            // Terminal states stop the ticker here; pause() removes it itself.
            if (status == TTSStatus.COMPLETED || status == TTSStatus.IDLE || status == TTSStatus.ERROR) {
                handler.removeCallbacks(progressTicker)
            }
        }
    }

    fun stop() {
        Log.d(logTag, "Stop called. Releasing media player and clearing queues/handlers.")
        releasePlayer()
        // Drops the ticker and every pending retry, which ends any file polling.
        handler.removeCallbacksAndMessages(null)

        currentIndex = 0
        // Clears the queue object last handed to startPlayback.
        audioFiles.clear()
        sentenceUnits = emptyList()
        // Units are already empty here, so the IDLE update carries a null unit and progress 0.
        updateStatus(TTSStatus.IDLE)
    }
}
