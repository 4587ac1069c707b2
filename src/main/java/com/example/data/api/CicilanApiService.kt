/*
 * Declares the backend endpoints as Retrofit suspend functions. Each returns the raw Response
 * wrapping an ApiResponse envelope, whose type parameter names the payload. Paths are relative and
 * resolve against the base URL of the Retrofit instance that creates this service, and request
 * bodies go through that instance's converter. Callers run these from a coroutine and check the
 * Response status before reading the body.
 */
package com.example.data.api

import com.example.data.model.AdMobConfig
import com.example.data.model.ApiResponse
import com.example.data.model.AppSettings
import com.example.data.model.ArticlesResponseData
import com.example.data.model.AuthResponseData
import com.example.data.model.BannersResponseData
import com.example.data.model.LoansResponseData
import com.example.data.model.LoginRequest
import com.example.data.model.RegisterRequest
import com.example.data.model.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Default arguments on getLoans and getArticles let callers omit them. A null articleId makes
 * Retrofit leave out the id query parameter entirely.
 */
interface CicilanApiService {

    // 1. AUTHENTICATION
    @POST("login.php")
    suspend fun login(
        @Body request: LoginRequest
    ): Response<ApiResponse<AuthResponseData>>

    /**
     * Returns the same AuthResponseData shape as login, so both flows can be handled alike.
     */
    @POST("register.php")
    suspend fun register(
        @Body request: RegisterRequest
    ): Response<ApiResponse<AuthResponseData>>

    // 2. FETCH BANNERS
    @GET("banners.php")
    suspend fun getBanners(): Response<ApiResponse<BannersResponseData>>

    // 3. FETCH SETTINGS
    @GET("settings.php")
    suspend fun getAppSettings(): Response<ApiResponse<AppSettings>>

    // 4. FETCH PARTNER LOANS
    @GET("loans.php")
    suspend fun getLoans(
        @Query("category") category: String = "all"
    ): Response<ApiResponse<LoansResponseData>>

    // 5. FETCH NEWS ARTICLES
    @GET("articles.php")
    suspend fun getArticles(
        @Query("id") articleId: Int? = null
    ): Response<ApiResponse<ArticlesResponseData>>

    // 6. SUBMIT USER PROFILE
    @POST("submit_profile.php")
    suspend fun submitProfile(
        @Body user: User
    ): Response<ApiResponse<User>>

    // 7. FETCH ADS CONFIG (AdMob)
    @GET("ads_config.php")
    suspend fun getAdsConfig(): Response<ApiResponse<AdMobConfig>>
}
