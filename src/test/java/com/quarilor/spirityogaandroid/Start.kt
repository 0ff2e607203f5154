package com.quarilor.spirityogaandroid

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.KursplanServer

/**
 * The README's start, the host's part only: Robolectric stands in for the device, builds
 * InitialActivity as Android does and prints what the screen shows. -DonboardingVersion=1 starts
 * as after a completed onboarding; -Dmenu=<destination id> picks that options menu item.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        KursplanServer.start()
        val activity = launch(Integer.getInteger("onboardingVersion", 0))
        System.getProperty("menu")?.let {
            activity.open(activity.resources.getIdentifier(it, "id", activity.packageName))
            repeat(30) { Thread.sleep(100); idle() }
        }
        println("== ${activity.navController().currentDestination?.label}")
        show(activity.screen.requireView())
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is WebView -> println("[page] " + (shadowOf(view).lastLoadedUrl ?: shadowOf(view).lastLoadDataWithBaseURL.baseUrl))
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
