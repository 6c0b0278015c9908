// Stand-in for the Yandex MapKit SDK (not served by any registry): a placemark, shown by the MapView as
// the picture of its view provider.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Point
import com.yandex.runtime.ui_view.ViewProvider

class PlacemarkMapObject internal constructor(
    map: Map,
    parent: MapObjectCollection,
    val geometry: Point,
    private var viewProvider: ViewProvider
) : MapObject(map, parent) {

    fun getView(): ViewProvider = viewProvider

    /** Shows the placemark as this view from now on. */
    fun setView(view: ViewProvider) {
        viewProvider = view
        map.changed()
    }
}
