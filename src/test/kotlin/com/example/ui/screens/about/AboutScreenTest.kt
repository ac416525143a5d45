/*
 * Renders the About screen under the light theme and checks that the node tagged about_version
 * shows the expected version label.
 */
package com.example.ui.screens.about

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.IqraTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AboutScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsTheVersion() {
        compose.setContent { IqraTheme(themeMode = AppThemeMode.LIGHT) { AboutScreen(onBack = {}) } }
        compose.onNodeWithTag("about_version").assertTextEquals("الإصدار 1.8.0")
    }
}
