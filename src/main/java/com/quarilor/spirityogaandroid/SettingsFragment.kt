/*
 * A settings screen that reads two optional string arguments when the fragment is created. Its
 * register button navigates into the onboarding navigation graph.
 */
package com.quarilor.spirityogaandroid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.jetbrains.anko.sdk27.coroutines.onClick

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class SettingsFragment : Fragment() {
    /**
     * These stay null unless an arguments bundle is present and contains the key.
     */
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `arguments` is null when the fragment was created without a bundle, and the block is
        // then skipped.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_settings, container, false)
        var button = view.findViewById<Button>(R.id.register_button)
        button.onClick {
            // From here; navigate to multiple points, even to non-siblings:
            findNavController().navigate(R.id.action_settingsFragment_to_nav_onboarding)
        }
        return view
    }
}
