// Stand-in for navigation-fragment-ktx's Fragment.findNavController() (not served here).
@file:JvmName("FragmentKt")
package androidx.navigation.fragment

import androidx.fragment.app.Fragment

fun Fragment.findNavController() = NavHostFragment.findNavController(this)
