/*
 * Tests the timetable against KursplanServer, which serves the course plan over HTTPS. The tests
 * cover the rows and day headers, the studio filter, the cache, the booking button and adding a
 * course to the calendar. Each test starts the server, which returns at once if the port is
 * already bound, then launches the app with the onboarding done.
 */
package com.quarilor.spirityogaandroid

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED as GRANTED
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import stubs.server.KursplanServer
import java.io.File
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class TimetableTest {
    /**
     * The URL the app fetches the plan from; the cache file is named from it.
     */
    private val endpoint = "https://www.lotusstudio.example/wp-json/sy/kursplan"
    private lateinit var activity: InitialActivity

    @Before
    fun start() {
        KursplanServer.start()
        activity = launch()
    }

    /**
     * Uses the same file name that CachedWebRequest computes, so the test can seed or read the
     * cache the app uses.
     */
    private fun cacheFile(endpoint: String) = File(activity.cacheDir, CachedWebRequest().getFilename(endpoint))

    /** Opens the timetable and waits for the server's plan: more than the one course cached below. */
    private fun openTimetable(): TimetableArrayAdapter {
        val list = activity.open(R.id.timetableFragment).requireView().findViewById<StickyListHeadersListView>(R.id.stickyList)
        val adapter = list.adapter as TimetableArrayAdapter
        // waitFor idles and polls up to 200 times, sleeping 50 ms between tries, before it fails.
        // More than one row means the server's plan has arrived, because the seeded cache holds
        // only one course.
        waitFor { adapter.count > 1 }
        return adapter
    }

    private fun TimetableArrayAdapter.row(position: Int) = getView(position, null, FrameLayout(context))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun fetchedPlanIsListedUnderDayHeadersAndFilteredByStudio() {
        val adapter = openTimetable()
        assertEquals(8, adapter.count)
        val row = adapter.row(4)
        // Start and end appear on two lines in hours and minutes, while the plan sends seconds, as
        // in the cached sample below.
        assertEquals("12:00\n13:00", row.text(R.id.time))
        assertEquals("Yoga & Meditation", row.text(R.id.classname))
        assertEquals("Lena Vogt", row.text(R.id.teacher))
        assertEquals("Zehlendorf", row.text(R.id.location))
        assertEquals("Charlottenb.", adapter.row(0).text(R.id.location))
        assertEquals(View.VISIBLE, adapter.row(1).findViewById<View>(R.id.substitute).visibility)
        // A course without a substitute hides the marker as INVISIBLE, so the row keeps its
        // layout.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.substitute).visibility)

        assertEquals("Montag 21.12.2026", adapter.getHeaderView(2, null, null).text(R.id.headerTitle))
        assertEquals("Dienstag 22.12.2026", adapter.getHeaderView(3, null, null).text(R.id.headerTitle))
        // Positions 0 and 2 fall on the same day and so share a header id; position 3 starts the
        // next day's header.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(2))
        assertNotEquals(adapter.getHeaderId(2), adapter.getHeaderId(3))

        val timetable = activity.screen as TimetableFragment
        // Filters add up: Zehlendorf alone leaves three courses, all mapping to studio id 5, and
        // adding Charlottenburg gives six.
        timetable.zehlendorfButton!!.performClick()
        assertEquals(3, adapter.count)
        assertEquals(listOf(5, 5, 5), (0 until 3).map { TimetableFragment.studioIdFromItem(adapter.getItem(it)!!) })
        timetable.charlottenburgButton!!.performClick()
        assertEquals(6, adapter.count)
        // All three checked shows all and unchecks them again.
        timetable.onlineButton!!.performClick()
        assertEquals(8, adapter.count)
        assertFalse(timetable.zehlendorfButton!!.isChecked || timetable.onlineButton!!.isChecked)
    }

    @Test
    fun cachedPlanShowsFirstAndTheFreshPlanReplacesIt() {
        cacheFile(endpoint).writeText("""{"data":[{"Datum":"2026-12-20","Beginn":"10:00:00","Ende":"11:00:00",
            "Teacher":"T","Vertretung":false,"Titel":"Alt","Studio":"Online"}]}""")
        // The count is eight, not nine: the fresh plan replaces the single cached course rather
        // than adding to it.
        assertEquals(8, openTimetable().count)
    }

    @Test
    fun bookingButtonOpensTheCoursesBookingUrlAndHidesWithoutOne() {
        val adapter = openTimetable()
        // Row 2 has no booking URL, so its button is hidden; row 1 has one.
        assertEquals(View.INVISIBLE, adapter.row(2).findViewById<View>(R.id.checkinButton).visibility)
        val button = adapter.row(1).findViewById<Button>(R.id.checkinButton)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.lotusstudio.example/buchen?kurs=102", intent.dataString)
    }

    @Test
    fun tappingACourseAsksForTheCalendarThenAddsTheEvent() {
        val adapter = openTimetable()
        // Without the calendar permissions, the first tap only requests READ_CALENDAR and
        // WRITE_CALENDAR; nothing is inserted yet.
        adapter.row(1).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), request.requestedPermissions)
        assertEquals(0, shadowOf(activity.contentResolver).insertStatements.size)

        // The user grants both; Android hands the result to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        // The test delivers the permission result itself, after granting in the shadow; the insert
        // then runs in this callback, without a second tap.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(GRANTED, GRANTED))
        val insert = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(Events.CONTENT_URI, insert.uri)
        val values = insert.contentValues
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // SimpleDateFormat without a zone uses the default time zone, so start and end are the
        // course's date and times in local time, as epoch milliseconds.
        assertEquals(format.parse("2026-12-21 18:00").time, values.getAsLong(Events.DTSTART))
        assertEquals(format.parse("2026-12-21 19:30").time, values.getAsLong(Events.DTEND))
        assertEquals("Lotus Studio Zehlendorf Vinyasa Flow", values.getAsString(Events.TITLE))
        assertEquals("Kurs zu deinem Kalender hinzugefügt.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theEventGoesToACalendarThatTakesItAndARefusalIsNoSuccess() {
        // The provider below reads this var through its closure, so reassigning it later changes
        // what the next query returns.
        var calendarIds = listOf<Long>()
        val calendars = object : ContentProvider() {
            override fun onCreate() = true
            // Answers each calendars query with one _ID row for each id in calendarIds.
            override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
                MatrixCursor(arrayOf(Calendars._ID)).apply { calendarIds.forEach { addRow(arrayOf(it)) } }
            // Accepts an event only when its CALENDAR_ID is among the listed calendars, and then
            // returns a row Uri; otherwise it returns null.
            override fun insert(uri: Uri, values: ContentValues?) =
                if (values!!.getAsLong(Events.CALENDAR_ID) in calendarIds) ContentUris.withAppendedId(uri, 9) else null
            override fun getType(uri: Uri): String? = null
            override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        }
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, calendars)
        // WRITE_CALENDAR is granted beforehand, so the taps below go on to the insert.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        val adapter = openTimetable()

        adapter.row(1).performClick()
        // With no calendars listed, the insert yields null and the failure toast shows.
        assertEquals("Kurs konnte nicht zu deinem Kalender hinzugefügt werden.", ShadowToast.getTextOfLatestToast())
        calendarIds = listOf(3L)
        adapter.row(1).performClick()
        assertEquals("Kurs zu deinem Kalender hinzugefügt.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cacheIsNamedBySha1AndKeptUntilAGoodResponse() {
        val request = CachedWebRequest()
        // The file name is the SHA-1 of the URL string in upper-case hex, followed by .json.
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D.json", request.getFilename("abc"))

        val server = File.createTempFile("plan", ".json")
        // A temporary file's file: URI serves as the server, so the test can set its content, or
        // its absence, directly.
        val url = server.toURI().toString()
        val results = ArrayList<JSONObject>()
        cacheFile(url).writeText("""{"n":1}""")

        // The cache is shown at once; a response that is no JSON is dropped and the cache kept.
        server.writeText("not json")
        request.fetch(url) { results.add(it) }
        // The cached JSON reaches the callback before fetch returns, with no idling.
        assertEquals(1, results.single().getInt("n"))
        // The sleep lets the background read finish, and idle() runs any callback it posted; the
        // bad body posts none.
        Thread.sleep(300)
        idle()
        assertEquals(1, results.size)
        assertEquals("""{"n":1}""", cacheFile(url).readText())

        // A server that does not answer changes nothing.
        server.delete()
        request.fetch(url) { results.add(it) }
        Thread.sleep(300)
        idle()
        assertEquals(2, results.size)

        // A good response follows the cache and replaces it.
        server.writeText("""{"n":2}""")
        request.fetch(url) { results.add(it) }
        // The third result is the cache again, and the fourth is the fresh response, which is also
        // written to the cache file.
        waitFor { results.size == 4 }
        assertEquals(2, results[3].getInt("n"))
        assertEquals("""{"n":2}""", cacheFile(url).readText())
    }
}
