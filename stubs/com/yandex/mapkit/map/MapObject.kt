// Stand-in for the Yandex MapKit SDK (not served by any registry): an object on the map, with the app's
// own data.
package com.yandex.mapkit.map

abstract class MapObject internal constructor(
    internal val map: Map,
    /** The collection holding this object, null for the map's root collection. */
    val parent: MapObjectCollection?
) {
    var userData: Any? = null
}
