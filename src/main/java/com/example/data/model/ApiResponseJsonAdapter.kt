/*
 * Converts ApiResponse<T> to and from JSON, parsing the payload with an adapter for the concrete
 * type argument given at construction. fromJson reads keys in any order, drops unknown ones,
 * requires success and message, and records in a bit mask whether data and timestamp appeared.
 * When both appeared, it calls the constructor directly. Otherwise it uses Kotlin's synthetic
 * default-argument constructor, which is found once by reflection and cached. toJson writes all
 * four fields in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

/**
 * types holds the concrete type argument for T; for ApiResponse<List<String>> it would hold the
 * List<String> type.
 */
class ApiResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<out Type>
) : JsonAdapter<ApiResponse<T>>() {
    public override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ApiResponse").append(')')
        }

    /**
     * Exactly one type is required because types[0] below builds the data adapter.
     */
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "data",
            "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "success")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "message")

    private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0],
            emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<ApiResponse<T>>? = null

    public override fun fromJson(reader: JsonReader): ApiResponse<T> {
        // These start as null so that an absent success or message can be detected after the loop.
        var success: Boolean? = null
        var message: String? = null
        var data_: T? = null
        var timestamp: String? = null
        // Only bits 2 and 3 are tracked, for data and timestamp, the two parameters with defaults;
        // success and message have none and are checked for null instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    success = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("success", "success", reader)
                }
                1 -> {
                    message = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("message", "message", reader)
                }
                2 -> {
                    // A JSON null is accepted here and still clears bit 2, so an explicit null
                    // counts as present.
                    data_ = nullableTNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    timestamp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared, meaning both optional keys were read. For
        // example, {"success":true,"message":"ok"} leaves the mask at -1 and goes to the
        // reflective path, where data and timestamp take their null defaults.
        if (mask0 == 0xfffffff3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            val successKotlinNonNull: Boolean = success ?: throw
                    Util.missingProperty("success", "success", reader)
            val messageKotlinNonNull: String = message ?: throw
                    Util.missingProperty("message", "message", reader)
            return ApiResponse<T>(
                success = successKotlinNonNull,
                message = messageKotlinNonNull,
                data = data_,
                timestamp = timestamp
            )
        }
        // Reflectively invoke the synthetic defaults constructor (lookup cached)
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<ApiResponse<T>> = this.constructorRef ?:
                (ApiResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                String::class.java, Any::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<ApiResponse<T>>).also { this.constructorRef = it }
        // The same required-field checks repeat on this path after the constructor lookup, so a
        // missing key fails here as well.
        val successKotlinNonNull: Boolean = success ?: throw
                Util.missingProperty("success", "success", reader)
        val messageKotlinNonNull: String = message ?: throw
                Util.missingProperty("message", "message", reader)
        // mask0 selects defaults for the bits still set, and the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(successKotlinNonNull, messageKotlinNonNull, data_,
                timestamp, mask0, null)
    }

    /**
     * Writes all four names in the options order; the nullable adapters take care of null data and
     * timestamp.
     */
    public override fun toJson(writer: JsonWriter, value_: ApiResponse<T>?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("data")
        nullableTNullableAnyAdapter.toJson(writer, value_.data)
        writer.name("timestamp")
        nullableStringAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }
}
