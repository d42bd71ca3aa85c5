package element

/**
 * A view in the reader's layers that redraws itself from the current page when asked.
 */
interface Refreshable {
    fun refresh()
}
