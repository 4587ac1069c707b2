/*
 * Holds the app's settings as one immutable value in which every field is a non-null string with a
 * fallback default, mapped to snake_case JSON keys.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because every parameter has a default, a key missing from the JSON keeps its default, but the
 * adapter rejects a key that is present with a null value.
 */
@JsonClass(generateAdapter = true)
data class AppSettings(
    @Json(name = "app_name") val appName: String = "Cicilan",
    @Json(name = "app_tagline") val appTagline: String = "Katalog & Panduan Pinjaman Online Terpercaya",
    @Json(name = "app_icon_url") val appIconUrl: String = "",
    val domain: String = "lending.example",
    @Json(name = "api_base_url") val apiBaseUrl: String = "https://lending.example/backend/api/",
    @Json(name = "support_email") val supportEmail: String = "support@lending.example",
    @Json(name = "contact_whatsapp") val contactWhatsapp: String = "+6280000000000",
    @Json(name = "disclaimer_text") val disclaimerText: String = "",
    @Json(name = "privacy_policy") val privacyPolicy: String = "",
    @Json(name = "terms_conditions") val termsConditions: String = "",
    @Json(name = "min_app_version") val minAppVersion: String = "1.0.0"
)
