package c6

import android.content.Context

/**
 * Device features the package manager reports.
 */
object DeviceUtils2 {
    /** Whether the device has the linear vibration motor that plays the strong haptic effects. */
    fun supportsStrongHaptic(context: Context): Boolean =
        context.packageManager.hasSystemFeature("oplus.software.vibrator_lmvibrator")
}
