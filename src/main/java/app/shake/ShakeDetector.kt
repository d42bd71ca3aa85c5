/*
 * Turns accelerometer events into shake callbacks: each event's three axis values are divided by
 * standard gravity, combined into a magnitude, and compared with SHAKE_THRESHOLD_G. Register it
 * with a SensorManager and set a listener; with no listener set, events are ignored.
 */
package app.shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.crash.CrashGuard
import kotlin.math.sqrt

/**
 * Detects device shakes using the accelerometer.
 */
@CrashGuard
class ShakeDetector : SensorEventListener {

    interface OnShakeListener {
        fun onShake()
    }

    private var listener: OnShakeListener? = null

    fun setListener(listener: OnShakeListener?) {
        this.listener = listener
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        listener?.let { notifier ->
            val (fx, fy, fz) = event.values

            // G-force since SensorEvent.values are in m/s²
            val gX = (fx / SensorManager.GRAVITY_EARTH).toDouble()
            val gY = (fy / SensorManager.GRAVITY_EARTH).toDouble()
            val gZ = (fz / SensorManager.GRAVITY_EARTH).toDouble()

            // A device at rest reads about 1 g here, so the 2.3 threshold needs more than twice
            // gravity; for example values (0, 0, 9.81) give 1.0.
            val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)

            if (gForce > SHAKE_THRESHOLD_G) {
                notifier.onShake()
            }
        }
    }

    companion object {
        /** Minimum acceleration magnitude (in g) to trigger a shake. */
        const val SHAKE_THRESHOLD_G = 2.3
    }
}
