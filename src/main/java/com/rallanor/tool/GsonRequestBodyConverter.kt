/*
 * Serializes a Retrofit body parameter through the given TypeAdapter into a JSON string, then
 * wraps it as a UTF-8 JSON request body.
 */
package com.rallanor.tool

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

/** Writes a call's body object as JSON with the factory's Gson. */
class GsonRequestBodyConverter(private val gson: Gson, private val adapter: TypeAdapter<*>) :
    Converter<Any, RequestBody> {

    @Suppress("UNCHECKED_CAST")
    override fun convert(value: Any): RequestBody {
        val json = java.io.StringWriter()
        // use closes the JsonWriter after writing. The cast is needed because the adapter's type
        // parameter is unknown here.
        gson.newJsonWriter(json).use { (adapter as TypeAdapter<Any>).write(it, value) }
        return json.toString().toRequestBody("application/json; charset=UTF-8".toMediaType())
    }
}
