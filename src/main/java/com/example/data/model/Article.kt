/*
 * Holds one article as read from JSON, mapping snake_case keys onto camelCase properties; only id
 * and title lack defaults, so every other key may be absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Article(
    val id: Int,
    val title: String,
    val slug: String = "",
    val category: String = "Review Pinjol",
    val excerpt: String = "",
    val content: String = "",
    @Json(name = "image_url") val imageUrl: String = "",
    val author: String = "Tim Finansial demo.example",
    @Json(name = "read_time_minutes") val readTimeMinutes: Int = 4,
    @Json(name = "rating_review") val ratingReview: Double? = null,
    @Json(name = "created_at") val createdAt: String = ""
)
