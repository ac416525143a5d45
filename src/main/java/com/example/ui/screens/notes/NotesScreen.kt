/*
 * Shows the user's ayah notes as a scrolling list of cards, with skeleton, error and empty states,
 * and lets the user open, edit or delete a note. NotesScreen collects one state object from
 * NotesViewModel and draws the list, the save-error banner and the edit sheet from it alone. Edits
 * and deletions go back through saveNote, dismissEditNote and deleteNote. The pending-delete note
 * is not in the view model: it lives in a holder that the screen remembers and owns. NoteCard
 * draws one note with its heading, edit and delete icons, an optional quoted ayah and the note
 * text.
 */
package com.example.ui.screens.notes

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.AlertDialog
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.example.data.local.entity.AyahNoteEntity
import com.example.ui.components.IqraBottomSheet
import com.example.ui.components.IqraPrimaryButton
import com.example.ui.components.IqraSecondaryButton
import com.example.ui.components.rememberIqraPressScale
import com.example.ui.components.IqraEntrance
import com.example.ui.components.IqraNoteItemSkeleton
import com.example.ui.components.IqraEmptyState
import com.example.ui.components.IqraErrorState
import com.example.ui.components.IqraTopBar
import com.example.ui.screens.reader.toArabicDigits
import com.example.ui.theme.tokens.IqraSpacing
import com.example.ui.viewmodel.NoteUiModel
import com.example.ui.viewmodel.NotesViewModel

/**
 * Top-level screen; the back and ayah-navigation callbacks are passed in, and onNavigateToAyah is
 * handed on untouched to the list items, so this screen never navigates by itself.
 */
@Composable
fun NotesScreen(
    viewModel: NotesViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToAyah: (Int, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Each new state from the view model recomposes the whole screen, including any open sheet or
    // dialog.
    val uiState by viewModel.uiState.collectAsState()
    // The holder itself, not just its value, is kept so it can be passed to NoteItemContent below
    // while this function reads and clears the same note through the delegated property on the
    // next line.
    val deletingNoteState = remember { mutableStateOf<AyahNoteEntity?>(null) }
    var deletingNote by deletingNoteState

    // The whole screen is laid out right to left
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            modifier = modifier.testTag("notes_screen"),
            topBar = {
                IqraTopBar(
                    title = stringResource(R.string.notes_title),
                    onBack = onNavigateBack,
                    testTag = "notes_top_bar"
                )
            }
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // Branch order decides what shows when flags overlap; for example, isLoading true
                // with an errorMessage set shows only skeletons, and an error with an empty list
                // shows the error, not the empty message.
                when {
                    uiState.isLoading -> {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                            verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                        ) {
                            // Six placeholder cards stand in for the list while it loads; the
                            // count does not depend on how many notes will arrive.
                            repeat(6) { IqraNoteItemSkeleton() }
                        }
                    }
                    uiState.errorMessage != null -> {
                        IqraErrorState(
                            onRetry = NotesScreenRetryAction(viewModel),
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                    // Reached only when loading has finished and there is no error, so an empty
                    // list here really means the user has no notes.
                    uiState.notes.isEmpty() -> {
                        IqraEmptyState(
                            message = stringResource(R.string.notes_empty),
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                    else -> {
                        IqraEntrance(modifier = Modifier.fillMaxSize()) {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                                verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                            ) {
                                // Leading and trailing spacers are list items rather than padding,
                                // so the gap scrolls with the content instead of staying fixed at
                                // the edges.
                                item { Spacer(Modifier.height(IqraSpacing.small)) }
                                val noteItemContent = NoteItemContent(uiState.notes, onNavigateToAyah, viewModel, deletingNoteState)
                                items(
                                    count = uiState.notes.size,
                                    key = ItemKeyLookup({ "${it.entity.surahNumber}_${it.entity.ayahNumber}" }, uiState.notes),
                                    contentType = ItemContentTypeLookup(NullContentType, uiState.notes),
                                ) { index -> noteItemContent(this, index) }
                                item { Spacer(Modifier.height(IqraSpacing.medium)) }
                            }
                        }
                    }
                }

                // Drawn after the branch content inside the same Box, so the failure message
                // overlays the bottom of whichever state is showing rather than replacing it.
                if (uiState.operationError) {
                    Text(
                        text = stringResource(R.string.state_save_failed),
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(IqraSpacing.medium),
                        color = MaterialTheme.colorScheme.error
                    )
                }

                // The sheet is open exactly while the view model reports a note under edit; both
                // cancel and sheet dismissal go through dismissEditNote, so the view model decides
                // when it closes.
                uiState.editingNote?.let { note ->
                    var editText by remember(note) { mutableStateOf(note.noteText) }
                    IqraBottomSheet(
                        onDismissRequest = { viewModel.dismissEditNote() },
                        testTag = "note_edit_bottom_sheet",
                        title = stringResource(R.string.notes_editor_title)
                    ) {
                        // imePadding lifts the field and buttons above the on-screen keyboard
                        // while typing.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .imePadding()
                                .testTag("note_edit_sheet_content"),
                            verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium)
                        ) {
                            Text(
                                text = stringResource(
                                    R.string.notes_edit_dialog_title_format,
                                    note.ayahNumber.toArabicDigits()
                                ),
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            // The field starts at three lines tall and grows up to six before its
                            // content scrolls.
                            OutlinedTextField(
                                value = editText,
                                onValueChange = { editText = it },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .testTag("edit_note_input"),
                                maxLines = 6,
                                minLines = 3
                            )
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                            ) {
                                IqraSecondaryButton(
                                    text = stringResource(R.string.btn_cancel),
                                    onClick = { viewModel.dismissEditNote() }
                                )
                                // Only the local draft is sent; the note being saved is not
                                // passed, so the view model must still hold editingNote when this
                                // is clicked.
                                IqraPrimaryButton(
                                    text = stringResource(R.string.btn_save),
                                    onClick = { viewModel.saveNote(editText) },
                                    testTag = "save_note_confirm"
                                )
                            }
                        }
                    }
                }

                // The confirm dialog shows while a note is pending deletion; every exit path,
                // whether confirm, cancel or tapping outside, resets the holder to null so the
                // dialog closes.
                deletingNote?.let { note ->
                    AlertDialog(
                        onDismissRequest = { deletingNote = null },
                        confirmButton = {
                            IqraPrimaryButton(
                                text = stringResource(R.string.btn_delete),
                                onClick = {
                                    viewModel.deleteNote(note)
                                    deletingNote = null
                                },
                                testTag = "delete_note_confirm"
                            )
                        },
                        dismissButton = {
                            IqraSecondaryButton(
                                text = stringResource(R.string.btn_cancel),
                                onClick = { deletingNote = null }
                            )
                        },
                        title = {
                            Text(text = stringResource(R.string.notes_delete_dialog_title))
                        },
                        text = {
                            Text(text = stringResource(R.string.notes_delete_confirm))
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws one note as a tappable rounded card; the card click, edit and delete actions are separate
 * callbacks supplied by the caller.
 */
@Composable
internal fun NoteCard(
    model: NoteUiModel,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One interaction source is shared by the press-scale effect and clickable, so the scale
    // animation and the ripple react to the same touch.
    val interactionSource = remember { MutableInteractionSource() }
    val pressScale = rememberIqraPressScale(interactionSource)
    // clip comes before clickable so the ripple is cut to the 12 dp rounded corners; the test tag
    // uses the same surah_ayah pattern as the list keys, for example "note_card_2_255".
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
            .testTag("note_card_${model.entity.surahNumber}_${model.entity.ayahNumber}"),
        color = MaterialTheme.colorScheme.surface,
        shape = RoundedCornerShape(12.dp),
        shadowElevation = 1.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(IqraSpacing.cardInternalPadding),
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween pushes the heading and the icon pair to opposite ends; under the
            // right-to-left layout set by the screen, the heading sits on the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The label passes the surah name and the ayah number, run through toArabicDigits,
                // into a single format string.
                Text(
                    text = stringResource(
                        R.string.quran_surah_ayah_label_format,
                        model.surahName,
                        model.entity.ayahNumber.toArabicDigits()
                    ),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The edit and delete buttons carry their own surah_ayah test tags so tests
                    // can target a specific card's actions.
                    IconButton(
                        onClick = onEdit,
                        modifier = Modifier.testTag("edit_note_${model.entity.surahNumber}_${model.entity.ayahNumber}")
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Edit,
                            contentDescription = stringResource(R.string.notes_editor_title),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                    IconButton(
                        onClick = onDelete,
                        modifier = Modifier.testTag("delete_note_${model.entity.surahNumber}_${model.entity.ayahNumber}")
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Delete,
                            contentDescription = stringResource(R.string.btn_delete),
                            tint = MaterialTheme.colorScheme.error
                        )
                    }
                }
            }

            // A blank ayah text, such as "" or only spaces, drops both the quote box and the
            // spacer above it, so the card goes straight from the heading to the note.
            if (model.ayahText.isNotBlank()) {
                Spacer(Modifier.height(IqraSpacing.extraSmall))
                // The quote background is surfaceVariant at 45% opacity, which sets it apart from
                // the card surface without a border.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f)
                ) {
                    // The ayah is wrapped in ornate parentheses before it is shown.
                    Text(
                        text = "﴿${model.ayahText}﴾",
                        modifier = Modifier.padding(IqraSpacing.small),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            Spacer(Modifier.height(IqraSpacing.small))
            // The note text has no line limit, so a long note makes the card as tall as needed.
            Text(
                text = model.entity.noteText,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
