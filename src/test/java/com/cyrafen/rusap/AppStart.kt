/*
 * A JUnit entry point that runs the app from a script. It points the app at a freshly started
 * backend stub and starts the launcher activity through AppDriver. It then maps each script line
 * to one driver call and prints the outcome and the current screen. Config fixes Russian resources
 * at 360x640 dp and hdpi, a 540x960 px window, and native graphics mode lets the screenshots hold
 * real pixels.
 */
package com.cyrafen.rusap

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import backend.BackendStub
import mindbox.MindboxService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start under Robolectric, its host here (see README): boots the real MyApplication from the
 * manifest, starts the backend stand-in on this machine, launches the launcher activity and runs the script
 * named by -Dscript=FILE, one step a line. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ru-w360dp-h640dp-hdpi")
class AppStart {

    @Test
    fun run() {
        val script = File(System.getProperty("script") ?: error("give the script with -Dscript=FILE"))
        System.setProperty("rusap.backend.url", BackendStub.start(0))
        val app = RuntimeEnvironment.getApplication()
        val driver = AppDriver()
        driver.start(Class.forName(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
            .asSubclass(Activity::class.java))
        println("started: ${driver.activity.javaClass.simpleName}")
        // Lines are trimmed, and blank lines and lines starting with # are skipped.
        for (line in script.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val words = line.split(" ")
            // words splits on single spaces, and arg is everything after the first space. For
            // "type code 1 2", words[1] is "code" and the typed text is "1 2", with its space
            // kept.
            val arg = line.substringAfter(" ", "")
            // A failing step is reported in its output line and the script goes on.
            val done = try {
                when (words[0]) {
                    "start" -> {
                        val intent = Intent()
                        // Extras are the key=value words after the name, all put as strings. A
                        // name without a dot is looked up in the ui.activities package, so "start
                        // InfoActivity id=5" starts InfoActivity with extra id set to "5".
                        words.drop(2).forEach { intent.putExtra(it.substringBefore("="), it.substringAfter("=")) }
                        val name = words.getOrNull(1) ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
                        driver.start(Class.forName(if ('.' in name) name else "com.cyrafen.rusap.ui.activities.$name")
                            .asSubclass(Activity::class.java), intent)
                        "started"
                    }
                    "type" -> {
                        // {sms} is replaced by the last SMS code MindboxService holds, or removed
                        // when there is none.
                        driver.type(words[1], arg.substringAfter(" ").replace("{sms}", MindboxService.lastSmsCode.orEmpty()))
                        "typed into ${words[1]}"
                    }
                    "click" -> if (driver.click(arg)) "clicked $arg" else "$arg is disabled, nothing done"
                    "tap" -> { driver.tap(words[1].toFloat(), words[2].toFloat()); "tapped at ${words[1]} ${words[2]}" }
                    "scroll" -> { driver.scroll(arg); "scrolled $arg to its end" }
                    "back" -> { driver.back(); "back" }
                    "wait" -> { driver.settle(arg.toLong()); "waited $arg ms" }
                    "shot" -> { shot(driver, File(arg)); "screenshot $arg" }
                    "dump" -> {
                        println("  activity: ${driver.activity.javaClass.simpleName}" +
                            (driver.dialog()?.let { ", dialog: ${it.javaClass.simpleName}" } ?: ""))
                        driver.texts().forEach { println("  $it") }
                        "dumped"
                    }
                    else -> "unknown step"
                }
            } catch (e: Exception) {
                "failed: $e"
            }
            println("$line -> $done; now on ${driver.activity.javaClass.simpleName}")
        }
    }

    private fun shot(driver: AppDriver, file: File) {
        val root = driver.activity.window.decorView
        // The activity's window is drawn first, then the dialog's window on top, centred the way
        // tap assumes.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        driver.dialog()?.window?.decorView?.let {
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        // Missing parent folders are created before the PNG is written.
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
