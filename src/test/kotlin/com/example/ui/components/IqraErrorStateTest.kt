/*
 * Renders the shared error state under the light theme, checks that its default message shows, and
 * clicks the retry button.
 */
package com.example.ui.components

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.IqraTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class IqraErrorStateTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsTheDefaultErrorTextAndRetries() {
        var retries = 0
        compose.setContent { IqraTheme(themeMode = AppThemeMode.LIGHT) { IqraErrorState(onRetry = { retries++ }) } }

        // The texts come through R.java's ids, pinned by public.xml to the values in strings.xml.
        compose.onNodeWithText("حدث خطأ، حاول مرة أخرى").assertIsDisplayed()
        compose.onNodeWithText("إعادة المحاولة").performClick()
        // retries counts the onRetry calls, so one click must give exactly one call.
        assertEquals(1, retries)
    }
}
