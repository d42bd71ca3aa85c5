package app.ads

/**
 * A one-off instruction from the reader's view model to the reader screen, by code: 1 flip
 * cancelled, 2 page settled, 3 show the bottom bar, 10 reload, 12 show the unlock dialog, 13 and 14
 * hide and show the banner, and so on (BookActivity.handleReaderAction).
 */
class UiState(private val state: Int) {

    fun getState(): Int = state

    override fun toString(): String = "UiState($state)"
}
