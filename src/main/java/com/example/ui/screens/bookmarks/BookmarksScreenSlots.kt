/*
 * Holds reusable composable lambdas for the bookmarks screen: two list spacers, a label hint text
 * and two action icons. Because they are stored once as object properties, callers pass the same
 * lambda instances as slots on every recomposition rather than building new ones inline.
 */
package com.example.ui.screens.bookmarks

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BookmarkRemove
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.ui.theme.tokens.IqraSpacing

internal object BookmarksScreenSlots {
    /**
     * The LazyItemScope receiver means this can only be invoked inside lazy list item content; its
     * height comes from the shared spacing tokens.
     */
    internal val itemSpacerSmall: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(IqraSpacing.extraSmall)) }

    internal val itemSpacerLarge: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(IqraSpacing.extraLarge)) }

    internal val labelHintText: @Composable () -> Unit = { Text(stringResource(R.string.bookmark_label_hint)) }

    /**
     * The icon takes its content description from a string resource, is fixed at 20 dp and uses
     * the muted onSurfaceVariant tint.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, stringResource(R.string.bookmark_edit_label), Modifier.size(20.dp), MaterialTheme.colorScheme.onSurfaceVariant)
    }

    /**
     * This icon is tinted with the theme error color, which sets removal apart from the edit icon
     * beside it.
     */
    internal val removeBookmarkIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.BookmarkRemove,
            stringResource(R.string.action_remove_bookmark),
            Modifier.size(20.dp),
            MaterialTheme.colorScheme.error,
        )
    }
}
