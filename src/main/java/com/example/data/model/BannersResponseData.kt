/*
 * Moshi-mapped banner list and total, each defaulted when the JSON omits it.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannersResponseData(
    val total: Int = 0,
    val banners: List<BannerItem> = emptyList()
)
