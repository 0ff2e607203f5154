// Stand-in for Google Maps (com.google.android.gms.maps), a host that needs Google Play services:
// the map view calls getMapAsync back at once and keeps the markers, the camera's target and zoom
// and the last lifecycle call that it was handed, so that they can be read. Nothing is drawn.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val map = GoogleMap()

    var lifecycle = ""

    fun onCreate(savedInstanceState: Bundle?) { lifecycle = "created" }
    fun onStart() { lifecycle = "started" }
    fun onResume() { lifecycle = "resumed" }
    fun onPause() { lifecycle = "paused" }
    fun onStop() { lifecycle = "stopped" }
    fun onDestroy() { lifecycle = "destroyed" }
    fun onLowMemory() {}

    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

class GoogleMap {
    val markers = ArrayList<MarkerOptions>()
    var camera: CameraUpdate? = null

    fun addMarker(options: MarkerOptions) = markers.add(options)

    fun moveCamera(update: CameraUpdate) {
        camera = update
    }
}

class CameraUpdate(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
