/*
 * Binds timetable JSON entries to list rows and groups those rows under sticky date headers.
 * getView fills each row from the entry's fields and hands a tapped entry to the owning
 * TimetableFragment, which checks calendar permissions before it creates an event. Header ids and
 * header titles both come from dateAtIndex, which parses the entry's "Datum" field. The row and
 * header code share the same inflater and list.
 */
package com.quarilor.spirityogaandroid

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimetableArrayAdapter(
    val parentFragment: TimetableFragment,
    var resource: Int,
    var list: ArrayList<JSONObject>
) : ArrayAdapter<JSONObject>(parentFragment.context!!, resource, list), StickyListHeadersAdapter {
    var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Rows are recycled, so every view property, including visibility and click listeners, is set
     * again for each position and no state carries over from the entry the row showed before.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = inflater.inflate(resource, null)
        }

        val item = list[position]

        view!!.findViewById<TextView>(R.id.time).text =
            buildString {
                // This keeps the first five characters, so "09:30:00" becomes "09:30". A value
                // shorter than five characters throws.
                append(item.getString("Beginn").subSequence(0, 5))
                appendLine()
                append(item.getString("Ende").subSequence(0, 5))
            }
        view.findViewById<TextView>(R.id.teacher).text = item.getString("Teacher")
        view.findViewById<ImageView>(R.id.substitute).visibility =
            if (item.getBoolean("Vertretung")) View.VISIBLE else View.INVISIBLE
        view.findViewById<TextView>(R.id.classname).text =
            Html.fromHtml(item.getString("Titel"))
        // The booking button appears only when the entry has a "BookingURL". Tapping it opens that
        // URL through an ACTION_VIEW intent started from InitialActivity.appContext.
        view.findViewById<Button>(R.id.checkinButton).let { v ->
            if (item.has("BookingURL")) {
                v.visibility = View.VISIBLE
                v.onClick {
                    val bookingIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(item.getString("BookingURL"))
                    )
                    ContextCompat.startActivity(InitialActivity.appContext!!, bookingIntent, null)
                }
            } else {
                v.visibility = View.INVISIBLE
            }
        }
        view.findViewById<TextView>(R.id.location).text = locationIdToString(item, true)
        // Even positions get a white background and odd positions a light grey one, so position 0
        // is white and position 1 is grey.
        val colorString = if (position % 2 == 0) "#ffffff" else "#eeeeee"
        view.background = ColorDrawable(Color.parseColor(colorString))
        // The fragment receives a callback that creates a calendar event from this row's entry.
        view.setOnClickListener {
            parentFragment.checkForCalendarPermissions {
                parentFragment.createEvent(item)
            }
        }
        return view
    }

    fun dateAtIndex(index: Int): Date {
        // Throws if "Datum" is missing or does not match yyyy-MM-dd.
        val s = list[index].getString("Datum")
        val f = SimpleDateFormat("yyyy-MM-dd")
        return f.parse(s)
    }

    fun locationIdToString(data: JSONObject, shortened: Boolean): String {
        // Studio ids other than 2, 5 and 6 produce an empty location. The shortened flag affects
        // only id 2.
        return when (TimetableFragment.studioIdFromItem(data)) {
            2 -> if (shortened) "Charlottenb." else "Charlottenburg"
            5 -> "Zehlendorf"
            6 -> "Online"
            else -> ""
        }
    }

    /* Headers */
    override fun getHeaderId(position: Int): Long {
        // Groups rows by day of month
        return dateAtIndex(position).date.toLong()
    }

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.timetable_list_header, null)
        // The title shows the German weekday name followed by the day, month and year of the entry
        // at this position.
        view.findViewById<TextView>(R.id.headerTitle).text =
            SimpleDateFormat("EEEE dd.MM.yyyy", Locale.GERMAN).format(dateAtIndex(position))
        return view
    }
}
