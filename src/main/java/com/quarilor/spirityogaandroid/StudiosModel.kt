/*
 * Holds the studio records read from the studios.json asset as one shared JSONObject, and maps
 * studio names to numeric ids and back.
 */
package com.quarilor.spirityogaandroid

import org.json.JSONObject

class StudiosModel {
    companion object {
        val shared = StudiosModel()
    }

    fun studioIdFromName(name: String) : Int {
        // Only the last space-separated word counts, so "Studio West" gives 2. Both charlottenburg
        // and west give 2, and studioNameFromId returns "west" for 2.
        return when(name.toLowerCase().split(" ").last()) {
            "zehlendorf" -> 5
            "charlottenburg" -> 2
            "online" -> 6
            "west" -> 2
            else -> 7
        }
    }

    fun studioNameFromId(id: Int) : String {
        return when(id) {
            5 -> "zehlendorf"
            2 -> "west"
            6 -> "online"
            else -> ""
        }
    }

    var data = JSONObject()
    init {
        // InitialActivity.appContext must be set before shared is first touched, or the !! throws.
        val inputStream = InitialActivity.appContext!!.assets.open("studios.json")
        val jsonString = inputStream.use { it.readBytes() }.toString(Charsets.UTF_8)
        data = JSONObject(jsonString)
    }
}
