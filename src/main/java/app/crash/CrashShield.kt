package app.crash

import androidx.annotation.Keep
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import app.crash.report.CrashReporter
import com.facebook.internal.instrument.InstrumentData
import com.facebook.x_2
import java.util.Collections
import java.util.WeakHashMap

/** A Crash Reporting Shield for Facebook's SDKs. */
object CrashShield {
    private var enabled = false
    /**
     * Weak keys let recorded objects be collected. Membership follows their equals and hashCode.
     */
    private val observedObjects =
        Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    /**
     * Enables reporting crashes thrown while executing methods on a specific object.
     *
     * @param e the throwable to log
     * @param o the object thrown while executing methods upon
     */
    @Keep
    fun reportCrash(e: Throwable?, o: Any) {
        // While disabled, the object is not recorded and nothing is reported or rethrown.
        if (!enabled) {
            return
        }
        // The object is recorded before the x_2.s() check, so it counts as observed even when
        // reporting is skipped.
        observedObjects.add(o)
        if (x_2.s()) {
            CrashReporter.report(e)
            InstrumentData.a_2.b(e, InstrumentData.Type.CrashShield).g()

        }

        // Rethrows on the main thread only when testing
        rethrowOnMainThread(e)
    }

    /**
     * Determines if a specific object has crashed and thus, should no longer be allowed any
     * method to execute.
     *
     * @param o the object associated with a crash during method execution
     * @return true if the object is retained by CrashShield
     */
    @Keep
    fun isObserved(o: Any): Boolean {
        return observedObjects.contains(o)
    }

    /** Instructs CrashShield to capture object's crashes for the lifetime of this application.  */
    @Keep
    fun enable() {
        enabled = true
    }

    /**
     * Instructs CrashShield to capture object's crashes.
     *
     * @param o the object being captured by CrashShield.
     */

    @Keep
    @Suppress("UNUSED_PARAMETER")
    fun retain(o: Any?) {
        // Deliberately empty
    }

    /** Forces CrashShield to clear observed crash objects.  */
    @Keep
    fun reset() {
        // The enabled flag is left as it is.
        clearObserved()
    }

    /** Forces CrashShield to clear observed crash objects.  */
    @Keep
    fun clearObserved() {
        observedObjects.clear()
    }

    @Keep
    @VisibleForTesting
    fun disable() {
        // Objects recorded earlier stay observed until clearObserved runs.
        enabled = false
    }

    /**
     * For test purpose only: marks that tests should rethrow exception on main thread
     *
     * @return a boolean indicates if this is in testing
     */
    @Keep
    @VisibleForTesting
    fun shouldThrowInTests(): Boolean {
        return false
    }

    /**
     * For test purpose only: route a Throwable to the main thread
     *
     * @param throwable a Throwable to be sent to main thread
     */
    @Keep
    @VisibleForTesting
    fun rethrowOnMainThread(throwable: Throwable?) {
        // Nothing is posted unless this returns true. The wrapped throwable then surfaces on the
        // main thread.
        if (shouldThrowInTests()) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                @CrashThrower
                override fun run() {
                    throw RuntimeException(throwable)
                }
            })
        }
    }
}
