package com.example.data.model

/**
 * Sent as the login body; ApiClient's KotlinJsonAdapterFactory writes it as {"email", "password"}.
 */
data class LoginRequest(
    val email: String,
    val password: String
)
