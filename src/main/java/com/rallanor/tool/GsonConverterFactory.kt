/*
 * Retrofit converter factory that maps request and response bodies to and from JSON, using one
 * Gson instance for both directions. For each endpoint type it asks Gson for a TypeAdapter and
 * hands it to GsonResponseBodyConverter or GsonRequestBodyConverter. The no-argument create builds
 * a Gson whose number deserializers turn unparsable values into zero instead of failing the whole
 * response.
 */
package com.rallanor.tool

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * The constructor is private, so instances come only from the two create functions.
 */
class GsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    /* From the specified deserialization type and the required annotation,
             * we get a converter and return it */
    /* 从指定的反序列化类型,及要求的annotation，来获取converter并返回*/
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation?>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        // create typeAdapter
        val adapter = gson.getAdapter(TypeToken.get(type))
        // The converter is typed as Any; the endpoint's declared type is carried only by the
        // adapter.
        return GsonResponseBodyConverter<Any>(gson, adapter)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation?>?,
        methodAnnotations: Array<Annotation?>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody>? {
        // create typeAdapter
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    companion object {
        /**
         * Uses the caller's Gson as given, without the zero fallbacks that the other create adds.
         */
        fun create(gson: Gson): GsonConverterFactory {
            return GsonConverterFactory(gson)
        }

        fun create(): GsonConverterFactory {
            var gson = GsonBuilder()
                .registerTypeHierarchyAdapter(Number::class.java, object : JsonDeserializer<Number> {
                    override fun deserialize(
                        json: JsonElement,
                        typeOfT: Type,
                        context: JsonDeserializationContext
                    ): Number {
                        return try {
                            // A fresh Gson parses the element, so the custom adapters registered
                            // here are not re-entered. A string such as "abc" throws
                            // JsonSyntaxException and yields 0.
                            return Gson().fromJson<Any>(json, typeOfT) as Number
                        } catch (e: JsonSyntaxException) {
                            0
                        }
                    }
                })
                .registerTypeAdapter(Int::class.javaPrimitiveType, object : JsonDeserializer<Int> {
                    override fun deserialize(
                        json: JsonElement,
                        typeOfT: Type,
                        context: JsonDeserializationContext
                    ): Int {
                        return try {
                            // Example: JSON 7 or "7" gives 7, while "" or "x" raise
                            // JsonSyntaxException and give 0.
                            val oNumber = Gson().fromJson<Any>(json, typeOfT) as Number
                            oNumber.toInt()
                        } catch (e: JsonSyntaxException) {
                            0
                        }
                    }
                })
                .registerTypeAdapter(Float::class.javaPrimitiveType, object : JsonDeserializer<Float> {
                    override fun deserialize(
                        json: JsonElement,
                        typeOfT: Type,
                        context: JsonDeserializationContext
                    ): Float {
                        return try {
                            // Same fallback for primitive float fields: a non-numeric string
                            // yields 0f.
                            val number = Gson().fromJson<Any>(json, typeOfT) as Number
                            number.toFloat()
                        } catch (e: JsonSyntaxException) {
                            0f
                        }
                    }
                })
                .create()
            return GsonConverterFactory(gson)
        }
    }
}
