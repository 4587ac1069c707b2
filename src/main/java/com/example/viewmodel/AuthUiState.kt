package com.example.viewmodel

sealed class AuthUiState {
    object Idle : AuthUiState()
    object Loading : AuthUiState()
    data class Success(val email: String, val isProfileCompleted: Boolean) : AuthUiState()
    data class Error(val message: String) : AuthUiState()
}
