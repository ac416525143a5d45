/*
 * Shows the user's bookmarks from the view model's state flow, with the whole screen laid out
 * right-to-left. On each recomposition it shows exactly one body: loading skeletons, an error with
 * retry, an empty message, or a scrolling list of cards. Each card sends taps to the caller's
 * navigation callback, and sends edit and delete requests to the view model. Editing is a round
 * trip: startEditingLabel sets editingBookmark, which opens a sheet whose text lives only in local
 * state until saveLabel or dismissEditLabel is called. A failed operation adds a line of error
 * text on top of whichever body is showing.
 */
package com.example.ui.screens.bookmarks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.ui.components.IqraBookmarkItemSkeleton
import com.example.ui.components.IqraBottomSheet
import com.example.ui.components.IqraEmptyState
import com.example.ui.components.IqraEntrance
import com.example.ui.components.IqraErrorState
import com.example.ui.components.IqraPrimaryButton
import com.example.ui.components.IqraSecondaryButton
import com.example.ui.components.IqraTopBar
import com.example.ui.components.rememberIqraPressScale
import com.example.ui.screens.reader.toArabicDigits
import com.example.ui.theme.tokens.IqraSpacing
import com.example.ui.viewmodel.BookmarkUiModel
import com.example.ui.viewmodel.BookmarksViewModel

/**
 * Stateless apart from the sheet's draft text; all list data and edit state come from
 * viewModel.uiState, and navigation is left to the two callbacks.
 */
@Composable
fun BookmarksScreen(
    viewModel: BookmarksViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToAyah: (surahNumber: Int, ayahNumber: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState recomposes this function on every emission, so every branch below always
    // reflects the latest state.
    val uiState by viewModel.uiState.collectAsState()

    // Forces RTL for the Scaffold, top bar and sheet alike, so every Start alignment and
    // arrangement below resolves to the right edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            modifier = modifier.testTag("bookmarks_screen"),
            topBar = {
                IqraTopBar(
                    title = stringResource(R.string.bookmarks_title),
                    onBack = onNavigateBack,
                    testTag = "bookmarks_top_bar"
                )
            }
        ) { paddingValues ->
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // Branch order decides precedence: loading wins over a stale error, and an error
                // wins over an empty list, so a failed load never shows the empty-bookmarks
                // message.
                when {
                    uiState.isLoading -> {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                            verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                        ) {
                            // Always six placeholders, whatever the real bookmark count turns out
                            // to be.
                            repeat(6) {
                                IqraBookmarkItemSkeleton()
                            }
                        }
                    }
                    // Only the presence of errorMessage matters here; its text is not displayed,
                    // and retry is delegated to the view model.
                    uiState.errorMessage != null -> {
                        IqraErrorState(
                            onRetry = { viewModel.retry() },
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                    // Reached only when not loading and no error, so an empty list here means the
                    // user truly has no bookmarks.
                    uiState.bookmarks.isEmpty() -> {
                        IqraEmptyState(
                            message = stringResource(R.string.bookmarks_empty),
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                    else -> {
                        // Wraps the list so it animates in when this branch is first shown after
                        // loading.
                        IqraEntrance(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // spacedBy also inserts a small gap between the leading and trailing
                            // spacer items and the cards.
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                                verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                            ) {
                                // Leading spacer gives a top margin inside the scroll area, so it
                                // scrolls away with the content rather than staying fixed.
                                item { Spacer(modifier = Modifier.height(IqraSpacing.extraSmall)) }
                                // Key combines surah and ayah, e.g. surah 2, ayah 255 gives
                                // "2_255"; keys must be unique within a LazyColumn, so the list
                                // may hold at most one bookmark per ayah.
                                items(
                                    items = uiState.bookmarks,
                                    key = { model -> "${model.entity.surahNumber}_${model.entity.ayahNumber}" }
                                ) { model ->
                                    BookmarkCard(
                                        model = model,
                                        onClick = {
                                            onNavigateToAyah(model.entity.surahNumber, model.entity.ayahNumber)
                                        },
                                        onEdit = {
                                            viewModel.startEditingLabel(model.entity)
                                        },
                                        onDelete = {
                                            viewModel.removeBookmark(model.entity)
                                        }
                                    )
                                }
                                // Trailing spacer mirrors the top one so the last card does not
                                // touch the bottom edge.
                                item { Spacer(modifier = Modifier.height(IqraSpacing.extraSmall)) }
                            }
                        }
                    }
                }

                // Operation error message
                if (uiState.operationError) {
                    // Declared after the body inside the Box, so it draws on top of it at the
                    // bottom centre; operationError is a separate flag and can show alongside any
                    // branch, including the list.
                    Text(
                        text = stringResource(R.string.state_save_failed),
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(IqraSpacing.medium),
                        color = MaterialTheme.colorScheme.error
                    )
                }

                // Edit Label Bottom Sheet
                if (uiState.editingBookmark != null) {
                    // Reads the bookmark being edited, which the condition above found non-null.
                    val bookmark = uiState.editingBookmark!!
                    // Keyed on the bookmark, so the draft survives recomposition but resets to the
                    // stored label when a different bookmark is edited; a null label starts as an
                    // empty string.
                    val labelState = remember(bookmark) { mutableStateOf(bookmark.label ?: "") }

                    // Dismissing the sheet by gesture and pressing Cancel both call
                    // dismissEditLabel, so either way the view model clears editingBookmark and
                    // the sheet disappears.
                    IqraBottomSheet(
                        onDismissRequest = { viewModel.dismissEditLabel() },
                        title = stringResource(R.string.bookmark_edit_label),
                        testTag = "bookmark_label_bottom_sheet"
                    ) {
                        // imePadding lifts the content above the soft keyboard so the field and
                        // buttons stay visible while typing.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .imePadding()
                                .testTag("bookmark_label_sheet_content"),
                            horizontalAlignment = Alignment.Start,
                            verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium)
                        ) {
                            Text(
                                text = stringResource(R.string.bookmark_edit_label),
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.Bold
                            )
                            
                            // Typing changes only labelState; nothing reaches the view model until
                            // Save is pressed.
                            OutlinedTextField(
                                value = labelState.value,
                                onValueChange = { labelState.value = it },
                                placeholder = { Text(stringResource(R.string.bookmark_edit_label)) },
                                singleLine = true,
                                modifier = Modifier.testTag("bookmark_label_input")
                            )
                            
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                            ) {
                                // Discards the draft; the stored label stays as it was.
                                IqraSecondaryButton(
                                    onClick = { viewModel.dismissEditLabel() },
                                    text = stringResource(R.string.btn_cancel)
                                )
                                // Passes the draft exactly as typed, with no trimming, so empty or
                                // whitespace-only text is left for saveLabel to handle.
                                IqraPrimaryButton(
                                    onClick = {
                                        viewModel.saveLabel(labelState.value)
                                    },
                                    text = stringResource(R.string.btn_save),
                                    testTag = "bookmark_label_save"
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One tappable bookmark row: surah and ayah on one side, optional label below them, and edit and
 * delete buttons on the other side.
 */
@Composable
private fun BookmarkCard(
    model: BookmarkUiModel,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One interaction source is shared by the press-scale effect and the ripple, so both react to
    // the same presses.
    val interactionSource = remember { MutableInteractionSource() }
    val pressScale = rememberIqraPressScale(interactionSource)

    // clip comes before clickable so the ripple stays inside the rounded corners; the test tag
    // uses the same surah_ayah pattern as the list key.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .then(pressScale)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                onClick = onClick
            )
            .testTag("bookmark_card_${model.entity.surahNumber}_${model.entity.ayahNumber}"),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(IqraSpacing.cardInternalPadding),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all leftover width, so long surah names or labels
            // wrap instead of pushing the icon buttons off the card.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start
            ) {
                // The surah name goes through a format string resource, so any prefix or wording
                // comes from resources, not from this code.
                Text(
                    text = stringResource(R.string.quran_surah_name_format, model.surahName),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                )
                // The ayah number is converted with toArabicDigits before formatting, e.g. 255 is
                // displayed with Arabic-Indic numerals.
                Text(
                    text = stringResource(R.string.quran_ayah_label_format, toArabicDigits(model.entity.ayahNumber)),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                
                val labelText = model.entity.label
                // Null, empty and whitespace-only labels are all hidden, along with their spacer,
                // so unlabeled cards stay compact.
                if (!labelText.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(IqraSpacing.extraSmall))
                    Text(
                        text = labelText,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }

            // The buttons sit on the end side of the card, opposite the text under the forced RTL
            // layout.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Test tag follows the card's surah_ayah pattern, so tests can target the edit
                // button of a specific bookmark.
                IconButton(
                    modifier = Modifier.testTag("edit_bookmark_${model.entity.surahNumber}_${model.entity.ayahNumber}"),
                    onClick = onEdit
                ) {
                    Icon(
                        imageVector = Icons.Filled.Edit,
                        contentDescription = stringResource(R.string.bookmark_edit_label),
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size(20.dp)
                    )
                }
                // Deletes straight away through onDelete; no confirmation step happens in this
                // composable.
                IconButton(
                    modifier = Modifier.testTag("delete_bookmark_${model.entity.surahNumber}_${model.entity.ayahNumber}"),
                    onClick = onDelete
                ) {
                    Icon(
                        imageVector = Icons.Filled.Delete,
                        contentDescription = stringResource(R.string.action_remove_bookmark),
                        tint = MaterialTheme.colorScheme.error,
                        modifier = Modifier.size(20.dp)
                    )
                }
            }
        }
    }
}
