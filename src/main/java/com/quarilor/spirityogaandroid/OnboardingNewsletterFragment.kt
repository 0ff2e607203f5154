/*
 * Loads an HTML asset bundled with the app into a WebView that has JavaScript, DOM storage,
 * databases and third-party cookies turned on. The page is given a fixed http base URL, which
 * becomes its origin for relative links and cookies. Local file access is switched off. The next
 * button moves on to the favourite-studio onboarding step.
 */
package com.quarilor.spirityogaandroid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.jetbrains.anko.sdk27.coroutines.onClick

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class OnboardingNewsletterFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_onboarding_newsletter, container, false)

        // This throws if `InitialActivity.appContext` has not been set yet, or if the asset is
        // missing.
        val constantContactInputStream = InitialActivity.appContext!!.assets.open("constantcontact.html")
        // `use` closes the stream even if reading fails. `String(bytes)` decodes with the platform
        // default charset.
        val constantContactWebviewContent = constantContactInputStream.use { String(it.readBytes()) }

        val constantContactWebview = view.findViewById<WebView>(R.id.constant_contact_webview)
        constantContactWebview.settings.javaScriptEnabled = true

        // Remove scrollbars

        constantContactWebview.isVerticalScrollBarEnabled = false


        // Enable all the features to allow third party cookies

        val webviewSettings = constantContactWebview.settings
        webviewSettings.allowContentAccess = true
        // The content is passed in as a string rather than a file URL, so file access can stay
        // off.
        webviewSettings.allowFileAccess = false
        webviewSettings.allowUniversalAccessFromFileURLs = false
        webviewSettings.allowFileAccessFromFileURLs = false
        // Compatibility mode lets the page load some insecure subresources even when its origin is
        // secure.
        webviewSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webviewSettings.databaseEnabled = true
        webviewSettings.domStorageEnabled = true

        // Third-party cookies are enabled for this one WebView only, not for other WebViews.
        CookieManager.getInstance().setAcceptThirdPartyCookies(constantContactWebview, true)

        // A null history URL means going back from this page returns to about:blank.
        constantContactWebview.loadDataWithBaseURL("http://www.studio-site.example/",constantContactWebviewContent, "text/html", "UTF-8", null)

        val nextButton = view.findViewById<Button>(R.id.nextButton)
        nextButton.onClick {
            findNavController().navigate(R.id.action_onboardingNewsletterFragment_to_onboardingFavouriteStudioFragment)
        }

        return view
    }

}
