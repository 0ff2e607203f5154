// Stand-in for Anko's doAsync/uiThread (org.jetbrains.anko, not served here): the task runs on a
// background thread, uiThread posts to the main looper, and an exception is logged and swallowed.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log

class AnkoAsyncContext<T>(val receiver: T)

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    Thread {
        try {
            context.task()
        } catch (e: Exception) {
            Log.e("doAsync", e.toString())
        }
    }.start()
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { f(receiver) }
}
