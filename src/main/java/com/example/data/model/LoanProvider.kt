/*
 * Describes one loan provider as read from JSON, with the @Json names mapping snake_case keys onto
 * the camelCase properties.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id and name lack defaults, so a JSON object without them fails to parse. Other absent keys
 * take the values shown, and formattedMaxAmount alone may be null.
 */
@JsonClass(generateAdapter = true)
data class LoanProvider(
    val id: Int,
    val name: String,
    @Json(name = "logo_url") val logoUrl: String = "",
    val category: String = "resmi",
    @Json(name = "min_amount") val minAmount: Long = 1_000_000L,
    @Json(name = "max_amount") val maxAmount: Long = 20_000_000L,
    @Json(name = "tenor_options") val tenorOptions: String = "30 hari - 12 bulan",
    @Json(name = "interest_rate") val interestRate: String = "Mulai 0.04% / hari",
    val rating: Double = 4.8,
    val badge: String = "Resmi Berizin OJK",
    val description: String = "",
    val requirements: String = "WNI, Usia 18-55 tahun",
    @Json(name = "affiliate_url") val affiliateUrl: String = "",
    @Json(name = "is_featured") val isFeatured: Boolean = false,
    @Json(name = "is_active") val isActive: Boolean = true,
    @Json(name = "sort_order") val sortOrder: Int = 0,
    @Json(name = "formatted_max_amount") val formattedMaxAmount: String? = null,
)
