package event

import androidx.lifecycle.MutableLiveData

/**
 * Told when the books stored on this device change (BookshelfSync.notifyWidgetRefresh, after a
 * book is read, added or removed); the value is true for a removal. Screens that show the latest
 * book (the bookstore's continue-reading card) follow it.
 */
object BookUpdateEvent {
    @JvmField
    val bookUpdated = MutableLiveData<Boolean>()

    @JvmStatic
    fun post(isDelete: Boolean) {
        bookUpdated.postValue(isDelete)
    }
}
