/*
 * Exercises CicilanRepository against the running test backend. It covers registration and login
 * with their failure messages, submitting a scored profile, the content lists served by the
 * server, and the offline fallbacks when the server is stopped. The session is read through
 * currentUser and isLoggedIn. A second CicilanRepository built on the same context is used to show
 * that the user is cached across instances. Suspend calls run inside runBlocking, and failures
 * come back as a failed Result whose message is asserted.
 */
package com.example.data.repository

import androidx.test.core.app.ApplicationProvider
import com.example.PASSWORD
import com.example.WithBackend
import com.example.data.CreditScoringEngine
import com.example.data.model.User
import com.example.newEmail
import com.example.stubs.BackendStub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CicilanRepositoryTest : WithBackend() {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val repository = CicilanRepository(context)

    @Test
    fun registersAndLogsInThroughTheServer() = runBlocking {
        val email = newEmail()
        // getOrThrow fails the test with the server's error if registration did not succeed.
        val registered = repository.register(email, PASSWORD, "Budi Santoso", "0812").getOrThrow()
        assertEquals("Budi Santoso", registered.user!!.fullName)
        assertEquals(email, repository.currentUser.value!!.email)
        assertTrue(repository.isLoggedIn.value)
        // the same address again is refused
        assertEquals("Registrasi gagal", repository.register(email, PASSWORD, "Lain", "0813").exceptionOrNull()!!.message)

        repository.logout()
        assertFalse(repository.isLoggedIn.value)
        // a wrong password is refused with an HTTP error status and does not sign in
        assertEquals("Login gagal", repository.login(email, "salah123").exceptionOrNull()!!.message)
        assertFalse(repository.isLoggedIn.value)

        assertEquals("0812", repository.login(email, PASSWORD).getOrThrow().user!!.phone)
        assertTrue(repository.isLoggedIn.value)
        // a new start finds the cached user
        assertEquals(repository.currentUser.value, CicilanRepository(context).currentUser.value)
    }

    @Test
    fun submittedProfileIsScoredSavedAndCached() = runBlocking {
        val email = newEmail()
        repository.register(email, PASSWORD, "Sari", "0812")
        // The profile is copied from the registered user, so it keeps the registered email.
        val profile = repository.currentUser.value!!.copy(monthlyIncome = 12_000_000L, companyName = "PT Maju", dependents = 2)

        val saved = repository.submitLoanProfile(profile).getOrThrow()
        // The saved credit score equals what the engine gives for this profile without a provider.
        assertEquals(CreditScoringEngine.evaluate(profile, null).creditScore, saved.creditScore)
        assertTrue(saved.isProfileCompleted)
        // A fresh repository reads the cache and finds the saved profile.
        assertEquals(saved, CicilanRepository(context).currentUser.value)
        // a profile that the server refuses (it has no e-mail) is neither reported as saved nor cached
        assertEquals("Simpan profil gagal", repository.submitLoanProfile(User()).exceptionOrNull()!!.message)
        assertEquals(saved, repository.currentUser.value)

        // the server keeps the profile for the next login
        repository.logout()
        val login = repository.login(email, PASSWORD).getOrThrow()
        assertTrue(login.isProfileCompleted)
        // Logout has ended the session, and the profile that login returns equals the saved one.
        assertEquals(saved, login.user)
    }

    @Test
    fun contentComesFromTheServer() = runBlocking {
        // The ids and their order are the ones the backend serves. A category filters the
        // providers, and calling without a category returns all five.
        assertEquals(listOf(12, 11), repository.getBanners().map { it.id })
        assertEquals(listOf(22, 21, 23), repository.getLoanProviders("resmi").map { it.id })
        assertEquals(listOf(26, 25), repository.getLoanProviders("tidak_resmi").map { it.id })
        assertEquals(5, repository.getLoanProviders().size)
        // an empty list from the server falls back to the built-in providers
        assertEquals(9, repository.getLoanProviders("lainnya").size)
        assertEquals(listOf(32, 31), repository.getArticles().map { it.id })
        assertEquals("Cicilan Stand-in", repository.getAppSettings().appName)
        assertEquals("Cicilan Stand-in", repository.appSettings.value.appName)
        assertEquals(3, repository.fetchAdMobConfig().interstitialFrequencyClicks)
        assertEquals("stub-banner-unit-01", repository.adMobConfig.value.bannerAdUnitId)
    }

    @Test
    fun unreachableServerFallsBackToOfflineData() = runBlocking {
        // Stopping the shared backend makes every request fail. The finally block starts a new
        // backend and assigns it, so later tests and stopBackend use the running instance.
        backend.stop()
        try {
            // The offline ids differ from the server's (1, 2, 3 rather than 12, 11), which shows
            // the built-in data was used.
            assertEquals(listOf(1, 2, 3), repository.getBanners().map { it.id })
            assertEquals(listOf(7, 8, 9), repository.getLoanProviders("tidak_resmi").map { it.id })
            assertEquals(listOf(1, 2), repository.getArticles().map { it.id })
            assertEquals("Cicilan", repository.getAppSettings().appName)
            assertEquals(2, repository.fetchAdMobConfig().interstitialFrequencyClicks)
            // signing in and registering need the server
            assertTrue(repository.login("budi@gmail.com", PASSWORD).isFailure)
            assertTrue(repository.register(newEmail(), PASSWORD, "Budi", "0812").isFailure)
            assertFalse(repository.isLoggedIn.value)
            assertEquals(null, repository.currentUser.value)
            // a profile is saved locally
            assertTrue(repository.submitLoanProfile(User(email = "budi@gmail.com")).getOrThrow().isProfileCompleted)
        } finally {
            backend = BackendStub.startForApp()
        }
    }
}
