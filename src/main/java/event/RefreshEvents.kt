package event

import androidx.lifecycle.MutableLiveData

/**
 * Asks the shelf list to redraw from the local books, e.g. after the shelf was edited.
 */
object RefreshEvents {
    @JvmField
    val refreshEvent = MutableLiveData<Boolean>()

    @JvmStatic
    fun post() {
        refreshEvent.postValue(true)
    }
}
