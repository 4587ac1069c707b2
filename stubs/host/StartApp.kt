/*
 * Host stand-in: no device or emulator exists here, so README's start command runs the app under
 * Robolectric. It starts the backend stand-in, points the app at it, launches MainActivity as the
 * launcher would and prints the texts that the screen shows.
 */
package com.example.stubs

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.example.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        val backend = BackendStub.startForApp()
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                composeRule.waitForIdle()
                println("MainActivity shows (backend stand-in at ${System.getProperty(BackendStub.URL_PROPERTY)}):")
                composeRule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                    .fetchSemanticsNodes()
                    .flatMap { node -> node.config[SemanticsProperties.Text] }
                    .forEach { println("  ${it.text}") }
            }
        } finally {
            backend.stop()
        }
    }
}
