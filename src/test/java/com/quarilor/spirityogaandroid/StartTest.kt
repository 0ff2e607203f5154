/*
 * Checks how InitialActivity picks its start: a stored onboardingVersion of 0 opens the
 * onboarding's newsletter step, and the default of 1 opens the studios. Each options-menu item,
 * whose id is its destination's id, must reach its screen, and the last one returns to the
 * studios.
 */
package com.quarilor.spirityogaandroid

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstStartOpensOnboardingAndLaterStartsTheStudios() {
        assertTrue(launch(onboardingVersion = 0).screen is OnboardingNewsletterFragment)
        assertTrue(launch().screen is StudiosFragment)
    }

    @Test
    fun optionsMenuReachesTheTopLevelScreens() {
        val activity = launch()
        assertTrue(activity.open(R.id.timetableFragment) is TimetableFragment)
        assertTrue(activity.open(R.id.contactFragment) is ContactFragment)
        assertTrue(activity.open(R.id.feedbackFragment) is FeedbackFragment)
        assertTrue(activity.open(R.id.settingsFragment) is SettingsFragment)
        assertTrue(activity.open(R.id.studiosFragment) is StudiosFragment)
    }
}
