/*
 * Wraps a lambda as a fused-location LocationCallback, so callers can pass a function where the
 * location API expects a callback object.
 */
package location

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

/**
 * A LocationCallback that hands every result to the given lambda.
 */
class LocationCallbackAdapter(private val onResult: (LocationResult) -> Unit) : LocationCallback() {

    /**
     * Only results are forwarded; availability changes are not overridden and so never reach the
     * lambda.
     */
    override fun onLocationResult(result: LocationResult) {
        onResult(result)
    }
}
