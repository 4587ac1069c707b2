package com.example

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CicilanRepository
import com.example.stubs.BackendStub
import java.time.Duration
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf

/** Test classes that extend this run against the backend stand-in, which the app is pointed at. */
abstract class WithBackend {

    /**
     * The lifecycle library keeps the first Application in a static factory, which would hand an
     * earlier test's Application (and its signed-in preferences) to this test's view model.
     */
    @Before
    fun forgetEarlierApplication() {
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    /** Launches MainActivity as the launcher does; a later launch closes the earlier one first. */
    fun launch() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun closeActivity() {
        scenario?.close()
    }

    companion object {
        lateinit var backend: BackendStub

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = BackendStub.startForApp()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend.stop()
        }
    }
}

const val PASSWORD = "rahasia1"

/** The first launch in a test run loads and instruments the Android and Compose classes, slowly on a busy machine. */
const val WAIT_MILLIS = 60_000L

/** A Gmail address that no earlier test registered. */
fun newEmail() = "pengguna${System.nanoTime()}@gmail.com"

/** Registers a new account through the app's repository, which signs it in as a launch would find it. */
fun signedInEmail(): String = newEmail().also { email ->
    runBlocking { CicilanRepository(ApplicationProvider.getApplicationContext()).register(email, PASSWORD, "Budi Santoso", "0812") }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(WAIT_MILLIS) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Runs the main looper's delayed work, such as the checker's steps. */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
