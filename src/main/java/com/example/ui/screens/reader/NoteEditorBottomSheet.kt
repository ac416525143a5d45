/*
 * Shows a right-to-left sheet where the user edits one ayah's note as a local draft string. The
 * draft is seeded from initialNoteContent and leaves the sheet only through onSaveNote, trimmed
 * and only when it is not blank. Delete and Save each call their own callback first and then
 * onDismissRequest, so the caller hears about the change before it closes the sheet. Cancel only
 * dismisses and drops the draft.
 */
package com.example.ui.screens.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.model.Ayah
import com.example.ui.components.IqraBottomSheet
import com.example.ui.components.IqraPrimaryButton
import com.example.ui.components.IqraSecondaryButton
import com.example.ui.theme.tokens.IqraSpacing

/**
 * Right-to-left bottom sheet for writing, editing or deleting the note of an ayah.
 */
@Composable
fun NoteEditorBottomSheet(
    ayah: Ayah,
    surahNameArabic: String,
    initialNoteContent: String,
    onDismissRequest: () -> Unit,
    onSaveNote: (String) -> Unit,
    onDelete: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Keying remember on the surah number, ayah number and initial content resets the draft when
    // the sheet is pointed at another ayah or given new stored text. Otherwise typed text survives
    // recomposition, for example 2:255 with "abc" typed stays "abc" until any of the three keys
    // changes.
    var noteContent by remember(ayah.surahNumber, ayah.ayahNumber, initialNoteContent) {
        mutableStateOf(initialNoteContent)
    }

    // IqraBottomSheet supplies the sheet's frame and title, and the content lambda below is its
    // body.
    IqraBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        testTag = "note_editor_bottom_sheet",
        title = stringResource(id = R.string.notes_editor_title)
    ) {
        // Enforce RTL layout direction
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Rtl
        ) {
            // imePadding lifts the column above the soft keyboard so the buttons stay reachable
            // while typing, and Alignment.Start resolves to the right edge under the RTL provider
            // above.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = IqraSpacing.large)
                    .imePadding()
                    .testTag("note_editor_bottom_sheet"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Ayah header text reference
                Text(
                    text = stringResource(
                        id = R.string.notes_editor_header_format,
                        surahNameArabic,
                        ayah.ayahNumber.toArabicDigits()
                    ),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(IqraSpacing.small))

                // Ayah preview card
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                ) {
                    // The preview wraps the Uthmani text in bracket characters and clips it to two
                    // lines with an ellipsis, so a long ayah cannot push the input field and
                    // buttons down.
                    Text(
                        text = "﴿${ayah.textUthmani}﴾",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(IqraSpacing.small),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // The input field below grows from four to eight visible lines and scrolls past
                // that, writing every keystroke into the remembered draft.
                Spacer(modifier = Modifier.height(IqraSpacing.medium))

                // Input Text Field
                OutlinedTextField(
                    value = noteContent,
                    onValueChange = { noteContent = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("note_input_field"),
                    placeholder = {
                        Text(text = stringResource(id = R.string.notes_editor_hint))
                    },
                    maxLines = 8,
                    minLines = 4,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = MaterialTheme.colorScheme.outline
                    )
                )

                Spacer(modifier = Modifier.height(IqraSpacing.large))

                // Buttons Row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The test reads initialNoteContent, not the draft, so Delete shows only for a
                    // note that already exists and stays visible even after the user clears the
                    // field. A blank initial note means a new note, so there is nothing to delete.
                    if (onDelete != null && initialNoteContent.isNotBlank()) {
                        // onDelete runs before onDismissRequest, so the deletion is reported
                        // before the sheet goes away.
                        IqraSecondaryButton(
                            text = stringResource(id = R.string.btn_delete),
                            onClick = {
                                onDelete()
                                onDismissRequest()
                            },
                            testTag = "note_delete_button"
                        )
                        // A weighted spacer appears in both branches, so Cancel and Save keep the
                        // same place at the far end whether or not Delete is shown.
                        Spacer(modifier = Modifier.weight(1f))
                    } else {
                        Spacer(modifier = Modifier.weight(1f))
                    }

                    IqraSecondaryButton(
                        text = stringResource(id = R.string.btn_cancel),
                        onClick = onDismissRequest,
                        testTag = "note_cancel_button"
                    )

                    // This fixed small gap separates Cancel from Save, unlike the flexible spacer
                    // before them.
                    Spacer(modifier = Modifier.width(IqraSpacing.small))

                    // Save is disabled while the draft is blank, so whitespace-only text is never
                    // saved. The text is trimmed on save, so "  note \n" is sent as "note".
                    // Removing an existing note therefore goes through Delete, not an empty save.
                    IqraPrimaryButton(
                        text = stringResource(id = R.string.btn_save),
                        onClick = {
                            onSaveNote(noteContent.trim())
                            onDismissRequest()
                        },
                        enabled = noteContent.isNotBlank(),
                        testTag = "note_save_button"
                    )
                }
            }
        }
    }
}
