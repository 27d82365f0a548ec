/*
 * Flattens any object into a string-to-string map by turning it into JSON with Gson and reading
 * the top-level keys back with org.json.
 */
package com.cynolia.goapp.net.request

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson

import org.json.JSONObject

object ToMap {
    fun toMap(oo: Any?): HashMap<String, String> {
        var map: HashMap<String, String> = HashMap()
        try {
            val json = Gson().toJson(oo)
            val jsonObject = JSONObject(json)
            val iterator: Iterator<String> = jsonObject.keys()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // Nested values keep their JSON text and numbers their string form, e.g.
                // {"a":1,"b":{"c":2}} gives a to "1" and b to {"c":2}; Gson leaves null fields
                // out, so they get no key.
                val value = jsonObject[entry].toString()

                map[entry] = value
            }
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
        return map
    }
}
