package com.brirevik.android.app.ui.page.audio

/**
 * Action for the Player component.
 */
sealed class PlayerAction {
    /**
     * Sealed, so a when over PlayerAction can be exhaustive without an else branch. Actions
     * without a payload are objects, one shared instance each.
     */
    data class InitPlayer(val playbackProgress: Double) : PlayerAction()
    object ResumePlayback : PlayerAction()
    object PausePlayback : PlayerAction()
    object MutePlayback : PlayerAction()
    data class SkipChapter(val bookId: String, val chapterNum: Int) : PlayerAction()
    data class PreviousChapter(val bookId: String) : PlayerAction()
    data class NextChapter(val bookId: String) : PlayerAction()
    data class UpdateProgress(val playbackProgress: Double) : PlayerAction()
    data class SetSpeed(val speed: Float) : PlayerAction()
    object ClosePlayer : PlayerAction()
    object ReleasePlayer : PlayerAction()
    object StopPlayback : PlayerAction()
    data class Play(val bookId: String, val chapterNum: Int) : PlayerAction()
    /** Skip ahead a step in the chapter (the service's fast-forward button). */
    object FastForward : PlayerAction()
    /** Step back in the chapter (the rewind button). */
    object Rewind : PlayerAction()
    /** Speak on from the position the player holds (seek bar, new voice). */
    object SeekTo : PlayerAction()
}
