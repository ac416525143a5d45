/*
 * Holds composable lambdas for the reading history screen: a clear-history icon, two list spacers,
 * and the title and message text for confirming a history clear. Each slot is one shared instance
 * held by the object, which screens pass into their layouts instead of writing the content inline.
 */
package com.example.ui.screens.history

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.example.R
import com.example.ui.theme.tokens.IqraSpacing

internal object ReadingHistoryScreenSlots {
    /**
     * The icon's content description reuses the history_clear string that the confirmation title
     * also shows.
     */
    internal val clearHistoryIcon: @Composable () -> Unit = {
        Icon(Icons.Default.DeleteSweep, stringResource(R.string.history_clear), tint = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * These use the same extraSmall and extraLarge tokens as the bookmarks spacers, so both lists
     * space their items alike.
     */
    internal val historySpacerSmall: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(IqraSpacing.extraSmall)) }

    internal val historySpacerLarge: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(IqraSpacing.extraLarge)) }

    internal val clearHistoryTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.history_clear), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    }

    /**
     * The message uses bodyMedium beneath the bold titleMedium title.
     */
    internal val clearHistoryConfirmText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.history_clear_confirm), style = MaterialTheme.typography.bodyMedium)
    }
}
