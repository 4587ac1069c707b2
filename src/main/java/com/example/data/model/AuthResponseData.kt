/*
 * Moshi-serialisable response model; when a field is absent, token and user default to null, email
 * to an empty string, and the profile flag to false.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponseData(
    val token: String? = null,
    val email: String = "",
    @Json(name = "is_profile_completed") val isProfileCompleted: Boolean = false,
    val user: User? = null
)
