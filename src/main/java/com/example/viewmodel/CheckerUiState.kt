package com.example.viewmodel

import com.example.data.model.CreditEvaluationResult
import com.example.data.model.LoanProvider

sealed class CheckerUiState {
    object Idle : CheckerUiState()
    data class Checking(val step: Int, val message: String, val progress: Float) : CheckerUiState()
    data class Completed(
        val provider: LoanProvider?,
        val scoring: CreditEvaluationResult,
        val affiliateUrl: String
    ) : CheckerUiState()
}
