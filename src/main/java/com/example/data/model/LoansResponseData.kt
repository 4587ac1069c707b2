/*
 * Wraps a category, a total count and a provider list, all defaulted.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoansResponseData(
    val category: String = "all",
    val total: Int = 0,
    val providers: List<LoanProvider> = emptyList()
)
