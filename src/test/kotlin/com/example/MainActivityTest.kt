/*
 * Drives MainActivity through Compose UI tests under Robolectric, against the backend that
 * WithBackend starts for each class. It covers sign-in, registration, their error messages and
 * switching between tabs. Each test either launches signed out or first registers an account
 * through signedInEmail, so the launch finds a stored session. The helpers find fields by their
 * visible label text, scroll them into view and type into them. Screen changes that depend on a
 * server reply are awaited for up to WAIT_MILLIS instead of being asserted at once.
 */
package com.example

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CicilanRepository
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : WithBackend() {

    @get:Rule
    val composeRule = createEmptyComposeRule()


    /**
     * Scrolling comes before typing because fields lower in a scrolling form may lie outside the
     * viewport. onNodeWithText fails if the label matches no node or several nodes.
     */
    private fun type(label: String, text: String) = composeRule.onNodeWithText(label).performScrollTo().performTextInput(text)

    /**
     * Polls the semantics tree until some node has both the title and the selected state. The
     * selected tab shows which screen the app reached after an asynchronous sign-in.
     */
    private fun waitForSelectedTab(title: String) =
        composeRule.waitUntil(WAIT_MILLIS) { composeRule.onAllNodes(hasText(title) and isSelected()).fetchSemanticsNodes().isNotEmpty() }

    private fun logIn(email: String, password: String) {
        type("Email", email)
        type("Password", password)
        composeRule.onNodeWithText("Masuk").performClick()
    }

    @Test
    fun registeringSignsInAndOpensTheForm() {
        launch()
        composeRule.onNodeWithText("Masuk ke Cicilan").assertExists()
        // The link switches the sign-in screen to the registration form, which adds the name and
        // phone fields.
        composeRule.onNodeWithText("Belum punya akun? Daftar").performClick()
        type("Nama Lengkap", "Rina Wati")
        type("Email", newEmail())
        type("Password", PASSWORD)
        type("Nomor HP", "0812")
        composeRule.onNodeWithText("Daftar").performScrollTo().performClick()

        // Registration also signs the user in. With an incomplete profile the app opens on the
        // form tab, and the form is prefilled with the registered name.
        waitForSelectedTab("Formulir")
        composeRule.onNodeWithText("Rina Wati").assertExists()
    }

    @Test
    fun registrationErrorShows() {
        launch()
        composeRule.onNodeWithText("Belum punya akun? Daftar").performClick()
        type("Nama Lengkap", "Rina")
        type("Email", "rina@yahoo.com")
        type("Password", PASSWORD)
        composeRule.onNodeWithText("Daftar").performScrollTo().performClick()
        // The non-Gmail address is refused before any request is sent, so the message can be
        // asserted without waiting.
        composeRule.onNodeWithText("Pendaftaran hanya menggunakan akun Gmail (@gmail.com)").assertExists()
    }

    @Test
    fun refusedLoginShowsItsErrorAndEmptyFieldsTheirs() {
        launch()
        // With both fields empty the message comes from local validation. The later attempt with
        // an unregistered address needs the server's refusal, so that result is awaited.
        composeRule.onNodeWithText("Masuk").performClick()
        composeRule.onNodeWithText("Email dan password wajib diisi").assertExists()
        logIn(newEmail(), PASSWORD)
        composeRule.waitForText("Login gagal")
    }

    @Test
    fun loginOfARegisteredUserOpensTheTabs() {
        val email = signedInEmail()
        // A separate repository on the same application context clears the session that
        // signedInEmail stored, so the launch shows the sign-in screen.
        CicilanRepository(ApplicationProvider.getApplicationContext()).logout()
        launch()
        logIn(email, PASSWORD)
        // the profile is not completed yet, so the form comes first
        waitForSelectedTab("Formulir")
    }

    @Test
    fun relaunchStaysSignedInAndTabsSwitch() {
        signedInEmail()
        launch()
        // A stored session skips sign-in and opens on the loans tab.
        waitForSelectedTab("Pinjaman")
        for (title in listOf("Berita", "Pengaturan", "Formulir", "Pinjaman")) {
            // The list ends on the loans tab where it started, so every tab is entered once and
            // left once.
            composeRule.onNode(hasText(title) and !isSelected()).performClick()
            composeRule.onNode(hasText(title) and isSelected()).assertIsSelected()
        }
    }
}
