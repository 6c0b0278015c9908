/*
 * Shows kiosks as pins on a Yandex map, shows the user's position, and hands a route to a kiosk
 * off to an installed maps app. On creation the activity loads kiosks through AppStore and turns
 * each one into a placemark whose userData holds the KioskItem. The tap listener reads that
 * KioskItem back to fill and show the bottom sheet. The activity is its own LocationListener:
 * startLocating, the permission callback and the provider callbacks all end in showUserLocation. A
 * route request made before any location is known is stored in pendingKiosk, and showUserLocation
 * replays it once a fix arrives.
 */
package com.cyrafen.rusap.ui.activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.cyrafen.MyApplication
import com.cyrafen.rusap.BuildConfig
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.KioskItem
import com.cyrafen.rusap.ui.widgets.BottomNavigationMenu
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.ui_view.ViewProvider

import data.AppStore
import callbacks.ResultCallback
import menu.MenuSection
import navigation.Navigator

import java.util.LinkedHashMap

/**
 * Registered for GPS updates only in startLocating and unregistered in stopLocationUpdates, which
 * runs from onStop and from the location timeout.
 */
class MapActivity : BaseActivity3(), LocationListener {

    /**
     * True when the cached kiosk list is null or holds no items.
     */
    override fun isDataEmpty(): Boolean {
        return dataManager.getCachedKiosks().isNullOrEmpty()
    }

    /**
     * Shows progress and fetches kiosks asynchronously. On success it draws the pins and then asks
     * for location permission if neither location permission is held. On error it passes the
     * throwable to handleError.
     */
    private fun loadKiosks() {
        showProgress(getString(R.string.please_wait))
        dataManager.fetchKiosks(object : ResultCallback<List<KioskItem>> {
            override fun onSuccess(result: List<KioskItem>) {
                // The result can arrive after the activity is gone, so all UI work is skipped when
                // isAlive() returns false.
                if (!isAlive()) return
                hideProgress()
                addKioskPins(result)
                // Asks for the permission only once the pins are drawn.
                if (lacksLocationPermission()) requestLocationPermission()
            }

            override fun onError(e: Throwable) {
                if (!isAlive()) return
                hideProgress()
                handleError(e)
            }
        })
    }

    /**
     * These ids are looked up through findViewCached, so each view is found only once.
     */
    private val MAP_ID = R.id.mapView
    private val MY_LOCATION_BTN_ID = R.id.myLocationButton

    private lateinit var dataManager: AppStore
    private lateinit var pinView: View
    private lateinit var pinViewActive: View
    private lateinit var mapObjects: MapObjectCollection
    /**
     * Nullable but assigned in onCreate. The !! uses elsewhere rely on the layout containing this
     * view.
     */
    private var kioskBottomSheet: View? = null
    /**
     * Together with pinSelected, this holds the selection state that the tap listener and
     * onBackPressed read and reset as a pair.
     */
    private var selectedObject: MapObject? = null
    private var pinSelected: Boolean = false
    /**
     * Set only by getLastKnownLocation, so it stays null until that method has run with permission
     * granted.
     */
    private var locationManager: LocationManager? = null
    private var lastLocation: Location? = null
    /**
     * Written on the UI thread by showUserLocation and polled by the timeout thread to stop
     * waiting early.
     */
    private var locationReceived = false
    /**
     * A kiosk whose route was asked for before any location was known. showUserLocation consumes
     * it.
     */
    private var pendingKiosk: KioskItem? = null
    /**
     * The current position placemark. It is kept so the next fix can remove it before adding a new
     * one.
     */
    private var userMarker: PlacemarkMapObject? = null

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Caches only non-null lookups. An id that is missing from the layout is searched again on
     * every call.
     */
    fun findViewCached(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }

        return cachedView
    }

    companion object {
        private val DEFAULT_ZOOM = 16f
    }

    /**
     * The layout is set before super.onCreate. The method ends by moving the camera smoothly over
     * 2 seconds to a fixed point at zoom 7.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before setContentView, so MapKit is set up before the MapView in the layout is
        // inflated.
        MapKitFactory.initialize(this)
        setContentView(R.layout.activity_map)
        super.onCreate(savedInstanceState)
        (findViewCached(MAP_ID) as MapView).map.setRotateGesturesEnabled(false)
        trackScreen("Map")
        // Kiosk pins and the user marker share this one collection, and the tap listener is
        // attached to it.
        mapObjects = (findViewCached(MAP_ID) as MapView).map.mapObjects.addCollection()
        dataManager = MyApplication.dataManager
        // One View instance serves as the normal icon for every pin. pinViewActive is the
        // highlighted icon.
        pinView = View(this).apply {
            background = ContextCompat.getDrawable(context, R.drawable.ic_pin)
        }
        pinViewActive = View(this).apply {
            background = ContextCompat.getDrawable(context, R.drawable.ic_pin_active)
        }
        val navMenu = findViewById<BottomNavigationMenu>(R.id.bottom_menu)
        setupBottomMenu(navMenu, MenuSection.ADDRESSES)
        kioskBottomSheet = findViewById<View>(R.id.kiosk_bottomSheet)
        // Seeds lastLocation from the GPS provider's cached fix only when permission is already
        // held.
        if (!lacksLocationPermission()) {
            lastLocation = getLastKnownLocation("gps")
        }
        // Without permission this only requests it. With a known location it shows it unanimated
        // at zoom 7.
        startLocating(false)
        (findViewCached(MY_LOCATION_BTN_ID) as AppCompatImageView).run {
            setOnClickListener {
                startLocating(true)
            }
        }

        loadKiosks()
        initListeners()

        (findViewCached(MAP_ID) as MapView).map.move(
            CameraPosition(Point(51.660781, 39.200296), 7f, 0.0f, 0.0f), Animation(
                Animation.Type.SMOOTH, 2f
            ), null
        )

    }

    private fun addKioskPins(list: List<KioskItem>) {
        showProgress(getString(R.string.please_wait))
        list.forEach { kiosk ->
            mapObjects.addPlacemark(
                Point(
                    kiosk.latitude.toDouble(),
                    kiosk.longitude.toDouble()
                ), ViewProvider(pinView)
            ).apply {
                userData = kiosk
            }
        }
        hideProgress()
        // The listener is added after the pins, so each placemark in the collection is already
        // tagged when taps begin.
        mapObjects.addTapListener(tapListener)
    }

    /**
     * A first tap selects a pin. Tapping the same pin again deselects it. Tapping another pin
     * resets the old one to the normal icon and selects the new one. Returning true consumes the
     * tap. The user's position marker has no kiosk and is left alone.
     */
    private val tapListener = MapObjectTapListener { mapObject, _ ->
        if (mapObject.userData !is KioskItem) return@MapObjectTapListener false
        // Example: tap pin A, and A is selected and its details shown. Tap pin B, and A gets the
        // normal icon back while B is selected and shown. Tap B again, and it is deselected and
        // the sheet hides.
        if (!pinSelected) {
            pinSelected = true
            selectedObject = mapObject
        } else {
            if (selectedObject == mapObject) {
                selectedObject = null
                pinSelected = false
                deselectPin(mapObject)
                return@MapObjectTapListener true
            } else if (selectedObject != mapObject && pinSelected) {
                (selectedObject as PlacemarkMapObject?)?.setView(ViewProvider(pinView))
                selectedObject = mapObject
                pinSelected = true
            } else {
                (selectedObject as PlacemarkMapObject?)?.setView(ViewProvider(pinView))
                selectedObject = null
                pinSelected = false
                deselectPin(mapObject)
                return@MapObjectTapListener true
            }
        }

        // Show kiosk details
        showKioskDetails(mapObject)
        true
    }

    /**
     * Restores the normal icon, lowers the location button and hides the sheet. The caller clears
     * selectedObject and pinSelected.
     */
    private fun deselectPin(mapObject: MapObject) {
        (mapObject as PlacemarkMapObject).setView(ViewProvider(pinView))

        adjustButtonMargins(false)
        kioskBottomSheet!!.visibility = View.GONE
    }

    /**
     * An empty or null address or work time shows as "-". Both button listeners are replaced on
     * each call, so they always act on the kiosk shown last.
     */
    private fun showKioskDetails(mapObject: MapObject) {
        val kioskData = mapObject.userData as KioskItem
        kioskBottomSheet!!.visibility = View.VISIBLE
        kioskBottomSheet!!.findViewById<TextView>(R.id.kiosk_address).text =
            if (!TextUtils.isEmpty(kioskData.address)) kioskData.address else "-"
        kioskBottomSheet!!.findViewById<TextView>(R.id.kiosk_work_hours).text =
            if (!TextUtils.isEmpty(kioskData.workTime)) kioskData.workTime else "-"
        findViewById<View>(R.id.get_directions).setOnClickListener {
            navigateToKiosk(kioskData)
        }
        findViewById<View>(R.id.kiosk_feedback).setOnClickListener {
            // The whole KioskItem is passed under the "kiosk_id" key.
            Navigator.from(this).putExtra("kiosk_id", kioskData).start(FeedBack::class.java)
        }

        adjustButtonMargins(true)
        (mapObject as PlacemarkMapObject).setView(ViewProvider(pinViewActive))
    }

    /**
     * Tries Yandex Navigator, then Yandex Maps, then Google Maps, the last only in the google_play
     * flavor. A toast is shown if all of them fail. An opener that is still waiting for a location
     * returns true, so the chain stops there and pendingKiosk carries the request.
     */
    private fun navigateToKiosk(kiosk: KioskItem) {
        var success = openYandexNaviRoute(kiosk)
        if (!success) {
            success = openYandexMapsRoute(kiosk)
        }
        if (!success && BuildConfig.FLAVOR == "google_play") {
            success = openGoogleMapsRoute(kiosk)
        }
        if (!success) {
            showToast("Приложения для карт не установлено")
        }
    }

    /**
     * Moves the location button above the sheet. When expanded, the margins are right 20dp and
     * bottom 220dp. When collapsed, they are right 20dp and bottom 80dp. Both are converted to
     * pixels through dpToPx.
     */
    private fun adjustButtonMargins(expand: Boolean) {
        val layoutParams =
            (findViewCached(MY_LOCATION_BTN_ID) as AppCompatImageView).layoutParams as RelativeLayout.LayoutParams
        val rightMargin: Int
        val bottomMarginDp: Float
        if (expand) {
            val sheetParams = kioskBottomSheet!!.layoutParams as RelativeLayout.LayoutParams
            rightMargin = MyApplication.dpToPx(20f).toInt()
            bottomMarginDp = 220f
        } else {
            rightMargin = MyApplication.dpToPx(20f).toInt()
            bottomMarginDp = 80f
        }
        // Assigning layoutParams back is what applies the new margins to the button.
        layoutParams.setMargins(0, 0, rightMargin, MyApplication.dpToPx(bottomMarginDp).toInt())
        (findViewCached(MY_LOCATION_BTN_ID) as AppCompatImageView).layoutParams = layoutParams
    }

    /**
     * Back first clears an open pin selection and closes the activity only when nothing is
     * selected.
     */
    override fun onBackPressed() {
        if (selectedObject != null && pinSelected) {
            deselectPin(selectedObject!!)
            selectedObject = null
            pinSelected = false
        } else {
            finish()
        }
    }

    // True when neither fine nor coarse location permission is granted
    private fun lacksLocationPermission(): Boolean {
        // Because of the &&, this is true only when both fine and coarse permission are denied.
        return ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Tries lastLocation, then the network provider's cached fix. If both are missing, it starts
     * the 30-second timeout and asks for GPS updates at most every 2000 ms or every 1 m of
     * movement.
     */
    private fun startLocating(animate: Boolean) {
        if (lacksLocationPermission()) {
            requestLocationPermission()
            return
        }

        var location = lastLocation
        if (location == null) {
            location = getLastKnownLocation("network")
            lastLocation = location
            if (location == null) {
                startLocationTimeout()
                // locationManager is non-null here because getLastKnownLocation just ran with
                // permission granted.
                locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    2000,
                    1f,
                    this
                )
                return
            }
        }
        showUserLocation(location, animate)
    }

    private fun requestLocationPermission() {
        // Request code 555 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ), 555
        )
    }

    /**
     * Also overwrites lastLocation, even with null, and creates locationManager.
     */
    private fun getLastKnownLocation(provider: String): Location? {
        if (lacksLocationPermission()) return null
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        lastLocation = locationManager?.getLastKnownLocation(provider)
        return lastLocation
    }

    /**
     * Polls locationReceived once a second, up to 30 times. With no fix after about 30 seconds, it
     * hides progress and removes the location updates on the UI thread.
     */
    private fun startLocationTimeout() {
        Thread {
            for (i in 0..29) {
                if (locationReceived) return@Thread
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            if (!locationReceived) {
                this@MapActivity.runOnUiThread {
                    hideProgress()
                    stopLocationUpdates()
                }
            }
        }.start()
    }

    /**
     * Setting locationReceived first lets the timeout thread end its wait.
     */
    private fun showUserLocation(userLocation: Location, forceAnimate: Boolean) {
        locationReceived = true
        // A pending route takes precedence. Only without one is the position marker put in place
        // of the previous one and the camera moved.
        pendingKiosk?.let { navigateToKiosk(it) } ?: run {
            userMarker?.let { mapObjects.remove(it) }
            userMarker = mapObjects.addPlacemark(
                Point(userLocation.latitude, userLocation.longitude),
                ViewProvider(View(this).apply {
                    background = ContextCompat.getDrawable(context, R.drawable.ic_myposition)
                })
            )
            (findViewCached(MAP_ID) as MapView).map.move(
                CameraPosition(
                    Point(userLocation.latitude, userLocation.longitude),
                    zoomFor(forceAnimate),
                    0.0f,
                    0.0f
                ),
                Animation(Animation.Type.SMOOTH, if (forceAnimate) 1f else 2f), null
            )
        }
    }

    /**
     * An explicit request zooms to 16. Passive positioning stays at 7.
     */
    private fun zoomFor(forceAnimate: Boolean): Float {
        return if (forceAnimate) DEFAULT_ZOOM else 7f
    }

    private fun stopLocationUpdates() {
        locationManager?.removeUpdates(this)
    }

    /**
     * Without a location it defers and reports success. Otherwise it builds
     * saddr=fromLat,fromLon&daddr=toLat,toLon, and with no kiosk it leaves daddr empty. Any
     * exception from startActivity, such as no handler, returns false.
     */
    private fun openGoogleMapsRoute(kiosk: KioskItem?): Boolean {
        if (lastLocation == null) {
            pendingKiosk = kiosk
            startLocating(false)
            return true
        } else {
            val map =
                "http://maps.google.com/maps?saddr=${lastLocation!!.latitude},${lastLocation!!.longitude}&daddr="

            val url = kiosk?.run {
                "$map${latitude},${longitude}"
            } ?: map

            val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url))
            pendingKiosk = null

            try {
                startActivity(intent)
                return true
            } catch (e: Exception) {
                return false
            }
        }
    }

    /**
     * Counts as available only when some activity answers the navigator intent inside that
     * package. Coordinates go in as lat_from/lon_from and lat_to/lon_to extras.
     */
    private fun openYandexNaviRoute(kiosk: KioskItem?): Boolean {
        val intent = Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP")
        intent.setPackage("ru.yandex.yandexnavi")

        val activities = packageManager.queryIntentActivities(intent, 0)
        val isIntentSafe = activities.size != 0

        if (isIntentSafe) {
            if (lastLocation == null) {
                pendingKiosk = kiosk
                startLocating(false)
                return true
            } else {
                kiosk?.let {
                    intent.putExtra("lat_to", it.latitude.toDouble())
                    intent.putExtra("lon_to", it.longitude.toDouble())
                }
                lastLocation?.let {
                    intent.putExtra("lat_from", it.latitude)
                    intent.putExtra("lon_from", it.longitude)
                }
                pendingKiosk = null
                startActivity(intent)
                return true
            }
        }
        return false
    }

    private fun openYandexMapsRoute(kiosk: KioskItem?): Boolean {
        // The route is rtext=fromLat,fromLon~toLat,toLon&rtt=auto. The bare URI is used only to
        // check that a handler resolves.
        val map = "yandexmaps://maps.yandex.ru/?rtext="
        val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map))
        val componentName = intent.resolveActivity(packageManager)
        if (componentName != null) {
            if (lastLocation == null) {
                pendingKiosk = kiosk
                startLocating(false)
                return true
            } else {
                var url = "$map${lastLocation!!.latitude},${lastLocation!!.longitude}"
                kiosk?.let {
                    url += "~${it.latitude},${it.longitude}&rtt=auto"
                }
                pendingKiosk = null
                startActivity(Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        }

        return false
    }

    /**
     * Every GPS fix replaces the marker and recenters at zoom 16 with a 1-second animation, unless
     * a pending route is replayed instead.
     */
    override fun onLocationChanged(location: Location) {
        lastLocation = location
        showUserLocation(lastLocation!!, true)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    /**
     * Reads the GPS provider's cached fix whichever provider was enabled.
     */
    override fun onProviderEnabled(provider: String) {
        lastLocation = getLastKnownLocation("gps")
        if (lastLocation != null) {
            showUserLocation(lastLocation!!, true)
        }
    }

    override fun onProviderDisabled(provider: String) {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant of either of the two permissions passes, and the trailing check re-reads the
        // permission state.
        if (requestCode == 555 && grantResults.contains(PackageManager.PERMISSION_GRANTED) && !lacksLocationPermission()) {
            // Reads the GPS cached fix. With none, nothing is shown until a later call to
            // startLocating.
            lastLocation = getLastKnownLocation("gps")
            if (lastLocation != null) {
                showUserLocation(lastLocation!!, true)
            }
        }
    }

    /**
     * Forwards the start to the MapView and to MapKit.
     */
    override fun onStart() {
        super.onStart()
        (findViewCached(MAP_ID) as MapView).onStart()
        MapKitFactory.getInstance().onStart()
    }

    override fun onStop() {
        super.onStop()
        // Stops GPS updates while the activity is not visible. They resume only through a later
        // call to startLocating.
        stopLocationUpdates()
        (findViewCached(MAP_ID) as MapView).onStop()
        MapKitFactory.getInstance().onStop()
    }
}
