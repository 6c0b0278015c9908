/*
 * Supplies the fused location client for an activity and the settings for update requests; a
 * caller pairs the two when asking for location updates. The request asks for high accuracy with a
 * 10,000 ms interval and a 5,000 ms floor between delivered updates.
 */
package location

import android.app.Activity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * The fused location client and the request the sign-in screen uses to fill in the region.
 */
object LocationHelper {

    fun client(activity: Activity): FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(activity)

    /**
     * Precise updates every 10 s, at most one every 5 s.
     */
    fun request(): LocationRequest =
        LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L)
            .setMinUpdateIntervalMillis(5_000L)
            .build()
}
