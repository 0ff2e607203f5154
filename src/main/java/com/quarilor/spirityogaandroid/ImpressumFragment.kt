/*
 * Shows the legal notice by loading a page packed in the app's assets into the WebView of its
 * layout.
 */
package com.quarilor.spirityogaandroid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * The legal notice, reached from the contact screen.
 */
class ImpressumFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // False, because the fragment manager adds the returned view to the container itself.
        val view = inflater.inflate(R.layout.fragment_impressum, container, false)

        val browser = view.findViewById<WebView>(R.id.impressumview)
        browser.loadUrl("file:///android_asset/impressum.html")

        return view
    }
}
