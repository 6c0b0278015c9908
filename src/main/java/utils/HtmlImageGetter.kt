/*
 * Supplies drawables for Html.fromHtml. Each call returns an empty holder at once and starts a
 * background load. On the main thread, the loaded bitmap is scaled and put into the holder, and
 * the text is set again so the layout makes room for it.
 */
package utils

import android.app.Activity
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

/**
 * Resolves the <img> tags of an HTML text shown in [textView]: each image starts empty and is
 * drawn once it has loaded, scaled down to the view's width when it is wider.
 */
class HtmlImageGetter(private val activity: Activity, private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val holder = ImageHolder()
        if (source.isNullOrBlank()) return holder
        loadBitmapAsync(source) { bitmap ->
            if (bitmap == null || activity.isFinishing) return@loadBitmapAsync
            val image = BitmapDrawable(activity.resources, bitmap)
            val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
            var width = image.intrinsicWidth
            var height = image.intrinsicHeight
            // Scales only when the view has a positive content width that is narrower than the
            // image. With a 400 px view and 20 px padding on each side, a 720x480 image becomes
            // 360x240. A view that has not been laid out yet keeps the image's intrinsic size.
            if (maxWidth in 1 until width) {
                height = height * maxWidth / width
                width = maxWidth
            }
            image.setBounds(0, 0, width, height)
            holder.image = image
            holder.setBounds(0, 0, width, height)
            // Setting the text again lays it out with the new image size.
            textView.text = textView.text
        }
        return holder
    }

    /** Stands in the text until its image arrives. */
    private class ImageHolder : BitmapDrawable() {
        var image: Drawable? = null

        override fun draw(canvas: Canvas) {
            image?.draw(canvas)
        }
    }
}
