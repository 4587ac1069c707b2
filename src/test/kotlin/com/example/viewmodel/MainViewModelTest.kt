/*
 * Tests MainViewModel's input checks, a race between two category loads, and its handling of a
 * refused profile save. Main-thread work posted by the view model runs only when the test idles or
 * steps the looper. waitFor therefore alternates short sleeps with idling, so replies arriving
 * from IO threads reach the view model's state. The view model starts its own loads when it is
 * built, and the race test waits for those to finish first.
 */
package com.example.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.WAIT_MILLIS
import com.example.WithBackend
import com.example.data.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest : WithBackend() {

    private val viewModel = MainViewModel(ApplicationProvider.getApplicationContext())

    private val mainLooper = shadowOf(Looper.getMainLooper())

    /**
     * AuthUiState.Error is compared with equals, so the message must match exactly.
     */
    private fun assertError(message: String) = assertEquals(AuthUiState.Error(message), viewModel.authUiState.value)

    /** Waits for the condition, running the main looper in between unless told not to: the server's replies come back from IO threads. */
    private fun waitFor(runLooper: Boolean = true, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + WAIT_MILLIS
        while (!condition()) {
            // check throws with "timed out" once WAIT_MILLIS has passed, so the test fails rather
            // than hangs.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            if (runLooper) mainLooper.idle()
        }
    }

    @Test
    fun loginNeedsEmailAndPasswordAfterTrimming() {
        viewModel.login("  ", "rahasia1")
        assertError("Email dan password wajib diisi")
        // Resetting clears the first error, so the second assertion cannot pass on the stale one.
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

    @Test
    fun anEarlierCategorysReplyDoesNotEndTheLaterCategorysLoad() {
        // the start's loads are done
        waitFor {
            viewModel.banners.value.isNotEmpty() && viewModel.articles.value.isNotEmpty() && !viewModel.isLoadingLoans.value &&
                viewModel.appSettings.value.appName == "Cicilan Stand-in" && viewModel.adMobConfig.value.bannerAdUnitId == "stub-banner-unit-01"
        }
        // The pause and idle let any late work from the start settle, so it is not mistaken for
        // the reply awaited below.
        Thread.sleep(200)
        mainLooper.idle()

        viewModel.selectCategory("tidak_resmi")
        // Without running the looper, this waits until the tidak_resmi reply has queued its
        // main-thread task, then starts the resmi load while that task is still held.
        waitFor(runLooper = false) { !mainLooper.isIdle }
        viewModel.selectCategory("resmi")
        // the earlier category's reply comes back first
        mainLooper.runOneTask()
        assertTrue(viewModel.isLoadingLoans.value)
        waitFor { !viewModel.isLoadingLoans.value }
        // The list ends up holding the resmi providers, not the tidak_resmi ones.
        assertEquals(listOf(22, 21, 23), viewModel.loanProviders.value.map { it.id })
    }

    @Test
    fun refusedProfileIsNotReportedAsSent() {
        // signed out the form holds User() defaults, with no e-mail, which the server refuses
        viewModel.submitLoanApplication(User()) {}
        // The wait ends on either outcome, so a checker started by mistake would also end it and
        // then fail the assertions below.
        waitFor { viewModel.toastMessage.value != null || viewModel.checkerState.value != CheckerUiState.Idle }
        assertEquals("Simpan profil gagal", viewModel.toastMessage.value)
        assertEquals(CheckerUiState.Idle, viewModel.checkerState.value)
    }
}
