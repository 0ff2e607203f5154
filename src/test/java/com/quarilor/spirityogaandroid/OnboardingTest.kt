/*
 * Runs the onboarding from a first start, with onboardingVersion 0, through the newsletter,
 * favourite-studio and interesting-events steps by tapping their buttons. It then checks the
 * preferences written and the restart that follows. Reading activity.screen idles the main looper
 * first, so each navigation has finished before the next fragment is cast.
 */
package com.quarilor.spirityogaandroid

import android.preference.PreferenceManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /** Goes through the onboarding from a first start, picking these views on the way. */
    private fun onboard(studio: Int?, vararg interests: Int): InitialActivity {
        val activity = launch(onboardingVersion = 0)
        // The newsletter step comes first and is passed without input.
        activity.screen.click(R.id.nextButton)
        val favourite = activity.screen as OnboardingFavouriteStudioFragment
        // A null studio leaves the radio group unchecked; each interest id is tapped once, so each
        // listed interest is toggled on.
        studio?.let { favourite.click(it) }
        favourite.click(R.id.nextButton)
        val events = activity.screen as OnboardingInterestingEventsFragment
        interests.forEach { events.click(it) }
        events.click(R.id.nextButton)
        return activity
    }

    @Test
    fun onboardingStoresTheChoicesAndStartsTheAppOnTheStudios() {
        val newsletter = launch(onboardingVersion = 0).screen.requireView().findViewById<WebView>(R.id.constant_contact_webview)
        // The newsletter form is loaded as data with a base URL rather than by URL, so the
        // shadow's lastLoadDataWithBaseURL is read.
        assertEquals("http://www.studio-site.example/", shadowOf(newsletter).lastLoadDataWithBaseURL.baseUrl)
        assertTrue(shadowOf(newsletter).lastLoadDataWithBaseURL.data.contains("<form"))
        assertTrue(newsletter.settings.javaScriptEnabled)

        val activity = onboard(R.id.favourite_zehlendorf, R.id.button_retreats)
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        assertEquals(1, preferences.getInt("onboardingVersion", 0))
        assertEquals("zehlendorf", preferences.getString("favourite_studio", null))
        assertTrue(preferences.getBoolean("interests_retreats", false))
        // Reading with a default of true proves that a false value was written for each unpicked
        // interest, not merely left absent.
        assertFalse(preferences.getBoolean("interests_ausbildungen", true))
        assertFalse(preferences.getBoolean("interests_workshopsEvents", true))

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(InitialActivity::class.java.name, intent.component!!.className)
        // The restart intent is built into a new activity; with onboardingVersion now 1, it opens
        // on the studios.
        val restarted = Robolectric.buildActivity(InitialActivity::class.java, intent).setup().get()
        assertTrue(restarted.screen is StudiosFragment)
    }

    @Test
    fun noFavouriteStudioIsStoredWhenNonePicked() {
        val activity = onboard(null, R.id.button_ausbildungen, R.id.button_retreats, R.id.button_workshops_events)
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // contains() rather than getString shows that the key was never written.
        assertFalse(preferences.contains("favourite_studio"))
        assertTrue(preferences.getBoolean("interests_ausbildungen", false) && preferences.getBoolean("interests_workshopsEvents", false))
        assertEquals(InitialActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
