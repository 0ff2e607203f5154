/*
 * Shows an onboarding screen with three interest switches. Tapping the next button writes an
 * onboarding version and the three switch states into the default shared preferences in a single
 * edit, and only then navigates to the initial activity.
 */
package com.quarilor.spirityogaandroid

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.jetbrains.anko.sdk27.coroutines.onClick

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class OnboardingInterestingEventsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_onboarding_interesting_events, container, false)
        val nextButton = view.findViewById<Button>(R.id.nextButton)
        nextButton.onClick {
            // The `!!` throws if the fragment is no longer attached to an activity when the click
            // arrives.
            val preferences = PreferenceManager.getDefaultSharedPreferences(activity!!)

            // All four values are staged on one editor, so they are saved together in a single
            // commit.
            with(preferences.edit()) {

                putInt("onboardingVersion",1)

                // Ausbildungen
                val ausbildungSwitch = view.findViewById<Switch>(R.id.button_ausbildungen)
                putBoolean("interests_ausbildungen",ausbildungSwitch.isChecked)

                val retreatSwitch = view.findViewById<Switch>(R.id.button_retreats)
                putBoolean("interests_retreats",retreatSwitch.isChecked)

                val workshopSwitch = view.findViewById<Switch>(R.id.button_workshops_events)
                putBoolean("interests_workshopsEvents",workshopSwitch.isChecked)

                // `commit()` writes synchronously before navigation, so the next screen can
                // already read these keys.
                commit()
            }

            findNavController().navigate(R.id.action_onboardingInterestingEventsFragment_to_initialActivity)
        }

        return view
    }
}
