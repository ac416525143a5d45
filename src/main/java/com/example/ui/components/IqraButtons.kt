/*
 * Two buttons that share the app's shape token and differ only in emphasis: filled for the main
 * action and outlined for a secondary one.
 */
package com.example.ui.components

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.example.ui.theme.tokens.IqraShapes

/** Filled button for the main action of a screen or sheet. */
@Composable
fun IqraPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    testTag: String = "iqra_primary_button"
) {
    // Each default testTag is shared by every instance that does not pass its own, so tests need
    // distinct tags when a screen shows two buttons of one kind.
    Button(
        onClick = onClick,
        modifier = modifier.testTag(testTag),
        enabled = enabled,
        shape = IqraShapes.full
    ) {
        Text(text = text)
    }
}

/** Outlined button for secondary actions such as cancel. */
@Composable
fun IqraSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    testTag: String = "iqra_secondary_button"
) {
    // When enabled is false, clicks are ignored and the button draws in its disabled colors.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.testTag(testTag),
        enabled = enabled,
        shape = IqraShapes.full
    ) {
        Text(text = text)
    }
}
