// Stand-in for the Yandex MapKit SDK (not served by any registry): hears taps on a collection's objects;
// true means the tap was handled.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Point

fun interface MapObjectTapListener {
    fun onMapObjectTap(mapObject: MapObject, point: Point): Boolean
}
