/*
 * Holds shared composable lambdas for the notes screen: the delete dialog's title and confirmation
 * text, the edit and delete icons, and two item spacers. Each lambda is built once with the
 * object, but it reads string resources, theme and spacing tokens only when composed. Because of
 * that, it follows the current locale and theme.
 */
package com.example.ui.screens.notes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.ui.theme.tokens.IqraSpacing

/**
 * Composable lambdas used by the notes screen, created once and shared
 * instead of being allocated on every call.
 */
object NotesScreenSlots {
    /**
     * Reuses the delete button label as the dialog title, set in bold on top of titleMedium.
     */
    internal val deleteDialogTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.btn_delete),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
    internal val deleteConfirmText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.notes_delete_confirm),
            style = MaterialTheme.typography.bodyMedium
        )
    }
    /**
     * The edit and delete icons share the 20dp size and differ only in tint: muted for edit and
     * the error colour for delete.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit, 
            contentDescription = stringResource(R.string.action_edit_note), 
            modifier = Modifier.size(20.dp), 
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete, 
            contentDescription = stringResource(R.string.btn_delete), 
            modifier = Modifier.size(20.dp), 
            tint = MaterialTheme.colorScheme.error
        )
    }
    /**
     * The LazyItemScope receiver lets these spacers be passed straight as LazyColumn item content;
     * this one uses extraSmall spacing.
     */
    internal val itemSpacerSmall: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(IqraSpacing.extraSmall))
    }
    /**
     * Same as the small spacer but with extraLarge spacing.
     */
    internal val itemSpacerLarge: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(IqraSpacing.extraLarge))
    }
}
