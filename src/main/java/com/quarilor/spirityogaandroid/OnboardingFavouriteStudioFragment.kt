/*
 * Builds the favourite-studio onboarding step. Its next button reads which radio button is checked
 * at the moment of the tap and maps it to a studio key. It writes that key to the default shared
 * preferences, then navigates to the interesting-events step.
 */
package com.quarilor.spirityogaandroid

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Onboarding step that stores the user's favourite studio, if one is picked, then moves on to the
 * interesting events.
 */
class OnboardingFavouriteStudioFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_onboarding_favourite_studio, container, false)
        val nextButton = view.findViewById<Button>(R.id.nextButton)
        nextButton.onClick {
            // The keys are the studios' keys in studios.json.
            val studio = when (view.findViewById<RadioGroup>(R.id.favourite_studio).checkedRadioButtonId) {
                R.id.favourite_west -> "west"
                R.id.favourite_zehlendorf -> "zehlendorf"
                else -> null
            }
            if (studio != null) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                // commit() writes synchronously, so the key is stored before the navigation below.
                preferences.edit().putString("favourite_studio", studio).commit()
            }

            findNavController().navigate(R.id.action_onboardingFavouriteStudioFragment_to_onboardingInterestingEventsFragment)
        }

        return view
    }
}
