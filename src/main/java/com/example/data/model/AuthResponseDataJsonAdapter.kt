/*
 * Converts AuthResponseData to and from JSON. fromJson reads keys in any order through per-type
 * delegate adapters and records in a bit mask which keys appeared. It then calls the plain
 * constructor when all four appeared, or otherwise Kotlin's synthetic defaults constructor, which
 * is looked up reflectively once and cached, so absent keys take the class defaults. toJson writes
 * all four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Drives JSON (de)serialisation for [AuthResponseData] with snake_case keys
 * mapped explicitly.
 */
class AuthResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<AuthResponseData>() {

    /**
     * selectName returns a key's position in this list, so this order must match the branch
     * numbers in fromJson.
     */
    private val options = JsonReader.Options.of(
        "token", "email", "is_profile_completed", "user",
    )

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "token")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "email")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isProfileCompleted")
    private val nullableUserAdapter = moshi.adapter<User?>(User::class.java, emptySet(), "user")

    @Volatile
    private var constructorRef: Constructor<AuthResponseData>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("AuthResponseData").append(')')
    }

    override fun fromJson(reader: JsonReader): AuthResponseData {
        var token: String? = null
        var email: String? = null
        // This is only a placeholder: if the key is absent, its bit stays set and the class
        // default is used instead.
        var isProfileCompleted: Boolean? = false
        var user: User? = null
        // All bits start set. Reading token, email, is_profile_completed or user clears bit 0, 1,
        // 2 or 3, and any bit still set makes the constructor use that parameter's default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name → skip value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // Unlike token and user, a JSON null for email or is_profile_completed throws.
                    email = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("email", "email", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isProfileCompleted = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isProfileCompleted", "is_profile_completed", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    user = nullableUserAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()

        // -16 is 0xFFFFFFF0, meaning every key was read. A body without user leaves bit 3 set,
        // which gives -8 and sends parsing down the reflective path.
        if (mask0 == -16) {
            return AuthResponseData(
                token,
                email as String,
                isProfileCompleted!!,
                user,
            )
        }

        val localConstructor = constructorRef ?: AuthResponseData::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            User::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // The mask and the null marker fill the synthetic constructor's extra parameters, so a
        // missing email becomes an empty string.
        return localConstructor.newInstance(
            token,
            email,
            isProfileCompleted,
            user,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthResponseData?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("is_profile_completed")
        booleanAdapter.toJson(writer, value_.isProfileCompleted)
        writer.name("user")
        nullableUserAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
