package com.brirevik.android.app.ui.page.shorts

import com.brirevik.android.app.application.MyApp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * App-wide events the short reader listens to while it is open: whether the first chapter check
 * found a download, and directory updates of the book being read.
 */
class ShortDownloadEvents {
    val checkEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    val dirEvents = MutableSharedFlow<Any?>(extraBufferCapacity = 8)

    fun checkResult(): SharedFlow<Boolean> = checkEvents

    fun dirUpdates(): SharedFlow<Any?> = dirEvents
}

/**
 * Page events of the short reader: comment data of the page and the time spent on it.
 */
class ShortPageEvents {
    val commentEvents = MutableSharedFlow<Any?>(extraBufferCapacity = 8)
    val stayTimeEvents = MutableSharedFlow<Any?>(extraBufferCapacity = 8)

    fun comments(): SharedFlow<Any?> = commentEvents

    fun stayTimes(): SharedFlow<Any?> = stayTimeEvents
}

private val shortDownloadEvents = ShortDownloadEvents()
private val shortPageEvents = ShortPageEvents()

fun MyApp.downloadEvents(): ShortDownloadEvents = shortDownloadEvents

fun MyApp.pageEvents(): ShortPageEvents = shortPageEvents
