/*
 * Checks the form, news and settings tabs for a user who is already signed in before the activity
 * launches. openTab launches MainActivity and then clicks the unselected tab with the given title.
 * field replaces a field's text instead of appending to it, so prefilled values never mix with the
 * new ones. The form test advances the main looper by hand so the checker's delayed steps run. It
 * then reads the score, the toast and the settings screen.
 */
package com.example

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OtherTabsTest : WithBackend() {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * JUnit creates a new instance for each test and this initializer runs each time, so every
     * test registers and signs in a fresh account.
     */
    private val email = signedInEmail()

    private fun openTab(title: String) {
        launch()
        // The filter requires the tab to be unselected, so the click always moves to a different
        // screen.
        composeRule.onNode(hasText(title) and !isSelected()).performClick()
    }

    /**
     * Text replacement clears the field first, so a prefilled value is overwritten rather than
     * extended.
     */
    private fun field(label: String, text: String) =
        composeRule.onNodeWithText(label).performScrollTo().performTextReplacement(text)

    @Test
    fun submittedFormShowsTheResultAndSavesTheProfile() {
        openTab("Formulir")
        composeRule.onNodeWithText("Budi Santoso").assertExists()
        field("Penghasilan Bulanan (Rp)", "12000000")
        field("Jumlah Tanggungan", "2")
        composeRule.onNodeWithText("Kirim Pengajuan").performScrollTo().performClick()

        // This step text appears once the submission is accepted and the checker starts its three
        // steps.
        composeRule.waitForText("Langkah 1 dari 3")
        // The main looper does not advance its clock on its own in this test. Idling 2150 ms runs
        // the checker's delayed steps so the result dialog appears.
        idleFor(2150)
        composeRule.waitForText("Hasil Cek Kelayakan")
        // income 12,000,000 and 2 dependents: DTI 13% gives 94%, 94 x 2.8 + 620 = 883
        composeRule.onNodeWithText("Peluang disetujui: 94%").assertExists()
        composeRule.onNodeWithText("Skor kredit: 883").assertExists()
        // The toast is shown only after the save reply arrives, so it is awaited before its text
        // is compared.
        composeRule.waitUntil(WAIT_MILLIS) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Pengajuan berhasil dikirim. Profil Anda telah disimpan.", ShadowToast.getTextOfLatestToast())

        // After the result is closed, the settings tab shows the same score, which proves it was
        // saved into the profile and not only displayed.
        composeRule.onNodeWithText("Tutup").performClick()
        composeRule.onNodeWithText("Pengaturan").performClick()
        composeRule.onNodeWithText("Skor kredit: 883").assertExists()
    }

    @Test
    fun articleOpensAndGoesBack() {
        openTab("Berita")
        // Articles load from the server, so the first title is awaited before the click opens that
        // article's detail screen.
        composeRule.waitForText("Cara Menghitung Rasio Utang Sebelum Meminjam")
        composeRule.onNodeWithText("Memilih Tenor yang Tepat").assertExists()
        composeRule.onNodeWithText("Cara Menghitung Rasio Utang Sebelum Meminjam").performClick()
        composeRule.onNodeWithText("Rating ulasan: 4.7 / 5").assertExists()
        composeRule.onNodeWithText("Jumlahkan seluruh cicilan", substring = true).assertExists()
        // Going back returns to the list, where the other article's title is visible again.
        composeRule.onNodeWithText("Kembali").performClick()
        composeRule.onNodeWithText("Memilih Tenor yang Tepat").assertExists()
    }

    @Test
    fun settingsShowTheAppAndTheUserAndLogOut() {
        openTab("Pengaturan")
        // The app name comes from the server's settings. It is awaited before the email and the
        // name given at registration are checked.
        composeRule.waitForText("Cicilan Stand-in")
        composeRule.onNodeWithText("Email: $email").assertExists()
        composeRule.onNodeWithText("Nama: Budi Santoso").assertExists()
        composeRule.onNodeWithText("Email dukungan: bantuan@stub.example").assertExists()
        // Logging out returns to the sign-in screen.
        composeRule.onNodeWithText("Keluar").performScrollTo().performClick()
        composeRule.onNodeWithText("Masuk ke Cicilan").assertExists()
    }
}
