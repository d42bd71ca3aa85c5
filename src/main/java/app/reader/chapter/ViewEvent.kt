package app.reader.chapter

/**
 * A request from the short reader's view model to its screen: next or previous page (1, 2), the
 * menu (3), the previous chapter (6), the contents (7), a reload (11), an error (20, 21) and so on.
 */
data class ViewEvent(val type: Int, val data: Any? = null)
