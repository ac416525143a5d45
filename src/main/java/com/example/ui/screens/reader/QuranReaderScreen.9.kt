package com.example.ui.screens.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.ui.components.IqraPrimaryButton
import com.example.ui.components.IqraSecondaryButton
import com.example.ui.components.IqraSkeletonBlock
import com.example.ui.theme.tokens.IqraSpacing

// Content of the jump-to-ayah bottom sheet: validates the typed ayah number against 1..ayahCount.
@Composable
private fun ColumnScope.JumpToAyahSheetContent(
    ayahCount: Int,
    inputState: androidx.compose.runtime.MutableState<String>,
    errorState: androidx.compose.runtime.MutableState<Boolean>,
    onCancel: () -> Unit,
    onConfirm: (Int) -> Unit
) {
    // Both states belong to the caller, so the typed text and error flag outlive this content's
    // recompositions. Resetting them between openings is the caller's job.
    var jumpToAyahInput by inputState
    var jumpToAyahError by errorState

    // imePadding lifts the field and buttons above the on-screen keyboard while typing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .imePadding()
            .testTag("jump_ayah_sheet_content"),
        verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium)
    ) {
        Text(
            text = stringResource(R.string.reader_action_jump),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = stringResource(R.string.reader_jump_dialog_title, ayahCount),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        // Any edit clears the error flag, so the message disappears as soon as the user starts
        // correcting the input.
        OutlinedTextField(
            value = jumpToAyahInput,
            onValueChange = {
                jumpToAyahInput = it
                jumpToAyahError = false
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("jump_ayah_input"),
            singleLine = true,
            isError = jumpToAyahError,
            placeholder = { Text(stringResource(R.string.reader_jump_hint)) }
        )

        if (jumpToAyahError) {
            Text(
                text = stringResource(R.string.reader_jump_error),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.labelSmall
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small)
        ) {
            IqraSecondaryButton(
                text = stringResource(R.string.btn_cancel),
                onClick = onCancel
            )
            // Trimming lets " 12 " through, and toIntOrNull turns blanks, non-digits and values
            // beyond Int range into null. Only 1..ayahCount passes: with ayahCount 7, "7" confirms
            // while "0" or "8" sets the error. If ayahCount is 0 or less, the range is empty and
            // every input fails.
            IqraPrimaryButton(
                text = stringResource(R.string.btn_confirm),
                onClick = {
                    val parsed = jumpToAyahInput.trim().toIntOrNull()
                    if (parsed != null && parsed in 1..ayahCount) {
                        // The error flag is left as it is here. onConfirm only ever receives a
                        // number already checked to be in range.
                        onConfirm(parsed)
                    } else {
                        jumpToAyahError = true
                    }
                },
                testTag = "jump_dialog_confirm"
            )
        }
    }
}

@Composable
private fun ReaderLoadingSkeleton() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(IqraSpacing.screenHorizontalPadding),
        verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium)
    ) {
        IqraSkeletonBlock(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(16.dp))
        )
        // Five row placeholders sit under the taller header block.
        repeat(5) {
            IqraSkeletonBlock(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .clip(RoundedCornerShape(8.dp))
            )
        }
    }
}
