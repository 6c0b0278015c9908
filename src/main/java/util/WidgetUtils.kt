/*
 * Applies two display settings to a TextView. applyFont loads a typeface from the app's assets
 * once per path and reuses it from a shared map. applyDrawableSize resizes whichever set of
 * compound drawables the view uses. Both do nothing on empty or non-positive input.
 */
package util

import android.graphics.Typeface
import android.widget.TextView

/**
 * Helpers for the by.renvivia.widgets views: a font from the assets and a fixed size for the
 * compound drawables.
 */
object WidgetUtils {
    private val fonts = HashMap<String, Typeface>()

    /**
     * Sets the typeface from the asset at [font] (e.g. "fonts/Roboto-Regular.ttf"). Null, empty
     * or a missing asset leave the current font.
     */
    @JvmStatic
    fun applyFont(v: TextView, font: String?) {
        if (font.isNullOrEmpty()) return
        // A cached typeface skips the asset read, and a newly created one is stored under its
        // path. A failed load returns before anything is cached or set.
        val typeface = fonts[font] ?: try {
            Typeface.createFromAsset(v.context.assets, font).also { fonts[font] = it }
        } catch (e: RuntimeException) {
            return
        }
        v.typeface = typeface
    }

    /**
     * Gives every compound drawable of [v] the bounds [width] x [height] in px. A size of 0 keeps
     * the drawables' own sizes.
     */
    @JvmStatic
    fun applyDrawableSize(v: TextView, width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        val relative = v.compoundDrawablesRelative
        // Start or end drawables mean the relative set is in use; otherwise the absolute
        // left/top/right/bottom set is resized. The drawables are passed back in because the view
        // takes their bounds from that call.
        if (relative[0] != null || relative[2] != null) {
            relative.forEach { it?.setBounds(0, 0, width, height) }
            v.setCompoundDrawablesRelative(relative[0], relative[1], relative[2], relative[3])
        } else {
            val drawables = v.compoundDrawables
            drawables.forEach { it?.setBounds(0, 0, width, height) }
            v.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }
}
