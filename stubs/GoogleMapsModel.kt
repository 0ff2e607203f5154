// Stand-in for Google Maps' model classes (com.google.android.gms.maps.model): see GoogleMaps.kt.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    var position: LatLng? = null

    fun position(latLng: LatLng) = apply { position = latLng }
}
