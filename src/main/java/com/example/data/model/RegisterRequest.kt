/*
 * Holds the four string fields of a registration body, with fullName read and written under the
 * JSON key full_name.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterRequest(
    val email: String,
    val password: String,
    @Json(name = "full_name") val fullName: String,
    val phone: String
)
