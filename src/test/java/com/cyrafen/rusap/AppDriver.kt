/*
 * Emulates the activity manager for Robolectric. It keeps a stack of ActivityControllers whose top
 * is the current screen, adds to it from the intents the app starts, and trims it when screens
 * finish. settle is the heartbeat: it waits for the data manager's executor to drain, advances the
 * main looper, then lets follow apply started and finished activities. The find, click, tap, type,
 * scroll and texts helpers act on the current screen and its open dialog, and each settles
 * afterwards so the next step sees the effect.
 */
package com.cyrafen.rusap

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import data.AppStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Drives the app the way the platform would under Robolectric: starts the activities that the app asks for,
 * keeps their back stack, hands results back, and lets the main looper and background work run.
 * Used by the tests and by the start runner (AppStart).
 */
class AppDriver {
    /**
     * requestCode is -1 for a plain start; 0 or more means the caller waits for a result.
     */
    private class Entry(val controller: ActivityController<out Activity>, val requestCode: Int)

    private val stack = ArrayList<Entry>()
    /**
     * The top of the stack; throws when the stack is empty.
     */
    val activity: Activity get() = stack.last().controller.get()

    /** Starts an activity as the user or the launcher would, then follows what it starts. */
    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T {
        intent.setClass(RuntimeEnvironment.getApplication(), cls)
        launch(intent, -1)
        settle(0)
        /**
         * Returns the lowest stack entry of that class, which need not be the top if it started
         * other screens. Throws if none is left after settling.
         */
        @Suppress("UNCHECKED_CAST")
        return stack.first { cls.isInstance(it.controller.get()) }.controller.get() as T
    }

    private fun launch(intent: Intent, requestCode: Int) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // CLEAR_TASK destroys every screen. CLEAR_TOP, when an instance of the class is on the
        // stack, destroys the screens above it and that instance too, so a fresh instance is
        // created on what remains.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && stack.any { cls.isInstance(it.controller.get()) }) {
            while (!cls.isInstance(activity)) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
            stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        }
        // Follows the lifecycle order of a device: the old top pauses, the new screen is created,
        // started and resumed, and only then is the old top stopped.
        stack.lastOrNull()?.controller?.pause()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack.lastOrNull()?.controller?.stop()
        stack.add(Entry(controller, requestCode))
    }

    /** Presses back on the open dialog, or else on the current screen. */
    fun back() {
        val dialog = dialog()
        if (dialog != null) dialog.onBackPressed() else activity.onBackPressed()
        settle(0)
    }

    /**
     * Advances the main looper by [ms] in small steps, each after the backend requests in flight are answered,
     * and after each step starts the activities asked for and drops the finished ones.
     */
    fun settle(ms: Long) {
        // A do-while, so settle(0) still makes one pass that runs due tasks without moving the
        // clock. settle(120) takes steps of 50, 50 and 20 ms.
        var left = ms
        do {
            val step = minOf(left, 50L)
            Thread.sleep(5)
            val deadline = System.currentTimeMillis() + 10000
            // Waits up to 10 s of real time for backend work, so its callbacks are posted before
            // the looper runs.
            while (backendBusy() && System.currentTimeMillis() < deadline) Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            follow()
            left -= step
        } while (left > 0)
    }

    /** Lets the app run until [done] holds, for at most [ms] of app time; tells whether it holds. */
    fun until(ms: Long = 10000, done: () -> Boolean): Boolean {
        var left = ms
        // done is checked before each 50 ms step. The default 10000 ms allows up to 200 settles,
        // and a non-positive ms only checks.
        while (!done() && left > 0) {
            settle(50)
            left -= 50
        }
        return done()
    }

    /** Whether the data manager still has backend requests in flight (its callbacks come after them). */
    private fun backendBusy(): Boolean {
        val executor = executor()
        return executor.activeCount > 0 || executor.queue.isNotEmpty()
    }

    /**
     * Ends the app's backend work as the end of its process would: the requests in flight finish and the data
     * manager takes no more, so that no reply of this test reaches the next one (Robolectric drops the replies
     * left on the main looper when the test ends).
     */
    fun finish() {
        // shutdown still runs the queued tasks but rejects new ones, and the wait is capped at 60
        // s.
        executor().apply { shutdown(); awaitTermination(60, TimeUnit.SECONDS) }
    }

    private fun executor(): ThreadPoolExecutor {
        // Reads AppStore's private executor field by reflection; renaming that field makes this
        // throw NoSuchFieldException.
        val field = AppStore::class.java.getDeclaredField("executor").apply { isAccessible = true }
        return field.get(AppStore.get()) as ThreadPoolExecutor
    }

    /**
     * Loops until there is neither a started intent nor a finishing top screen. It idles the
     * looper after each change so whatever the lifecycle callbacks post also runs.
     */
    private fun follow() {
        while (true) {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val next = app.nextStartedActivity
            if (next != null) {
                val caller = stack.lastOrNull()?.let { shadowOf(it.controller.get()) }
                // A start counts as for-result only if the top screen's next pending for-result
                // intent equals it by filterEquals. That record is then consumed so it is not
                // matched again.
                val forResult = caller?.peekNextStartedActivityForResult()?.takeIf { it.intent.filterEquals(next) }
                forResult?.let { caller.nextStartedActivityForResult }
                if (next.component == null) continue // another app's screen (browser, maps, dialer)
                launch(next, forResult?.requestCode ?: -1)
            } else if (stack.size > 0 && activity.isFinishing) {
                val done = stack.removeAt(stack.size - 1)
                done.controller.pause()
                // With nothing below, the finished screen is simply destroyed and following ends.
                val parent = stack.lastOrNull()?.controller ?: return done.controller.stop().destroy().let { }
                val shadow = shadowOf(done.controller.get())
                // The result reaches the parent before it restarts and resumes, as
                // onActivityResult does on a device.
                if (done.requestCode >= 0) {
                    shadowOf(parent.get()).callOnActivityResult(done.requestCode, shadow.resultCode, shadow.resultIntent)
                }
                parent.restart().start().resume()
                done.controller.stop().destroy()
            } else return
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The current screen's dialog that is showing, if any. */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && owner(it).let { o -> o == null || o === activity } }

    private fun owner(dialog: Dialog): Activity? {
        var context: Context? = dialog.ownerActivity ?: dialog.context
        // Unwraps context wrappers, such as themed contexts, until an Activity appears; returns
        // null when the chain ends without one.
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity
    }

    private fun roots(): List<View> = listOfNotNull(dialog()?.window?.decorView, activity.window.decorView)

    /** Finds a shown view by its id name, or by its visible text, in the open dialog first. */
    fun find(name: String): View? {
        // App ids are tried before framework ones, so a name like button1, the positive button of
        // an AlertDialog, also resolves.
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
            .takeIf { it != 0 } ?: activity.resources.getIdentifier(name, "id", "android")
        for (root in roots()) {
            // Within each root an id match wins over a text match, and a text match must equal the
            // whole text. Hidden views are never returned.
            if (id != 0) root.findViewById<View>(id)?.takeIf { it.isShown }?.let { return it }
            all(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == name }?.let { return it }
        }
        return null
    }

    /** Clicks the view (or its clickable parent) as a finger would: a disabled one takes nothing. Tells whether it was clicked. */
    fun click(name: String): Boolean {
        var view = find(name) ?: throw IllegalStateException("no view '$name' on ${activity.javaClass.simpleName}")
        // Climbs to the nearest clickable ancestor, the way a touch reaches it; with none, it
        // stops at the window's root view.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        if (!view.isEnabled) return false
        view.performClick()
        settle(0)
        return true
    }

    /** A touch (down, then up) at a point of the screen as AppStart's shot draws it: the open dialog, drawn centred, takes it. */
    fun tap(x: Float, y: Float) {
        val root = activity.window.decorView
        val target = dialog()?.window?.decorView ?: root
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Converts screenshot coordinates to the dialog's own by removing the centring offset.
            // With a 540x960 screen and a 480x300 dialog, (300, 400) becomes (270, 70). Without a
            // dialog the offset is zero.
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                x - (root.width - target.width) / 2f, y - (root.height - target.height) / 2f, 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            target.dispatchTouchEvent(event)
            event.recycle()
        }
        settle(0)
    }

    /** Scrolls a list to its end in an animated scroll, as a fling would, so that its scroll listeners run. */
    fun scroll(name: String) {
        val list = find(name) as? RecyclerView ?: throw IllegalStateException("no list '$name'")
        // Targets the last item and settles a full second so the animated scroll runs through.
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        settle(1000)
    }

    /**
     * Focuses the field first and then replaces its text in one setText, so text watchers see a
     * single change.
     */
    fun type(name: String, text: String) {
        val view = find(name) as? EditText ?: throw IllegalStateException("no field '$name'")
        view.requestFocus()
        view.setText(text)
        settle(0)
    }

    /** The shown texts with their view-id names, dialog first. */
    fun texts(): List<String> = roots().flatMap { root ->
        all(root).filter { it is TextView && it.isShown && it.text.isNotEmpty() }.map {
            // Views whose id has no resource entry, such as generated ids, are listed without a
            // name prefix.
            val name = if (it.id != View.NO_ID) runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() else null
            (if (name != null) "$name: " else "") + (it as TextView).text
        }
    }

    /**
     * Depth-first, parent before children, including hidden views; callers filter by isShown.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
}
