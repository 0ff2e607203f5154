/*
 * Tests the studio list, the single-studio screen with its map, phone and timetable buttons, the
 * home-screen studio buttons, and the name and id mapping of StudiosModel.shared. openStudio taps
 * a button on the current screen and returns the view of the SingleStudioFragment shown next.
 */
package com.quarilor.spirityogaandroid

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import ir.apend.slider.ui.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudiosTest {
    private fun InitialActivity.openStudio(button: Int): View {
        screen.click(button)
        return (screen as SingleStudioFragment).requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachStudioButtonOpensItsStudio() {
        val activity = launch()
        assertEquals("West", activity.openStudio(R.id.studioButtonWest).text(R.id.title))
        // Going back returns to the studio list, so the second button is on screen again.
        activity.onBackPressed()
        assertEquals("Zehlendorf", activity.openStudio(R.id.studioButtonZehlendorf).text(R.id.title))
    }

    @Test
    fun singleStudioShowsItsDataMapAndPhoneAndOpensItsTimetable() {
        val activity = launch()
        val view = activity.openStudio(R.id.studioButtonZehlendorf)
        assertEquals("Zehlendorf", view.text(R.id.studio_title))
        assertEquals("Steglitz-Zehlendorf", view.text(R.id.subtitle))
        assertEquals("Lotus Studio Zehlendorf, Teltower Damm 30, 14169 Berlin", view.text(R.id.address))
        assertTrue(view.text(R.id.studio_description).startsWith("Unser Studio in Zehlendorf"))
        assertEquals(2, view.findViewById<Slider>(R.id.slideshow).slides.childCount)

        val mapView = view.findViewById<MapView>(R.id.mapView)
        // The map view receives the fragment's lifecycle calls; while the screen is shown, the
        // last of them is onResume.
        assertEquals("resumed", mapView.lifecycle)
        val map = mapView.map
        // The marker and the camera share the studio's coordinates, and the camera's zoom is 15.5.
        assertEquals(LatLng(52.4339, 13.2586), map.markers.single().position)
        assertEquals(LatLng(52.4339, 13.2586), map.camera!!.target)
        assertEquals(15.5f, map.camera!!.zoom)

        activity.screen.click(R.id.phone_button)
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        assertEquals("tel:+49 30 7654321", dial.dataString)

        activity.screen.click(R.id.kursplan_button)
        val timetable = activity.screen as TimetableFragment
        // mapView still refers to the old screen's view; leaving that screen passed onDestroy on
        // to it.
        assertEquals("destroyed", mapView.lifecycle)
        // The timetable opens filtered to the studio it came from, with only that studio's button
        // checked.
        assertTrue(timetable.zehlendorfButton!!.isChecked)
        assertFalse(timetable.charlottenburgButton!!.isChecked || timetable.onlineButton!!.isChecked)
    }

    @Test
    fun homeScreenButtonShowsTheImageAndCaptionOfItsXml() {
        val button = launch().screen.requireView().findViewById<View>(R.id.studioButtonWest)
        assertEquals("West", button.text(R.id.caption))
        assertNotNull(button.findViewById<android.widget.ImageView>(R.id.image).drawable)
    }

    @Test
    fun studiosModelMapsNamesByTheirLastWordAndIdsBack() {
        // launch() runs first so that the app is started before the shared model is used.
        launch()
        val model = StudiosModel.shared
        // Names map by their last word, in any case: a name ending in Charlottenburg and WEST both
        // give 2. Zehlendorf Mitte gives 7, not 5, because its last word is Mitte; 7 maps back to
        // an empty name.
        assertEquals(2, model.studioIdFromName("Lotus Studio Charlottenburg"))
        assertEquals(2, model.studioIdFromName("WEST"))
        assertEquals(5, model.studioIdFromName("Studio zehlendorf"))
        assertEquals(6, model.studioIdFromName("Online"))
        assertEquals(7, model.studioIdFromName("Zehlendorf Mitte"))
        assertEquals("west", model.studioNameFromId(2))
        assertEquals("zehlendorf", model.studioNameFromId(5))
        assertEquals("online", model.studioNameFromId(6))
        assertEquals("", model.studioNameFromId(7))
    }
}
