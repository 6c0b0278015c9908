/*
 * Builder for starting another activity. from() wraps the calling activity, and each put or flag
 * method writes into one Intent and returns the same Navigator for chaining. start or
 * startForResult then sets the target class and launches. extras() reads what the current activity
 * was started with.
 */
package navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Starts the next screen from an activity. Every put goes straight into the Intent's extras, so
 * the started screen reads them from intent.extras.
 */
class Navigator private constructor(private val activity: Activity) {

    /**
     * One intent per Navigator; starting twice reuses it together with every earlier extra and
     * flag.
     */
    private val intent = Intent()

    fun putString(key: String, value: String?) = apply { intent.putExtra(key, value) }

    fun putBoolean(key: String, value: Boolean) = apply { intent.putExtra(key, value) }

    fun putInt(key: String, value: Int) = apply { intent.putExtra(key, value) }

    /**
     * These putExtra overloads only forward to the typed put methods.
     */
    fun putExtra(key: String, value: Serializable?) = putSerializable(key, value)

    fun putExtra(key: String, value: Parcelable?) = putParcelable(key, value)

    fun putExtra(key: String, value: Boolean) = putBoolean(key, value)

    fun putSerializable(key: String, value: Serializable?) = apply { intent.putExtra(key, value) }

    fun putParcelable(key: String, value: Parcelable?) = apply { intent.putExtra(key, value) }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK takes effect only together with newTask().
     */
    fun clearTask() = apply { intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) }

    fun newTask() = apply { intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

    fun clearTop() = apply { intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }

    fun start(screen: Class<out Activity>) {
        activity.startActivity(intent.setClass(activity, screen))
    }

    /**
     * The result comes back to the calling activity's onActivityResult with this request code.
     */
    fun startForResult(screen: Class<out Activity>, requestCode: Int) {
        activity.startActivityForResult(intent.setClass(activity, screen), requestCode)
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity) = Navigator(activity)

        /**
         * The extras the activity was started with, or null when it got none.
         */
        @JvmStatic
        fun extras(activity: Activity): Bundle? = activity.intent?.extras
    }
}
