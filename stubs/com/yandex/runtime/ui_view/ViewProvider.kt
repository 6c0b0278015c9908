// Stand-in for the Yandex MapKit SDK (not served by any registry): gives a placemark its picture, drawn
// from the view (the MapView draws the view, so one view may serve many placemarks).
package com.yandex.runtime.ui_view

import android.view.View

/**
 * The view is drawn live here, while MapKit's ViewProvider shows a snapshot of it that only
 * snapshot() refreshes.
 */
class ViewProvider(val view: View)
