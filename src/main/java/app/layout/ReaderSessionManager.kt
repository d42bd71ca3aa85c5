package app.layout

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The reader screen now open, held weakly so that it can be reached while it lives and is let go
 * with it.
 */
class ReaderSessionManager private constructor() {

    private var current: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        current = WeakReference(activity)
    }

    fun current(): Activity? = current?.get()

    companion object {
        private val INSTANCE = ReaderSessionManager()

        @JvmStatic
        fun instance(): ReaderSessionManager = INSTANCE
    }
}
