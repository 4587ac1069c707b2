package com.example.data.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object ApiClient {
    /**
     * Retrofit requires the base URL to end with "/", so the relative paths in CicilanApiService
     * resolve beneath api/.
     */
    const val BASE_URL = "https://lending.example/backend/api/"

    /**
     * Built lazily on first use of service, so one Moshi instance and one OkHttp client are shared
     * by every call.
     */
    private val moshi by lazy {
        Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    private val okHttpClient by lazy {
        // Request bodies carry credentials, so only request lines are logged
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * The system property cicilan.api.base_url, read when the service is first built, points the app
     * at another server (the backend stand-in in stubs/); without it BASE_URL stays.
     */
    val service: CicilanApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("cicilan.api.base_url") ?: BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(CicilanApiService::class.java)
    }
}
