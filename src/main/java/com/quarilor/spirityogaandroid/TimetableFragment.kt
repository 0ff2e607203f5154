/*
 * Shows a class timetable fetched from the web, lets the user narrow it to studios with three
 * toggle buttons, and can add a class to the device calendar. onCreate starts the fetch, and its
 * callback fills jsonData and calls filterBy. onCreateView hands filteredJsonData to the list
 * adapter and wires the buttons. filterBy rebuilds that same list in place and notifies the
 * adapter. For the calendar, checkForCalendarPermissions stores a callback that
 * onRequestPermissionsResult later runs, and createEvent writes one item as an event.
 */
package com.quarilor.spirityogaandroid

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.CalendarContract
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.ToggleButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.text.SimpleDateFormat

class TimetableFragment : Fragment() {

    private var studio: String? = null
    /**
     * Stays null until onCreateView runs, so filterBy calls made before then only update the list.
     */
    private var listAdapter: TimetableArrayAdapter? = null
    /**
     * Holds every fetched item, whichever buttons are checked.
     */
    private var jsonData: ArrayList<JSONObject> = ArrayList()
    /**
     * The adapter keeps this same list instance, so it must be cleared and refilled, never
     * reassigned, or the adapter would show stale rows.
     */
    private var filteredJsonData: ArrayList<JSONObject> = ArrayList()
    private val cachedWebRequest = CachedWebRequest()
    private var studioData: JSONObject = StudiosModel.shared.data
    var charlottenburgButton: ToggleButton? = null
    var zehlendorfButton: ToggleButton? = null
    var onlineButton: ToggleButton? = null
    /**
     * Holds the success callback between a permission request and its result; each new request
     * replaces it.
     */
    private var calendarPermissionGranted: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            studio = it.getString("studio")
        }
        // The callback can run before the view exists. Then the buttons are null, isUnchecked
        // stays false and nothing passes the filter, so onCreateView must filter again.
        cachedWebRequest.fetch("https://www.lotusstudio.example/wp-json/sy/kursplan" , { timetable ->
            val dataArray = timetable.getJSONArray("data")
            // Builds the list by index because a JSONArray is not a Kotlin collection.
            val jsonArrayAsList = 0.until(dataArray.length()).map { dataArray.getJSONObject(it) }
            // Each response replaces the previous one, so the cached and the fresh plan do not
            // show each item twice.
            jsonData.clear()
            jsonData.addAll(jsonArrayAsList)

            filterBy()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_timetable, container, false)

        val stickyList = view.findViewById<StickyListHeadersListView>(R.id.stickyList)
        listAdapter = TimetableArrayAdapter(this, R.layout.timetable_list_item, filteredJsonData)
        stickyList.adapter = listAdapter

        charlottenburgButton = view.findViewById<ToggleButton>(R.id.button_charlottenburg)
        zehlendorfButton = view.findViewById<ToggleButton>(R.id.button_zehlendorf)
        onlineButton = view.findViewById<ToggleButton>(R.id.button_online)
        // Each click reruns the filter with the buttons' current states.
        charlottenburgButton!!.onClick { filterBy() }
        zehlendorfButton!!.onClick { filterBy() }
        onlineButton!!.onClick { filterBy() }

        // The "studio" argument preselects one button. Any other value leaves all three unchecked,
        // which shows every studio.
        if(studio == "west") {
            charlottenburgButton!!.isChecked = true
        } else if(studio == "zehlendorf") {
            zehlendorfButton!!.isChecked = true
        } else if(studio == "online") {
            onlineButton!!.isChecked = true
        }

        // Applies the filter to data that arrived before the view was created.
        filterBy()

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * True only when the button exists, is checked, and the item's studio id equals the id mapped
     * from the name.
     */
    private fun isStudioSelected(studioId: Int, name: String, button: ToggleButton?): Boolean {
        if(button == null) { return false }
        return (studioId == StudiosModel.shared.studioIdFromName(name) && button.isChecked)
    }

    private fun filterBy() {
        filteredJsonData.clear()

        // all or no buttons checked: show every studio
        var isUnchecked = false
        // Checking all three buttons is treated as "show all" and resets them. For example, with
        // west and zehlendorf on, tapping online clears all three and every item is listed.
        if(charlottenburgButton?.isChecked == true &&
            zehlendorfButton?.isChecked == true &&
            onlineButton?.isChecked == true) {
            charlottenburgButton?.isChecked = false
            zehlendorfButton?.isChecked = false
            onlineButton?.isChecked = false
            isUnchecked = true
        } else if (charlottenburgButton?.isChecked == false &&
            zehlendorfButton?.isChecked == false &&
            onlineButton?.isChecked == false) {
            isUnchecked = true
        }

        // The else-if chain adds each item at most once. With isUnchecked set, the first branch
        // already matches every item.
        for(item in jsonData) {
            val studioId = studioIdFromItem(item)

            if(isStudioSelected(studioId, "west", charlottenburgButton) || isUnchecked) {
                filteredJsonData.add(item)
            } else if(isStudioSelected(studioId, "zehlendorf", zehlendorfButton) || isUnchecked) {
                filteredJsonData.add(item)
            } else if(isStudioSelected(studioId, "online", onlineButton) || isUnchecked) {
                filteredJsonData.add(item)
            }
        }

        // Does nothing before the adapter exists.
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns false on every path, so callers learn the outcome only through success.
     */
    fun checkForCalendarPermissions(success: () -> Unit) : Boolean {
        // Throws if the fragment is not attached to an activity.
        val activity = this.activity!!

        // success runs at once when WRITE_CALENDAR is already granted. If it is not, both calendar
        // permissions are requested with code 123 and success runs once they are granted, unless
        // a rationale should be shown, in which case nothing happens.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_CALENDAR)
            != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_CALENDAR)) {
                // No explanation needed; request the permission. The fragment's own request brings
                // the result to onRequestPermissionsResult below.
                calendarPermissionGranted = success
                requestPermissions(
                    arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), 123)
            }
        } else {
            success()
        }

        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Matches the request code used in checkForCalendarPermissions. Other codes are
            // ignored.
            123 -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty())) {
                    // Both READ_CALENDAR and WRITE_CALENDAR must be granted. A denial leaves the
                    // stored callback unrun.
                    if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                        calendarPermissionGranted?.invoke()
                    }
                }
                return
            }
        }
    }

    /**
     * Turns one timetable item into a calendar event and reports the result in a toast.
     */
    fun createEvent(item: JSONObject) {

        val studioId = studioIdFromItem(item)
        val studioName = StudiosModel.shared.studioNameFromId(studioId)
        val studiosData = StudiosModel.shared.data
        // Looks up the studio's display title under its name key. A missing key throws a
        // JSONException.
        val studioTitle = studiosData.getJSONObject(studioName).getString("title")
        // "Datum" plus "Beginn" or "Ende" must match the pattern below, e.g. a yyyy-MM-dd date, a
        // space and "18:30". Otherwise parse throws.
        val startText = item.getString("Datum") + " " + item.getString("Beginn")
        val endText = item.getString("Datum") + " " + item.getString("Ende")

        // Parsing uses the device's default time zone to produce the epoch milliseconds stored as
        // DTSTART and DTEND.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val start = sdf.parse(startText)
        val end = sdf.parse(endText)
        val contentResolver = this.context!!.contentResolver

        val values = ContentValues()
        values.put(CalendarContract.Events.DTSTART, start.time)
        values.put(CalendarContract.Events.DTEND, end.time)
        // Html.fromHtml turns markup and entities in the title into plain text.
        values.put(CalendarContract.Events.TITLE, "Lotus Studio " + studioTitle + " " + Html.fromHtml(item.getString("Titel")).toString())
        // The first calendar that takes events gets it; 1 when none is listed.
        val calendarId = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?", arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            CalendarContract.Calendars._ID)?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: 1L
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        // Sets the event's time zone, separately from the zone used in parsing.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Berlin")

        // A calendar that refuses the event gives no uri.
        val uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
        // The inserted event's id is the last path segment of the returned URI.
        val eventId = uri?.lastPathSegment?.toLong()

        val text = if (eventId != null) "Kurs zu deinem Kalender hinzugefügt." else "Kurs konnte nicht zu deinem Kalender hinzugefügt werden."
        Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()

    }

    companion object {

        /**
         * Shared by filterBy and createEvent. A missing "Studio" field throws a JSONException.
         */
        fun studioIdFromItem(data: JSONObject) : Int {
            val studioName = data.getString("Studio")
            return StudiosModel.shared.studioIdFromName(studioName)
        }

    }


}
