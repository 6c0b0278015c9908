/*
 * Wraps the location permission prompt and the refusal message. requestPermission only starts the
 * system prompt; the activity's result handler decides what follows and can call
 * showPermissionDenied when access is refused.
 */
package location

import android.Manifest
import android.app.Activity
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.cyrafen.rusap.R

object PermissionHelper {

    /**
     * Asks for the fine location (with the coarse one, which Android 12+ requires alongside it).
     * The answer arrives in the activity's onRequestPermissionsResult with this request code;
     * grantResults[0] is the fine location.
     */
    fun requestPermission(activity: Activity, requestCode: Int) {
        // grantResults follows the order of this array, which is why index 0 is the fine location.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            requestCode
        )
    }

    /**
     * Tells the user that a permission was refused.
     */
    fun showPermissionDenied(activity: Activity) {
        Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_LONG).show()
    }
}
