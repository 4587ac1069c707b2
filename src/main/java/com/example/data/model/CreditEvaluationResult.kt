/*
 * Holds one credit assessment's figures and texts; every field except status must be supplied, and
 * status defaults to "APPROVED".
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreditEvaluationResult(
    val approvalPercentage: Int,
    val creditScore: Int,
    val grade: String,
    val debtToIncomeRatio: Int,
    val monthlyInstallmentEstimate: Long,
    val disposableIncome: Long,
    val dependentImpactText: String,
    val providerSpecificNote: String,
    val approvedLimit: Long,
    val status: String = "APPROVED"
)
