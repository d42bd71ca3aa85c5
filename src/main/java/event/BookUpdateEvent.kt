package event

import androidx.lifecycle.MutableLiveData

/**
 * Told when a book on this device is added to or removed from the shelf; the value is true for a
 * removal. Screens that show the latest book (the bookstore's continue-reading card) follow it.
 */
object BookUpdateEvent {
    @JvmField
    val bookUpdated = MutableLiveData<Boolean>()

    @JvmStatic
    fun post(isDelete: Boolean) {
        bookUpdated.postValue(isDelete)
    }
}
