package app.ads

/**
 * One action the reader's view model asks the reader screen to carry out, by number (flip
 * cancelled, page settled, show the bottom bar, reload the table of contents, ...).
 */
class UiState(private val state: Int) {

    fun getState(): Int = state

    override fun equals(other: Any?): Boolean = other is UiState && other.state == state

    override fun hashCode(): Int = state

    override fun toString(): String = "UiState($state)"
}
