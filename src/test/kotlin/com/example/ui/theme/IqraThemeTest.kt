/*
 * Checks that IqraTheme picks the dark color scheme both for DARK on a day configuration and for
 * SYSTEM on a night one, comparing MaterialTheme's background with the md_theme_dark_background
 * color resource.
 */
package com.example.ui.theme

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class IqraThemeTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * The background is captured during composition, and waitForIdle makes sure that composition
     * has run before the value is returned. Each test calls this once, since a compose rule takes
     * setContent only once.
     */
    private fun backgroundUnder(mode: AppThemeMode): Color {
        var background = Color.Unspecified
        compose.setContent { IqraTheme(themeMode = mode) { background = MaterialTheme.colorScheme.background } }
        compose.waitForIdle()
        return background
    }

    private val darkBackground
        get() = Color(ApplicationProvider.getApplicationContext<Context>().getColor(R.color.md_theme_dark_background))

    @Test
    fun darkModePicksTheDarkSchemeOnADayDevice() {
        assertEquals(darkBackground, backgroundUnder(AppThemeMode.DARK))
    }

    @Test
    @Config(qualifiers = "night")
    fun systemModeFollowsANightDevice() {
        assertEquals(darkBackground, backgroundUnder(AppThemeMode.SYSTEM))
    }
}
