/*
 * Loads images off the main thread. fetchBitmap does the blocking HTTP read and the decode.
 * loadBitmapAsync runs it on a shared pool of two threads and posts the result to the main looper.
 * loadImage binds that result to an ImageView and uses a view tag to drop stale results.
 */
package utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.cyrafen.rusap.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private val imageExecutor: ExecutorService = Executors.newFixedThreadPool(2)
private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Downloads and decodes an image. Blocking: call it off the main thread. Null on any failure.
 */
internal fun fetchBitmap(url: String): Bitmap? {
    return try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        try {
            // Any status but 200, an image that cannot be decoded (decodeStream gives null) or a
            // thrown exception yields null, and the connection is released in every case.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) null
            else connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Loads [url] in the background and calls [onResult] on the main thread with the bitmap, or null.
 */
internal fun loadBitmapAsync(url: String, onResult: (Bitmap?) -> Unit) {
    imageExecutor.execute {
        val bitmap = fetchBitmap(url)
        mainHandler.post { onResult(bitmap) }
    }
}

/**
 * Shows the placeholder, then the image from [url] once it is loaded off the main thread. An empty
 * url or a failed load keeps the placeholder. A later call on the same view wins over an earlier one.
 */
fun ImageView.loadImage(url: String?, placeholder: Int) {
    setImageResource(placeholder)
    setTag(R.id.image_url_tag, url)
    if (url.isNullOrBlank()) return
    loadBitmapAsync(url) { bitmap ->
        if (getTag(R.id.image_url_tag) != url) return@loadBitmapAsync
        if (bitmap != null) setImageBitmap(bitmap) else setImageResource(placeholder)
    }
}
