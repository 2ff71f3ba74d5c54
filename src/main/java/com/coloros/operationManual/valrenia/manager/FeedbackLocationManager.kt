/*
 * Asks for location permission and, once it is granted, subscribes a caller-supplied
 * LocationListener to location updates. requestLocationPermission is the entry point. A grant
 * starts updates. A denial that is not forbidden shows a dialog offering the settings screen. A
 * forbidden denial reports onProviderDisabled with an empty provider name. The listener in use is
 * kept so that stopLocationUpdates can unregister it, and that should be called once updates are
 * no longer wanted.
 */
package com.coloros.operationManual.valrenia.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Criteria
import android.location.LocationListener
import android.location.LocationManager
import com.coloros.operationManual.valrenia.utils.LogUtils
import app.dialog.AlertDialogBuilder
import app.permission.PermissionCallback
import app.permission.PermissionsUtil
import app.res.ids.StringIds

/**
 * Feedback Location Manager
 */
class FeedbackLocationManager(context: Context?) {
    /**
     * This is null when context is null or the service is not a LocationManager, and every later
     * location call then does nothing.
     */
    private var locationManager: LocationManager? = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    private var locationListener: LocationListener? = null

    fun stopLocationUpdates() {
        if (locationListener != null) {
            // The field is cleared after removal, so a second stop call is a no-op.
            locationManager?.removeUpdates(locationListener!!)
            locationListener = null
        }
    }

    fun requestLocationPermission(
            activity: Activity,
            callback: LocationListener
    ) {
        PermissionsUtil.requestLocationPermissions(
                activity,
                object : PermissionCallback {
                    override fun onResult(
                            permissionList: MutableList<String>?,
                            status: Boolean,
                            isForbidden: Boolean
                    ) {
                        if (status) {
                            startLocationUpdates(callback)
                        } else {
                            if (!isForbidden) {
                                showSettingsDialog(activity, callback)
                            } else {
                                callback.onProviderDisabled("")
                            }
                        }
                    }
                }
        )
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates(locationListener: LocationListener) {
        // Picks the best enabled provider for fine accuracy at low power, with no altitude,
        // bearing or cost; if none matches or the lookup throws, the network provider is used
        // below.
        val providerName: String? = try {
            locationManager?.let {
                val criteria = Criteria().apply {
                    accuracy = Criteria.ACCURACY_FINE
                    isAltitudeRequired = false
                    isBearingRequired = false
                    powerRequirement = Criteria.POWER_LOW
                    isCostAllowed = false
                }
                it.getBestProvider(criteria, true)
            }
        } catch (e: Throwable) {
            LogUtils.error(FEEDBACK_DETAIL_TAG, "getBestProvider():Exception ${e.message}")
            null
        }
        try {
            // Stored before the request, so stopLocationUpdates can still remove it even if the
            // request throws and is only logged.
            this.locationListener = locationListener
            LogUtils.info(FEEDBACK_DETAIL_TAG, "requestLocationChange():obtain provider :$providerName")
            // Asks for updates with a minimum interval of 1000 ms and a minimum distance of 100 m
            // between them.
            locationManager?.requestLocationUpdates(
                    providerName ?: LocationManager.NETWORK_PROVIDER,
                    LOCATION_PERIOD_TIME,
                    LOCATION_UPDATE_DISTANCE.toFloat(),
                    locationListener
            )
        } catch (e: Throwable) {
            LogUtils.error(FEEDBACK_DETAIL_TAG, "requestLocationChange():Exception ${e.message}")
        }
    }

    private fun showSettingsDialog(
            activity: Activity,
            locationListener: LocationListener
    ) {
        val builder = AlertDialogBuilder(activity).apply {
            setTitle(StringIds.locationPermissionTitle)
            // Cancel reports the same empty-name onProviderDisabled as a forbidden denial, so the
            // caller sees a single failure path.
            setNegativeButton(StringIds.locationPermissionCancel) { dialog, _ ->
                locationListener.onProviderDisabled("")
                dialog.dismiss()
            }
            // Only opens the permission settings screen; this button sends nothing to the
            // listener.
            setPositiveButton(StringIds.locationPermissionSettings) { _, _ ->
                PermissionsUtil.navigateToLocationPermissions(activity)
            }
        }
        builder?.show()
    }

    companion object {
        private const val FEEDBACK_DETAIL_TAG = "FBLocationManager"
        private const val LOCATION_PERIOD_TIME = 1000L
        private const val LOCATION_UPDATE_DISTANCE = 100
    }
}
