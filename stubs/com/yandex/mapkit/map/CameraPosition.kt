// Stand-in for the Yandex MapKit SDK (not served by any registry): where the camera looks.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Point

data class CameraPosition(val target: Point, val zoom: Float, val azimuth: Float, val tilt: Float)
