/*
 * Shows the studio list, and when one of its two studio buttons is tapped, navigates to
 * SingleStudioFragment with that studio's key as the "studio" argument. The host activity must
 * implement OnFragmentInteractionListener. onAttach stores the host as the listener and onDetach
 * drops it, so onButtonPressed only forwards while the fragment is attached. newInstance puts two
 * strings into the arguments, which onCreate reads back into param1 and param2.
 */
package com.quarilor.spirityogaandroid

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class StudiosFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        val view = inflater.inflate(R.layout.fragment_studios, container, false)

        // Set click listeners
        view.findViewById<View>(R.id.studioButtonWest).setOnClickListener {
            val bundle = Bundle()
            // This key must match a top-level key in studios.json, because SingleStudioFragment
            // looks up its record by it.
            bundle.putString("studio", "west")
            findNavController().navigate(R.id.action_studiosFragment_to_singleStudioFragment, bundle)
        }

        view.findViewById<View>(R.id.studioButtonZehlendorf).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("studio", "zehlendorf")
            findNavController().navigate(R.id.action_studiosFragment_to_singleStudioFragment, bundle)
        }

        return view
    }

    fun onButtonPressed(uri: Uri) {
        // Does nothing when no listener is set, as before onAttach or after onDetach.
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Fails at attach time, so a host that lacks the interface shows up at once rather
            // than on the first interaction.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            StudiosFragment().apply {
                // The values go into the arguments Bundle, which the fragment keeps across
                // re-creation, so onCreate can read them back under the same keys.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
