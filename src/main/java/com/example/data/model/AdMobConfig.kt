/*
 * Holds ad settings read from snake_case JSON keys; each property has a default, so a key absent
 * from the input takes the value declared here.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true pairs this class with AdMobConfigJsonAdapter, which reaches these
 * defaults through a bit mask when keys are missing.
 */
@JsonClass(generateAdapter = true)
data class AdMobConfig(
    @Json(name = "banner_ad_unit_id") val bannerAdUnitId: String = "ca-app-pub-3940256099942544/6300978111", // Google Test ID
    @Json(name = "interstitial_ad_unit_id") val interstitialAdUnitId: String = "ca-app-pub-3940256099942544/1033173712", // Google Test ID
    @Json(name = "is_banner_enabled") val isBannerEnabled: Boolean = true,
    @Json(name = "is_interstitial_enabled") val isInterstitialEnabled: Boolean = true,
    @Json(name = "interstitial_frequency_clicks") val interstitialFrequencyClicks: Int = 2,
    @Json(name = "is_test_mode") val isTestMode: Boolean = true
)
