/*
 * Converts RegisterRequest to and from a JSON object with four required string keys. Both
 * directions share one string adapter. Reading matches keys by index into a fixed option list,
 * keeps the values in local nullables, and builds the object only after the closing brace.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi codegen-style adapter for [RegisterRequest].
 */
class RegisterRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterRequest>() {
    /**
     * The positions 0 to 3 here are the numbers selectName returns in fromJson, so reordering this
     * list means reordering those branches.
     */
    private val options = JsonReader.Options.of("email", "password", "full_name", "phone")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "email")

    override fun toString() = "GeneratedJsonAdapter(RegisterRequest)"

    override fun fromJson(reader: JsonReader): RegisterRequest {
        var email: String? = null
        var password: String? = null
        var fullName: String? = null
        var phone: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once, naming both the Kotlin property and the
                // JSON key.
                0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password", reader)
                2 -> fullName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullName", "full_name", reader)
                3 -> phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so it fails here as a missing property.
        return RegisterRequest(
            email = email ?: throw Util.missingProperty("email", "email", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
            fullName = fullName ?: throw Util.missingProperty("fullName", "full_name", reader),
            phone = phone ?: throw Util.missingProperty("phone", "phone", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RegisterRequest?) {
        // A null value is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email"); stringAdapter.toJson(writer, value.email)
        writer.name("password"); stringAdapter.toJson(writer, value.password)
        writer.name("full_name"); stringAdapter.toJson(writer, value.fullName)
        writer.name("phone"); stringAdapter.toJson(writer, value.phone)
        writer.endObject()
    }
}
