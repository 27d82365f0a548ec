/*
 * Parses a response body into T with the given TypeAdapter. use closes the body once reading ends,
 * even if parsing throws.
 */
package com.rallanor.tool

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter

/** Reads a JSON answer into the call's type with the factory's Gson. */
class GsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<*>) :
    Converter<ResponseBody, T> {

    @Suppress("UNCHECKED_CAST")
    override fun convert(value: ResponseBody): T? =
        value.use { adapter.read(gson.newJsonReader(it.charStream())) as T? }
}
