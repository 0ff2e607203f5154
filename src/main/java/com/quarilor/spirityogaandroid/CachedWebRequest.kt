package com.quarilor.spirityogaandroid

import android.util.Log
import java.io.File
import java.net.URL
import java.security.MessageDigest
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject

class CachedWebRequest {
    /**
     * Produce a unique filename for the cache entry from the given endpoint.
     */
    fun getFilename(endpoint: String): String {
        val HEX_CHARS = "0123456789ABCDEF"
        // SHA-1 gives 20 bytes, so the name is always 40 hex digits plus ".json", and equal
        // endpoints share one file.
        val bytes = MessageDigest.getInstance("SHA-1").digest(endpoint.toByteArray())
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            val i = it.toInt()
            // Masking undoes sign extension: byte 0xAB is -85, (-85 shr 4) and 0x0f = 10 gives
            // 'A', -85 and 0x0f = 11 gives 'B'.
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }

        return result.toString() + ".json"
    }

    /**
     * Asynchronously perform an HTTP request to retrieve JSON from the given endpoint.
     * Because of the variety of return types, all JSON parsing must be done by the caller.
     */
    fun fetch(endpoint: String, complete: (JSONObject) -> Unit) {
        val filename = getFilename(endpoint)
        val file = File(InitialActivity.appContext!!.cacheDir, filename)

        // complete can run twice, first with cached data, then with fresh data.
        if (file.exists()) {
            val json = file.readText()
            complete(JSONObject(json))
        }

        doAsync {
            val json = URL(endpoint).readText()

            uiThread {
                try {
                    val data = JSONObject(json)
                    complete(data)
                    // Written only after the response parses and complete returns.
                    file.writeText(json)
                } catch (err: JSONException) {
                    Log.v("CachedWebRequest", err.toString())
                }
            }
        }
    }
}
