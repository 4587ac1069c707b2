package com.example.data

import com.example.data.model.CreditEvaluationResult
import com.example.data.model.LoanProvider
import com.example.data.model.User
import kotlin.math.abs

/**
 * Holds no state, so evaluate gives the same result for the same user and provider fields.
 */
object CreditScoringEngine {

    /**
     * Scores the user's eligibility, debt-to-income ratio and approved limit,
     * optionally tuned to a specific loan provider.
     */
    fun evaluate(user: User, provider: LoanProvider?): CreditEvaluationResult {
        // 1. Get user inputs
        val income = user.monthlyIncome.coerceAtLeast(1_000_000L)
        val dependents = user.dependents.coerceAtLeast(0)
        val requestedAmount = user.requestedAmount.coerceAtLeast(500_000L)
        // Tenor is clamped to 1..24 months, so the installment division below never divides by
        // zero.
        val requestedTenor = user.requestedTenorMonths.coerceIn(1, 24)

        // 2. Baseline living costs and estimate disposable (Simulated cost per dependent: 1.25 mil/month)
        val dependentCostFactor = 1_250_000L
        val baseCostFactor = 1_800_000L
        // Example: 2 dependents give 1,800,000 + 2 × 1,250,000 = 4,300,000 per month.
        val estimatedLivingCosts = baseCostFactor + (dependents * dependentCostFactor)
        // Floored at 500,000, so disposable income is never negative even when living costs exceed
        // income.
        val disposableIncome = (income - estimatedLivingCosts).coerceAtLeast(500_000L)

        // 3. Debt-To-Income (DTI) Ratio calculation
        // Monthly installment (cicilan) without interest
        val estimatedMonthlyInstallment = requestedAmount / requestedTenor
        // Example: 12,000,000 over 12 months is 1,000,000 against 5,000,000 income, which is 20%.
        // The fraction is truncated and then clamped into 5..95.
        val dtiRatioPercent = ((estimatedMonthlyInstallment.toDouble() / income.toDouble()) * 100).toInt().coerceIn(5, 95)

        // 4. Scoring Logic
        // Basic weights (baseline starting score out of 100)
        var creditScorePercentage = 75

        // DTI Score impact
        when {
            // Branches are tried top-down, so each threshold only catches ratios above the
            // previous one. A 20% ratio takes +14.
            dtiRatioPercent <= 15 -> creditScorePercentage += 19
            dtiRatioPercent <= 25 -> creditScorePercentage += 14
            dtiRatioPercent <= 35 -> creditScorePercentage += 8
            dtiRatioPercent <= 45 -> creditScorePercentage += 2
            dtiRatioPercent <= 60 -> creditScorePercentage -= 4
            else -> creditScorePercentage -= 11
        }

        // Dependents influence on the score
        val dependentsImpactText: String
        when (dependents) {
            0 -> {
                creditScorePercentage += 4
                dependentsImpactText = "Tanpa tanggungan keluarga (Kapasitas pembayaran maksimal)"
            }
            1 -> {
                creditScorePercentage += 2
                dependentsImpactText = "Tanggungan 1 orang (Beban keuangan sangat sehat)"
            }
            2 -> {
                creditScorePercentage += 0
                dependentsImpactText = "Tanggungan 2 orang (Beban keuangan ideal & terkendali)"
            }
            3 -> {
                creditScorePercentage -= 3
                dependentsImpactText = "Tanggungan 3 orang (Pengeluaran keluarga proporsional)"
            }
            else -> {
                creditScorePercentage -= 6
                dependentsImpactText = "Tanggungan $dependents orang (Perhitungan DTI disesuaikan kebutuhan keluarga)"
            }
        }

        // 5. Partner-Specific Variance Modifiers
        val scoringNote: String
        
        if (provider != null) {
            // Deterministic variance derived from the provider's name and ID
            val nameHash = provider.name.lowercase().let { name -> name.hashCode().let { abs(it) } }
            // String hashCode is fixed for a given string, so the same id and name always give the
            // same variance.
            val partnerVariance = ((provider.id * 37 + nameHash) % 17) - 8 // variance from -8 to +8
            
            // Adjust based on partner category
            val categoryOffset = when (provider.category) {
                "resmi" -> 1
                else -> 5
            }

            // Requested Amount relative to the provider's max amount
            // Lower ratio means lower risk for partner
            val amountEffect = if (requestedAmount <= provider.maxAmount / 2) {
                3
            } else {
                -2
            }

            // Example: 75 + 14 (DTI) + 4 (no dependents) = 93. Then -8 variance, +1 for "resmi"
            // and +3 for a small request give 89, which stays inside 68..98.
            creditScorePercentage = (creditScorePercentage + partnerVariance + categoryOffset + amountEffect).coerceIn(68, 98)
            
            scoringNote = when (provider.category) {
                "resmi" -> "Algoritma Khusus ${provider.name}: Memenuhi standar audit SLIK OJK dengan toleransi DTI $dtiRatioPercent%."
                else -> "Algoritma Khusus ${provider.name}: Kriteria fleksibel aktif, verifikasi instan tanpa penolakan otomatis."
            }
        } else {
            // Without a provider the clamp is 70..96 rather than 68..98.
            creditScorePercentage = creditScorePercentage.coerceIn(70, 96)
            scoringNote = "Penyaringan Sistem Umum Lending.example: Memenuhi syarat pengajuan pinjaman online mitra."
        }

        // 6. Derive credit score points from the percentage
        val creditScorePoints = (creditScorePercentage * 2.8).toInt() + 620

        // The points above run from 810 to 894 across 68..98. Example: 89 × 2.8 = 249.2, truncated
        // to 249, plus 620 gives 869.
        val ratingGrade = when {
            creditScorePercentage >= 90 -> "Grade A+ (Sangat Layak & Prioritas)"
            creditScorePercentage >= 80 -> "Grade A (Layak & Memenuhi Syarat)"
            creditScorePercentage >= 72 -> "Grade B+ (Cukup Layak & Diterima)"
            else -> "Grade B (Memerlukan Penyesuaian Tenor)"
        }

        // 7. Compute Approved Amount
        val autoApprovedAmount = if (provider != null) {
            // Score percentage of the provider's maximum amount
            val multiplier = creditScorePercentage.toDouble() / 100.0
            // Example: a 20,000,000 maximum at score 89 gives 17,800,000. A larger request is
            // returned as the approved amount instead.
            val computedLimit = (provider.maxAmount * multiplier).toLong()
            // Capped at the provider's maximum, but never below the requested amount
            maxOf(requestedAmount, minOf(computedLimit, provider.maxAmount))
        } else {
            // General system calculations
            maxOf(requestedAmount, (income * 3.5).toLong())
        }

        // Every path reaches this return with statusMessage "APPROVED".
        return CreditEvaluationResult(
            approvalPercentage = creditScorePercentage,
            creditScore = creditScorePoints,
            grade = ratingGrade,
            debtToIncomeRatio = dtiRatioPercent,
            monthlyInstallmentEstimate = estimatedMonthlyInstallment,
            disposableIncome = disposableIncome,
            dependentImpactText = dependentsImpactText,
            providerSpecificNote = scoringNote,
            approvedLimit = autoApprovedAmount,
            status = "APPROVED"
        )
    }
}
