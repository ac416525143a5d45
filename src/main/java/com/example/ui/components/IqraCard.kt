/*
 * Wraps caller content in a Material 3 card with a faint 1 dp outline, the large theme shape and a
 * low surface container colour. If a click callback is given, the card is clickable and has zero
 * elevation. Otherwise a plain card is drawn. Both paths pad the content inside a top-start Column
 * and tag the card for UI tests.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.theme.tokens.IqraShapes
import com.example.ui.theme.tokens.IqraSpacing

@Composable
fun IqraCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    testTag: String = "iqra_card",
    content: @Composable ColumnScope.() -> Unit
) {
    // Ghost border: thin outline at reduced opacity
    val ghostBorderColor = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
    // One stroke object serves both branches, so the outline looks the same whether or not the
    // card is clickable.
    val borderDef = BorderStroke(1.dp, ghostBorderColor)

    // Card has separate clickable and non-clickable overloads, so a null callback selects the one
    // with no click handling.
    if (onClick != null) {
        Card(
            onClick = onClick,
            modifier = modifier
                .fillMaxWidth()
                .testTag(testTag),
            shape = IqraShapes.large,
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                contentColor = MaterialTheme.colorScheme.onSurface
            ),
            border = borderDef,
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp) // No default shadow
        ) {
            // The caller's modifier styles the card itself, while this padding applies the shared
            // card inset and keeps content off the outline.
            Column(
                modifier = Modifier.padding(IqraSpacing.cardInternalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Content runs with ColumnScope as its receiver, so callers can use weight and
                // align on their children.
                content()
            }
        }
    } else {
        // This branch sets no elevation, so it takes the Card default from CardDefaults instead of
        // the 0 dp used in the clickable branch.
        Card(
            modifier = modifier
                .fillMaxWidth()
                .testTag(testTag),
            shape = IqraShapes.large,
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                contentColor = MaterialTheme.colorScheme.onSurface
            ),
            border = borderDef
        ) {
            Column(
                modifier = Modifier.padding(IqraSpacing.cardInternalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Same top-start layout as the clickable branch, so content lines up identically
                // in both kinds of card.
                content()
            }
        }
    }
}
