/*
 * Moshi-serialisable banner model. Only id and title lack defaults, so the adapter requires them
 * in JSON, while every other field falls back to the value declared here.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerItem(
    val id: Int,
    val title: String,
    val subtitle: String = "",
    @Json(name = "image_url") val imageUrl: String = "",
    @Json(name = "action_url") val actionUrl: String = "https://app.example",
    val badge: String = "Promo Spesial",
    @Json(name = "is_active") val isActive: Boolean = true,
    @Json(name = "sort_order") val sortOrder: Int = 0
)
