/*
 * Pins the results of CreditScoringEngine.evaluate for known inputs. The cases are the default
 * User without a provider, each debt-to-income band, each dependents count, the floors applied to
 * zero inputs, and the changes a LoanProvider's category, id and maximum amount make. The user
 * helper fixes income at 10,000,000 and the tenor at one month, so the requested amount over the
 * income gives the DTI directly; for example 3,500,000 gives 35%. Each credit score asserted here
 * equals the approval percentage times 2.8 plus 620, with the fraction dropped.
 */
package com.example.data

import com.example.data.model.LoanProvider
import com.example.data.model.User
import org.junit.Assert.assertEquals
import org.junit.Test

class CreditScoringEngineTest {

    // Income 10,000,000 with 2 dependents (no dependents shift): the installment alone sets the DTI.
    private fun user(requested: Long, tenor: Int = 1, dependents: Int = 2, income: Long = 10_000_000L) =
        User(monthlyIncome = income, requestedAmount = requested, requestedTenorMonths = tenor, dependents = dependents)

    // id 5 with this name gives a partner variance of 0.
    private fun provider(category: String = "resmi", id: Int = 5, maxAmount: Long = 20_000_000L) =
        LoanProvider(id = id, name = "Mitra", category = category, maxAmount = maxAmount)

    @Test
    fun scoresTheDefaultProfileWithoutProvider() {
        val result = CreditScoringEngine.evaluate(User(), null)

        // A DTI of 22% falls in the same band as 25%, which gives 89. No dependents adds 4, giving
        // 93. The credit score is 93 × 2.8 + 620 = 880.4, which becomes 880.
        assertEquals(93, result.approvalPercentage)
        assertEquals(880, result.creditScore)
        assertEquals("Grade A+ (Sangat Layak & Prioritas)", result.grade)
        assertEquals(22, result.debtToIncomeRatio)
        assertEquals(1_666_666L, result.monthlyInstallmentEstimate)
        assertEquals(5_700_000L, result.disposableIncome)
        assertEquals("Tanpa tanggungan keluarga (Kapasitas pembayaran maksimal)", result.dependentImpactText)
        assertEquals(
            "Penyaringan Sistem Umum Lending.example: Memenuhi syarat pengajuan pinjaman online mitra.",
            result.providerSpecificNote
        )
        assertEquals(26_250_000L, result.approvedLimit)
        assertEquals("APPROVED", result.status)
    }

    @Test
    fun debtToIncomeBandsSetScoreAndGrade() {
        // requested amount -> DTI %, approval %, grade
        val cases = listOf(
            Triple(1_500_000L, 15, 94) to "Grade A+ (Sangat Layak & Prioritas)",
            Triple(2_500_000L, 25, 89) to "Grade A (Layak & Memenuhi Syarat)",
            Triple(3_500_000L, 35, 83) to "Grade A (Layak & Memenuhi Syarat)",
            Triple(4_500_000L, 45, 77) to "Grade B+ (Cukup Layak & Diterima)",
            Triple(6_000_000L, 60, 71) to "Grade B (Memerlukan Penyesuaian Tenor)",
            // 75 - 11 is clamped up to 70 without a provider
            Triple(6_100_000L, 61, 70) to "Grade B (Memerlukan Penyesuaian Tenor)",
            // the ratio itself is clamped into 5..95
            Triple(50_000_000L, 95, 70) to "Grade B (Memerlukan Penyesuaian Tenor)"
        )
        // Each case has two dependents, which shifts nothing. 61% is the first ratio past the 60%
        // edge, and 50,000,000 would be a 500% ratio before the clamp.
        for ((case, grade) in cases) {
            val result = CreditScoringEngine.evaluate(user(case.first), null)
            assertEquals("DTI for ${case.first}", case.second, result.debtToIncomeRatio)
            assertEquals("score for ${case.first}", case.third, result.approvalPercentage)
            assertEquals(grade, result.grade)
        }
        // 500,000 over 24 months is about 20,833 a month, roughly 0.2% of income, and the lower
        // clamp raises that to 5%.
        assertEquals(5, CreditScoringEngine.evaluate(user(500_000L, tenor = 24), null).debtToIncomeRatio)
    }

    @Test
    fun dependentsShiftScoreAndNote() {
        // DTI 35% gives 83 before the dependents shift.
        val cases = listOf(
            -1 to (87 to "Tanpa tanggungan keluarga (Kapasitas pembayaran maksimal)"),
            1 to (85 to "Tanggungan 1 orang (Beban keuangan sangat sehat)"),
            2 to (83 to "Tanggungan 2 orang (Beban keuangan ideal & terkendali)"),
            3 to (80 to "Tanggungan 3 orang (Pengeluaran keluarga proporsional)"),
            5 to (77 to "Tanggungan 5 orang (Perhitungan DTI disesuaikan kebutuhan keluarga)")
        )
        // Relative to 83, a negative count or no dependents adds 4, one adds 2, two adds 0, three
        // subtracts 3 and five subtracts 6. The -1 case shows a negative count is treated like
        // none.
        for ((dependents, expected) in cases) {
            val result = CreditScoringEngine.evaluate(user(3_500_000L, dependents = dependents), null)
            assertEquals("score for $dependents", expected.first, result.approvalPercentage)
            assertEquals(expected.second, result.dependentImpactText)
        }
    }

    @Test
    fun inputsAreFloored() {
        val result = CreditScoringEngine.evaluate(
            User(monthlyIncome = 0L, requestedAmount = 0L, requestedTenorMonths = 0, dependents = 3), null
        )
        // income 1,000,000, amount 500,000 over 1 month: DTI 50 -> 71, 3 dependents -> 68, clamped to 70
        assertEquals(500_000L, result.monthlyInstallmentEstimate)
        assertEquals(50, result.debtToIncomeRatio)
        assertEquals(70, result.approvalPercentage)
        assertEquals(500_000L, result.disposableIncome)
        assertEquals(3_500_000L, result.approvedLimit)
        // a tenor over 24 months counts as 24
        assertEquals(100_000L, CreditScoringEngine.evaluate(user(2_400_000L, tenor = 30), null).monthlyInstallmentEstimate)
    }

    @Test
    fun providerTunesScoreNoteAndLimit() {
        // 83 + 0 variance + 1 (resmi) + 3 (request under half the maximum)
        val resmi = CreditScoringEngine.evaluate(user(3_500_000L), provider())
        assertEquals(87, resmi.approvalPercentage)
        // 87 × 2.8 + 620 = 863.6, which becomes 863.
        assertEquals(863, resmi.creditScore)
        assertEquals("Grade A (Layak & Memenuhi Syarat)", resmi.grade)
        assertEquals(17_400_000L, resmi.approvedLimit)
        assertEquals("Algoritma Khusus Mitra: Memenuhi standar audit SLIK OJK dengan toleransi DTI 35%.", resmi.providerSpecificNote)

        val other = CreditScoringEngine.evaluate(user(3_500_000L), provider("tidak_resmi"))
        // With the same inputs, the tidak_resmi category adds 5 where resmi adds 1: 83 + 0 + 5 + 3
        // = 91.
        assertEquals(91, other.approvalPercentage)
        assertEquals(
            "Algoritma Khusus Mitra: Kriteria fleksibel aktif, verifikasi instan tanpa penolakan otomatis.",
            other.providerSpecificNote
        )

        // 15,000,000 over 10 months: DTI 15 -> 94, +1 (resmi), -2 (over half the maximum)
        val large = CreditScoringEngine.evaluate(user(15_000_000L, tenor = 10), provider())
        // 15,000,000 is more than half of the provider's 20,000,000 maximum, so the 3-point bonus
        // becomes a 2-point penalty.
        assertEquals(93, large.approvalPercentage)
        assertEquals(18_600_000L, large.approvedLimit)
    }

    @Test
    fun providerScoreIsClampedAndLimitNeverBelowRequest() {
        // 75 + 19 + 4 + 8 (id 2) + 5 + 3 = 114
        assertEquals(98, CreditScoringEngine.evaluate(user(1_000_000L, dependents = 0), provider("tidak_resmi", id = 2)).approvalPercentage)
        // 75 - 11 - 6 - 8 (id 8) + 1 + 3 = 54
        assertEquals(68, CreditScoringEngine.evaluate(user(9_000_000L, dependents = 5), provider(id = 8)).approvalPercentage)
        // without a provider the top is 96
        assertEquals(96, CreditScoringEngine.evaluate(user(1_000_000L, dependents = 0), null).approvalPercentage)
        // a request over the provider's maximum is approved as requested
        assertEquals(8_000_000L, CreditScoringEngine.evaluate(user(8_000_000L, tenor = 8), provider(maxAmount = 5_000_000L)).approvedLimit)
    }
}
