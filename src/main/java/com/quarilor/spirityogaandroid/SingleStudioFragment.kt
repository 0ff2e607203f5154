/*
 * Shows one studio's details, picked by the "studio" argument, from the record StudiosModel.shared
 * holds under that key. onCreate looks up the record. onCreateView then fills text views, a map
 * marker, a dial button, a timetable button and an image slider from it. The embedded MapView
 * needs the fragment's lifecycle forwarded by hand, so the view is kept in a field from
 * onCreateView until onDestroyView clears it.
 */
package com.quarilor.spirityogaandroid

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import ir.apend.slider.model.Slide
import ir.apend.slider.ui.Slider

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject

class SingleStudioFragment : Fragment() {

    /**
     * Key into StudiosModel.shared.data, empty until onCreate reads the argument.
     */
    var studio: String = ""
    var data: JSONObject = JSONObject()
    private var mapView: MapView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The !! throws if there are arguments without a "studio" string, and the value must
            // be a key in the model data or the lookup below throws JSONException.
            studio = it.getString("studio")!!
        }

        data = StudiosModel.shared.data.getJSONObject(studio)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_single_studio, container, false)

        view.findViewById<TextView>(R.id.studio_title).text = data.getString("title")
        view.findViewById<TextView>(R.id.title).text = data.getString("title")
        view.findViewById<TextView>(R.id.subtitle).text = data.getString("subtitle")

        val mapView = view.findViewById<MapView>(R.id.mapView)
        // The map view gets the fragment's lifecycle calls from here to onDestroyView.
        this.mapView = mapView
        // Passes no saved state, so the map starts fresh each time the view is created.
        mapView.onCreate(null)
        mapView.getMapAsync { map ->
            // Location
            val location = data.getJSONArray("location")
            // Index 0 is used as latitude and index 1 as longitude, the order LatLng takes.
            val latLng = LatLng(location[0] as Double, location[1] as Double)
            val markerOptions = MarkerOptions()
            markerOptions.position(latLng)
            map.addMarker(markerOptions)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.5f))
        }

        // Phone number
        val phoneString = data.getString("phone")
        val phoneButton: Button = view.findViewById(R.id.phone_button)
        // ACTION_DIAL opens the dialer with the number filled in, and the user still has to place
        // the call.
        phoneButton.onClick {
            var intent = Intent(Intent.ACTION_DIAL)
            intent.setData(Uri.parse("tel:$phoneString"))
            startActivity(intent)
        }
        phoneButton.text = phoneString

        // Timetable
        view.findViewById<Button>(R.id.kursplan_button).onClick {
            val bundle = Bundle()
            // Passes the same studio key on to the timetable screen.
            bundle.putString("studio", studio)
            findNavController().navigate(R.id.action_singleStudioFragment_to_timetableFragment, bundle)
        }

        // Address
        view.findViewById<TextView>(R.id.address).text = data.getString("address")

        // Description
        view.findViewById<TextView>(R.id.studio_description).text = data.getString("description")

        // Slideshow
        val slider = view.findViewById<Slider>(R.id.slideshow)
        var slides: MutableList<Slide> = ArrayList<Slide>()
        val imageCount = data.getInt("image-count")

        for (i in 0 until imageCount) {
            // Each file name is the lowercased images value with hyphens turned into underscores,
            // plus the index. For example, "Main-Room" with image-count 2 gives main_room0.jpg and
            // main_room1.jpg, both read from the app's assets.
            val imageName = data.getString("images").replace("-", "_").toLowerCase() + "$i.jpg"
            slides.add(Slide(i, "file:///android_asset/$imageName", 0))
        }

        slider.addSlides(slides)

        return view
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        // Pause and stop reach the map view before super, while start and resume reach it after
        // super, so the map's active span sits inside the fragment's on both sides.
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // Clearing the field keeps later callbacks such as onLowMemory from reaching a destroyed
        // map view.
        mapView = null
        super.onDestroyView()
    }
}
