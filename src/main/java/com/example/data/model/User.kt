/*
 * Holds one user's profile and loan request as a Moshi-serialized record, with snake_case JSON
 * keys mapped to camelCase properties by the Json annotations.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi builds a dedicated adapter for this class, and any key missing from the JSON falls back to
 * the Kotlin default. For example, parsing {"full_name":"A"} gives fullName "A", monthlyIncome
 * 7500000 and creditScore 835. Only id is nullable, so it is the only property that stays null
 * when absent.
 */
@JsonClass(generateAdapter = true)
data class User(
    val id: Int? = null,
    val email: String = "",
    @Json(name = "full_name") val fullName: String = "",
    val nik: String = "",
    val phone: String = "",
    @Json(name = "birth_date") val birthDate: String = "1995-05-15",
    val gender: String = "Laki-laki",
    val education: String = "S1 / Sarjana",
    @Json(name = "job_type") val jobType: String = "Karyawan Swasta",
    @Json(name = "company_name") val companyName: String = "",
    @Json(name = "monthly_income") val monthlyIncome: Long = 7500000L,
    @Json(name = "work_duration_months") val workDurationMonths: Int = 24,
    @Json(name = "bank_name") val bankName: String = "BCA",
    @Json(name = "bank_account_number") val bankAccountNumber: String = "",
    @Json(name = "bank_account_holder") val bankAccountHolder: String = "",
    @Json(name = "emergency_relation") val emergencyRelation: String = "Orang Tua",
    @Json(name = "emergency_name") val emergencyName: String = "",
    @Json(name = "emergency_phone") val emergencyPhone: String = "",
    @Json(name = "requested_amount") val requestedAmount: Long = 10000000L,
    @Json(name = "requested_tenor_months") val requestedTenorMonths: Int = 6,
    @Json(name = "loan_purpose") val loanPurpose: String = "Modal Usaha / Kebutuhan Finansial",
    val dependents: Int = 0,
    val address: String = "",
    @Json(name = "credit_score") val creditScore: Int = 835,
    @Json(name = "verification_status") val verificationStatus: String = "approved",
    @Json(name = "is_profile_completed") val isProfileCompleted: Boolean = false
)
