package com.example

import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoansTabTest : WithBackend() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Before
    fun openLoansTab() {
        signedInEmail()
        launch()
        // the ads config is loaded once the banner stand-in shows its unit id
        composeRule.waitForText("Iklan: stub-banner-unit-01")
        composeRule.waitForText("Pinjam Aman Sejahtera")
    }

    private fun show(text: String) =
        composeRule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true))

    private fun assertOpened(url: String) {
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    /** Taps the provider and runs the checker's three steps to the result. */
    private fun check(provider: String) {
        show(provider)
        composeRule.onNodeWithText(provider).performClick()
        composeRule.onNodeWithText("Langkah 1 dari 3").assertExists()
        composeRule.onNodeWithText("Memvalidasi kelayakan profil data finansial...").assertExists()
        idleFor(750)
        composeRule.onNodeWithText("Langkah 2 dari 3").assertExists()
        idleFor(750)
        composeRule.onNodeWithText("Langkah 3 dari 3").assertExists()
        idleFor(650)
        composeRule.waitForText("Hasil Cek Kelayakan")
    }

    @Test
    fun bannerTapOpensItsLink() {
        composeRule.onNodeWithText("Cek Skor Kredit Gratis").performClick()
        assertOpened("https://stub.example/promo/skor")
    }

    @Test
    fun categorySwitchListsThatCategorysProviders() {
        show("Limit: Rp 12.000.000")
        show("Limit: Rp 40.000.000")
        show("Tidak Resmi")
        composeRule.onNodeWithText("Tidak Resmi").performClick()
        composeRule.waitUntil(WAIT_MILLIS) { runCatching { show("Talangan Kilat") }.isSuccess }
        show("Cicil Mudah Express")
        composeRule.onNodeWithText("Pinjam Aman Sejahtera").assertDoesNotExist()
    }

    @Test
    fun providerTapRunsTheCheckerToItsResult() {
        check("Pinjam Aman Sejahtera")
        composeRule.onNodeWithText("Mitra: Pinjam Aman Sejahtera").assertExists()
        composeRule.onNodeWithText("Peluang disetujui: 91%").assertExists()
        composeRule.onNodeWithText("Status: APPROVED").assertExists()
        composeRule.onNodeWithText("Ajukan Sekarang").performClick()
        assertOpened("https://stub.example/go/pinjamaman")
        composeRule.onNodeWithText("Tutup").performClick()
        composeRule.onNodeWithText("Hasil Cek Kelayakan").assertDoesNotExist()
    }

    @Test
    fun everyThirdProviderTapShowsTheInterstitial() {
        repeat(3) { tap ->
            check("KreditKu Digital")
            composeRule.onNodeWithText("Tutup").performClick()
            val interstitial = composeRule.onNodeWithText("stub-interstitial-unit-01")
            if (tap < 2) interstitial.assertDoesNotExist() else interstitial.assertExists()
        }
        composeRule.onNodeWithText("Tutup Iklan").performClick()
        composeRule.onNodeWithText("stub-interstitial-unit-01").assertDoesNotExist()
    }
}
