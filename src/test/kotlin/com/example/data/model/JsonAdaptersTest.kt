/*
 * Checks how Moshi maps the data models to and from JSON. Each model must read back equal after
 * being written, and snake_case keys must map to camelCase properties. Absent keys must take the
 * model's defaults, and missing or null required values must raise JsonDataException. envelope
 * builds the adapter for the generic ApiResponse wrapper so that its data field is read as the
 * given model type.
 */
package com.example.data.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonAdaptersTest {

    // Built as ApiClient builds its Moshi; @JsonClass models get their own *JsonAdapter.
    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    /**
     * Types.newParameterizedType keeps the type argument, which a plain ApiResponse class token
     * would lose, so data can be decoded as T.
     */
    private inline fun <reified T> envelope() =
        moshi.adapter<ApiResponse<T>>(Types.newParameterizedType(ApiResponse::class.java, T::class.java))

    /**
     * The check relies on the models' equals comparing properties. A property written under one
     * key but read under another, or not read at all, would come back with a different value.
     */
    private inline fun <reified T> roundTrip(value: T) {
        val adapter = moshi.adapter(T::class.java)
        assertEquals(value, adapter.fromJson(adapter.toJson(value)))
    }

    @Test
    fun everyModelSurvivesARoundTripWithNonDefaultValues() {
        // The positional arguments move every constructor parameter away from its default, so a
        // default quietly used on reading would show up as a difference.
        val provider = LoanProvider(
            2, "B", "logo", "tidak_resmi", 3, 4, "tenor", "rate", 4.5, "badge", "desc", "req", "aff", true, false, 9, "Rp 4"
        )
        val article = Article(3, "T", "slug", "cat", "ex", "content", "img", "auth", 7, 4.2, "2026")
        roundTrip(
            User(
                7, "a@gmail.com", "Full", "nik", "phone", "2000-01-01", "Perempuan", "SMA", "job", "co", 1L, 2, "bank",
                "acc", "holder", "rel", "ename", "ephone", 3L, 4, "purpose", 5, "addr", 6, "pending", true
            )
        )
        roundTrip(provider)
        roundTrip(article)
        roundTrip(BannerItem(4, "title", "sub", "img", "act", "badge", false, 5))
        roundTrip(AdMobConfig("b", "i", false, false, 7, false))
        roundTrip(AppSettings("n", "t", "icon", "d", "api", "mail", "wa", "disc", "priv", "terms", "2.0"))
        roundTrip(CreditEvaluationResult(1, 2, "g", 3, 4L, 5L, "dep", "note", 6L, "PENDING"))
        // The nested User and the lists of providers and articles check that the model adapters
        // also work inside containers.
        roundTrip(AuthResponseData("tok", "e", true, User(email = "e")))
        roundTrip(RegisterRequest("e", "p", "n", "ph"))
        roundTrip(LoansResponseData("resmi", 1, listOf(provider)))
        roundTrip(ArticlesResponseData(1, listOf(article)))
        roundTrip(BannersResponseData(1, listOf(BannerItem(1, "t"))))
    }

    @Test
    fun readsSnakeCaseKeysInsideTheGenericEnvelope() {
        // The unknown "extra" key is skipped without error, and the absent timestamp becomes null.
        val response = envelope<LoansResponseData>().fromJson(
            """{"success":true,"message":"OK","data":{"category":"resmi","total":1,"providers":[{"id":9,"name":"X",
            "max_amount":12000000,"tenor_options":"1 - 6 bulan","interest_rate":"1%","affiliate_url":"https://x.example",
            "formatted_max_amount":"Rp 12.000.000","is_featured":true,"sort_order":3,"extra":1}]}}"""
        )!!
        assertTrue(response.success)
        assertNull(response.timestamp)
        val provider = response.data!!.providers.single()
        assertEquals(12_000_000L, provider.maxAmount)
        assertEquals("1 - 6 bulan", provider.tenorOptions)
        assertEquals("1%", provider.interestRate)
        assertEquals("https://x.example", provider.affiliateUrl)
        assertEquals("Rp 12.000.000", provider.formattedMaxAmount)
        assertTrue(provider.isFeatured)
        assertEquals(3, provider.sortOrder)
        // keys left out take the model's defaults
        assertEquals(LoanProvider(9, "X").copy(maxAmount = 12_000_000L), provider.copy(
            tenorOptions = "30 hari - 12 bulan", interestRate = "Mulai 0.04% / hari", affiliateUrl = "",
            formattedMaxAmount = null, isFeatured = false, sortOrder = 0
        ))
    }

    @Test
    fun writesSnakeCaseKeys() {
        // requestedAmount is written as requested_amount, so requests carry snake_case names.
        val user = moshi.adapter(User::class.java).toJson(User(fullName = "N", requestedAmount = 5L))
        assertTrue(user, user.contains("\"full_name\":\"N\"") && user.contains("\"requested_amount\":5"))
        assertTrue(moshi.adapter(RegisterRequest::class.java).toJson(RegisterRequest("e", "p", "n", "ph")).contains("\"full_name\":\"n\""))
        // The exact string shows that LoginRequest writes only its two fields, in declaration
        // order.
        assertEquals("""{"email":"e","password":"p"}""", moshi.adapter(LoginRequest::class.java).toJson(LoginRequest("e", "p")))
    }

    @Test
    fun absentKeysTakeDefaults() {
        assertEquals(AdMobConfig(), moshi.adapter(AdMobConfig::class.java).fromJson("{}"))
        assertEquals(AppSettings(appName = "X"), moshi.adapter(AppSettings::class.java).fromJson("""{"app_name":"X"}"""))
        assertEquals(User(email = "e"), moshi.adapter(User::class.java).fromJson("""{"email":"e"}"""))
        // An explicit null for rating_review gives the same object as leaving the key out.
        assertEquals(Article(1, "T"), moshi.adapter(Article::class.java).fromJson("""{"id":1,"title":"T","rating_review":null}"""))
        // status is absent from this JSON and takes the default "APPROVED".
        assertEquals(
            "APPROVED",
            moshi.adapter(CreditEvaluationResult::class.java).fromJson(
                """{"approvalPercentage":1,"creditScore":2,"grade":"g","debtToIncomeRatio":3,"monthlyInstallmentEstimate":4,
                "disposableIncome":5,"dependentImpactText":"d","providerSpecificNote":"n","approvedLimit":6}"""
            )!!.status
        )
    }

    @Test
    fun missingOrNullRequiredKeysFail() {
        // Each case leaves out or nulls a value that has no default: BannerItem's title, Article's
        // id, the envelope's success, LoansResponseData's category, AppSettings' app_name, and the
        // later CreditEvaluationResult fields.
        val failing = listOf(
            { moshi.adapter(BannerItem::class.java).fromJson("""{"id":1}""") },
            { moshi.adapter(Article::class.java).fromJson("""{"title":"T"}""") },
            { envelope<AppSettings>().fromJson("""{"message":"m"}""") },
            { envelope<AppSettings>().fromJson("""{"success":null,"message":"m"}""") },
            { moshi.adapter(LoansResponseData::class.java).fromJson("""{"category":null}""") },
            { moshi.adapter(AppSettings::class.java).fromJson("""{"app_name":null}""") },
            { moshi.adapter(CreditEvaluationResult::class.java).fromJson("""{"approvalPercentage":1}""") }
        )
        // The index in the failure message names the case that did not throw.
        failing.forEachIndexed { index, parse -> assertThrows("case $index", JsonDataException::class.java) { parse() } }
    }
}
