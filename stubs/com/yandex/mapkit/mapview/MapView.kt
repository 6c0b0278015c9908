// Stand-in for the Yandex MapKit SDK (not served by any registry): the map view. It draws no map tiles;
// it shows each placemark as the picture of its view provider, placed by a plain projection around the
// camera target (256 px per 360 degrees at zoom 0, doubling per zoom step). Clicking a placemark's view
// is a tap on that placemark: its collection's tap listeners get the placemark and its point.
package com.yandex.mapkit.mapview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.PlacemarkMapObject
import kotlin.math.pow
import kotlin.math.roundToInt

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val map: Map = Map()

    private val markers = LinkedHashMap<PlacemarkMapObject, MarkerView>()

    var started = false
        private set

    init {
        map.onChanged = { sync() }
    }

    fun onStart() {
        started = true
    }

    fun onStop() {
        started = false
    }

    /** The view showing this placemark, null if it isn't shown. */
    fun viewOf(placemark: PlacemarkMapObject): View? = markers[placemark]

    /** The views of all placemarks, in the order they were added. */
    fun placemarkViews(): List<View> = markers.values.toList()

    private fun sync() {
        val placemarks = map.mapObjects.placemarks()
        markers.keys.filter { it !in placemarks }.forEach { removeView(markers.remove(it)) }
        for (placemark in placemarks) {
            val marker = markers.getOrPut(placemark) {
                MarkerView(context, placemark).also {
                    addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                }
            }
            marker.requestLayout()
            marker.invalidate()
        }
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val camera = map.cameraPosition ?: return
        val pixelsPerDegree = 256.0 * 2.0.pow(camera.zoom.toDouble()) / 360.0
        for (marker in markers.values) {
            val point = marker.placemark.geometry
            val x = width / 2 + ((point.longitude - camera.target.longitude) * pixelsPerDegree).roundToInt()
            // Latitude is scaled the same way as longitude here, while MapKit uses a Mercator
            // projection that stretches latitude away from the equator, so markers far north or
            // south of the target land in other places there.
            val y = height / 2 - ((point.latitude - camera.target.latitude) * pixelsPerDegree).roundToInt()
            val l = x - marker.measuredWidth / 2
            val t = y - marker.measuredHeight / 2
            marker.layout(l, t, l + marker.measuredWidth, t + marker.measuredHeight)
        }
    }

    /** Draws the placemark's provided view (measured at its own size) in its place. */
    private class MarkerView(context: Context, val placemark: PlacemarkMapObject) : View(context) {

        init {
            setOnClickListener {
                placemark.parent?.tap(placemark, placemark.geometry)
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val view = placemark.getView().view
            val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            view.measure(unspecified, unspecified)
            setMeasuredDimension(view.measuredWidth, view.measuredHeight)
        }

        override fun onDraw(canvas: Canvas) {
            val view = placemark.getView().view
            view.layout(0, 0, width, height)
            view.draw(canvas)
        }
    }
}
