// Stand-in for the Yandex MapKit SDK (not served by any registry): the map behind a MapView. Camera moves
// are kept (cameraPosition, cameraMoves) and take effect at once.
package com.yandex.mapkit.map

import com.yandex.mapkit.Animation

class Map internal constructor() {

    val mapObjects: MapObjectCollection = MapObjectCollection(this, null)

    /** The camera after the last move, null before any. */
    var cameraPosition: CameraPosition? = null
        private set

    private val moves = ArrayList<CameraPosition>()
    private var rotateGestures = true

    /** Every camera move so far, oldest first. */
    val cameraMoves: List<CameraPosition>
        get() = moves.toList()

    internal var onChanged: (() -> Unit)? = null

    fun isRotateGesturesEnabled(): Boolean = rotateGestures

    fun setRotateGesturesEnabled(enabled: Boolean) {
        rotateGestures = enabled
    }

    fun move(position: CameraPosition, animation: Animation, callback: CameraCallback?) {
        cameraPosition = position
        moves.add(position)
        changed()
        // The callback runs before move returns and always gets true, while the SDK calls it when
        // the animation ends, with false if it was interrupted.
        callback?.onMoveFinished(true)
    }

    internal fun changed() {
        onChanged?.invoke()
    }

    fun interface CameraCallback {
        fun onMoveFinished(completed: Boolean)
    }
}
