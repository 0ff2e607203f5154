package com.quarilor.spirityogaandroid

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as Android does, with the onboarding completed or not. */
fun launch(onboardingVersion: Int = 1): InitialActivity {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .edit().putInt("onboardingVersion", onboardingVersion).commit()
    return Robolectric.buildActivity(InitialActivity::class.java).setup().get()
}

/** Runs what the main looper has due, the frames included. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** The fragment that the navigation host shows now. */
val InitialActivity.screen: Fragment
    get() {
        idle()
        val host = supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

/** Opens one of the top-level screens from the options menu. */
fun InitialActivity.open(destination: Int): Fragment {
    shadowOf(this).clickMenuItem(destination)
    return screen
}

/** Taps the view with this id on the fragment's screen. */
fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

/** Lets background work and the main looper run until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    repeat(200) {
        idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("condition not met")
}
