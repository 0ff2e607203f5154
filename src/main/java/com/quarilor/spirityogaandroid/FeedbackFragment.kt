/*
 * Shows a rating bar whose rounded value picks a description from the bundled misc_data.json asset
 * and switches the button between rating the app and sending feedback by e-mail. onCreateView must
 * load the asset into data before a rating changes, since ratingDescription reads from it. A click
 * rounds the current rating again and chooses the store page or an e-mail chooser.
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
import com.willy.ratingbar.ScaleRatingBar
import kotlin.math.roundToInt
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */

class FeedbackFragment : Fragment() {
    var rateButton: Button? = null
    var ratingBar: ScaleRatingBar? = null
    var data: JSONObject = JSONObject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing asset or malformed JSON throws here, before any view is created.
        val json = InitialActivity.appContext!!.assets.open("misc_data.json").bufferedReader().use { it.readText() }
        data = JSONObject(json)

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_feedback, container, false)
        rateButton = view.findViewById<Button>(R.id.feedback_button)
        rateButton!!.setText(getString(R.string.rate_app_button_text))

        ratingBar = view.findViewById<ScaleRatingBar>(R.id.simpleRatingBar)
        val rb = ratingBar!!
        val rateDescription = view.findViewById<TextView>(R.id.rating_description)
        rb.setOnRatingChangeListener { _, newRating ->
            val rating = newRating.roundToInt()
            // Ratings are rounded first, so 3.5 becomes 4 and shows "good", 3 shows "meh" and 0 to
            // 2 show "bad"; the button text follows the click handler's split, with 4 and 5
            // inviting a store rating.
            when {
                rating == 5 -> {
                    rateDescription.setText(ratingDescription("perfect"))
                    rateButton!!.setText(getString(R.string.rate_app_button_text))
                }
                rating == 4 -> {
                    rateDescription.setText(ratingDescription("good"))
                    rateButton!!.setText(getString(R.string.rate_app_button_text))
                }
                rating > 2 -> {
                    rateDescription.setText(ratingDescription("meh"))
                    rateButton!!.setText(getString(R.string.rate_app_email_send_text))
                }
                else -> {
                    rateDescription.setText(ratingDescription("bad"))
                    rateButton!!.setText(getString(R.string.rate_app_email_send_text))
                }
            }
        }

        rateButton!!.onClick {
            val rating = rb.rating.roundToInt()
            // Same threshold as the listener: a rounded 4 or 5 opens the store page, anything
            // lower opens a mail app chooser with a preset subject.
            if (rating > 3) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quarilor.spirityogaandroid"))
                startActivity(intent)
            } else {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@lotus-studio.example", null))
                intent.putExtra(Intent.EXTRA_SUBJECT, "Lotus Studio Android App Feedback")
                startActivity(Intent.createChooser(intent, getString(R.string.rate_app_email_send_text)))
            }
        }

        return view
    }

    /**
     * Reads rating.<key> from the asset; org.json throws JSONException if either key is absent.
     */
    fun ratingDescription(rating: String): String {
        return data.getJSONObject("rating").getString(rating)
   }
}
