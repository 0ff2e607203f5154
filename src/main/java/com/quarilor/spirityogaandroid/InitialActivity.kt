package com.quarilor.spirityogaandroid

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/**
 * The launcher activity: hosts the navigation graph, opening the onboarding until it is completed,
 * and reaches the top-level screens from its options menu.
 */
class InitialActivity : FragmentActivity(), ContactFragment.OnFragmentInteractionListener,
    StudiosFragment.OnFragmentInteractionListener {

    companion object {
        // The application context, so it does not hold an activity.
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which may already restore fragments that read it.
        appContext = applicationContext
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initial)

        val graph = navController().navInflater.inflate(R.navigation.nav_graph)
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        if (preferences.getInt("onboardingVersion", 0) < 1) {
            graph.startDestination = R.id.nav_onboarding
        }
        navController().graph = graph
    }

    fun navController(): NavController =
        (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    // Each menu item's id is its destination's id.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        navController().navigate(item.itemId)
        return true
    }

    override fun onFragmentInteraction(uri: Uri) {}
}
