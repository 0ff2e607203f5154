/*
 * Each test launches the app with the onboarding done and opens a screen through the options menu.
 * Pages are checked through the WebView shadow's last loaded URL. Outgoing intents are checked
 * through the activity shadow, where nextStartedActivity takes the started intents in order.
 */
package com.quarilor.spirityogaandroid

import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.willy.ratingbar.ScaleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Contact with its impressum, feedback and settings. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Returns the URL that the WebView with this id was last asked to load with loadUrl.
     */
    private fun webPage(fragment: androidx.fragment.app.Fragment, id: Int) =
        shadowOf(fragment.requireView().findViewById<WebView>(id)).lastLoadedUrl

    @Test
    fun contactShowsItsPageAndOpensTheImpressum() {
        val activity = launch()
        val contact = activity.open(R.id.contactFragment)
        assertEquals("file:///android_asset/kontakt.html", webPage(contact, R.id.contactview))
        contact.click(R.id.impressum_button)
        // The impressum button navigates within the graph, so activity.screen now holds the
        // ImpressumFragment.
        assertEquals("file:///android_asset/impressum.html", webPage(activity.screen as ImpressumFragment, R.id.impressumview))
    }

    @Test
    fun feedbackOpensTheStoreForFourOrFiveStarsAndMailOtherwise() {
        val activity = launch()
        val feedback = activity.open(R.id.feedbackFragment) as FeedbackFragment
        // The rating is set on the fragment's bar directly; the button decides from whatever
        // rating the bar holds when tapped.
        feedback.ratingBar!!.rating = 5f
        feedback.click(R.id.feedback_button)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.quarilor.spirityogaandroid", store.dataString)

        // Three stars lead to mail: a chooser whose EXTRA_INTENT is a SENDTO intent with a mailto
        // address and a subject.
        feedback.ratingBar!!.rating = 3f
        feedback.click(R.id.feedback_button)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mailto Uri is compared as its scheme plus its scheme-specific part.
        assertEquals("mailto:info@lotus-studio.example", mail.data!!.let { it.scheme + ":" + it.schemeSpecificPart })
        assertEquals("Lotus Studio Android App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun ratingSetsTheDescriptionAndButtonText() {
        val feedback = launch().open(R.id.feedbackFragment) as FeedbackFragment
        val view = feedback.requireView()
        val rating = feedback.data.getJSONObject("rating")
        val store = feedback.getString(R.string.rate_app_button_text)
        val mail = feedback.getString(R.string.rate_app_email_send_text)
        // Each entry is (stars to description key) to button text. Ratings of 4 and up offer the
        // store, and lower ratings offer mail; 4.5 still counts as perfect and 2.5 as meh. The
        // expected description is read from the rating object in the fragment's own data.
        for ((stars, expected) in listOf(5f to "perfect" to store, 4.5f to "perfect" to store,
            4f to "good" to store, 3f to "meh" to mail, 2.5f to "meh" to mail, 1f to "bad" to mail)) {
            view.findViewById<ScaleRatingBar>(R.id.simpleRatingBar).rating = stars.first
            assertEquals(rating.getString(stars.second), view.findViewById<TextView>(R.id.rating_description).text.toString())
            assertEquals(expected, view.findViewById<Button>(R.id.feedback_button).text.toString())
        }
    }

    @Test
    fun settingsRegisterOpensTheOnboarding() {
        val activity = launch()
        activity.open(R.id.settingsFragment).click(R.id.register_button)
        assertTrue(activity.screen is OnboardingNewsletterFragment)
    }
}
