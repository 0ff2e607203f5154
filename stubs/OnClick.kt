// Stand-in for Anko's org.jetbrains.anko.sdk27.coroutines.onClick (not served here): the handler
// runs on the main thread as a plain click listener.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (View?) -> Unit) = setOnClickListener { handler(it) }
