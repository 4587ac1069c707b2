/*
 * Holds a total and a list of articles, both defaulting when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArticlesResponseData(
    val total: Int = 0,
    val articles: List<Article> = emptyList()
)
