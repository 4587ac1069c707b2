package com.example.viewmodel

import androidx.test.core.app.ApplicationProvider
import com.example.WithBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest : WithBackend() {

    private val viewModel = MainViewModel(ApplicationProvider.getApplicationContext())

    private fun assertError(message: String) = assertEquals(AuthUiState.Error(message), viewModel.authUiState.value)

    @Test
    fun loginNeedsEmailAndPasswordAfterTrimming() {
        viewModel.login("  ", "rahasia1")
        assertError("Email dan password wajib diisi")
        viewModel.resetAuthState()
        viewModel.login("budi@gmail.com", "   ")
        assertError("Email dan password wajib diisi")
    }

    @Test
    fun registerChecksNameGmailAndPasswordLength() {
        viewModel.register("budi@gmail.com", "rahasia1", " ", "0812")
        assertError("Nama lengkap, email, dan password wajib diisi")
        viewModel.register("budi@yahoo.com", "rahasia1", "Budi", "0812")
        assertError("Pendaftaran hanya menggunakan akun Gmail (@gmail.com)")
        // Gmail is matched ignoring case; the password is trimmed before its length is checked
        viewModel.register("BUDI@GMAIL.COM", " 12345 ", "Budi", "0812")
        assertError("Password minimal 6 karakter")
    }
}
