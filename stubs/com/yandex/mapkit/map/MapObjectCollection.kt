// Stand-in for the Yandex MapKit SDK (not served by any registry): a collection of map objects. A tap on
// one of its placemarks goes to its tap listeners, then to those of the collections holding it, until one
// handles it.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Point
import com.yandex.runtime.ui_view.ViewProvider

class MapObjectCollection internal constructor(map: Map, parent: MapObjectCollection?) : MapObject(map, parent) {

    private val children = ArrayList<MapObject>()
    private val tapListeners = ArrayList<MapObjectTapListener>()

    fun addCollection(): MapObjectCollection {
        val collection = MapObjectCollection(map, this)
        children.add(collection)
        return collection
    }

    fun addPlacemark(point: Point, view: ViewProvider): PlacemarkMapObject {
        val placemark = PlacemarkMapObject(map, this, point, view)
        children.add(placemark)
        map.changed()
        return placemark
    }

    /** Takes the object off the map. */
    fun remove(mapObject: MapObject) {
        children.remove(mapObject)
        map.changed()
    }

    /** Adds a tap listener (a listener already added is kept once). */
    fun addTapListener(listener: MapObjectTapListener) {
        // Listeners are held strongly here, while MapKit keeps tap listeners only by weak
        // reference, so there a listener the app stores nowhere else can be collected and stop
        // hearing taps.
        if (listener !in tapListeners) tapListeners.add(listener)
    }

    /** Every placemark in this collection and the ones inside it, in the order they were added. */
    fun placemarks(): List<PlacemarkMapObject> = children.flatMap {
        when (it) {
            is PlacemarkMapObject -> listOf(it)
            is MapObjectCollection -> it.placemarks()
            else -> emptyList()
        }
    }

    internal fun tap(mapObject: MapObject, point: Point): Boolean {
        for (listener in tapListeners.toList()) {
            if (listener.onMapObjectTap(mapObject, point)) return true
        }
        return parent?.tap(mapObject, point) ?: false
    }
}
