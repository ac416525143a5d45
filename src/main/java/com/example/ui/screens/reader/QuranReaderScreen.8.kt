package com.example.ui.screens.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.components.IqraBottomSheet
import com.example.ui.components.IqraPrimaryButton
import com.example.ui.components.IqraSecondaryButton
import com.example.ui.theme.tokens.IqraSpacing

// This part of the reader screen file holds the font size and jump-to-ayah bottom sheets.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FontSizeBottomSheet(
    currentFontSize: Float,
    onFontSizeSelected: (Float) -> Unit,
    onDismiss: () -> Unit
) {
    // Seeded once from currentFontSize; later changes to that parameter do not reset it while the
    // sheet stays composed.
    var tempFontSize by remember { mutableFloatStateOf(currentFontSize) }
    IqraBottomSheet(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.reader_font_size_title),
        testTag = "font_size_bottom_sheet"
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().testTag("font_size_sheet_content"),
            verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.reader_font_size_title),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            
            // Line height scales with the preview size, for example 30sp text gets a 48sp line.
            Text(
                text = stringResource(R.string.reader_bismillah),
                modifier = Modifier.fillMaxWidth().padding(vertical = IqraSpacing.medium),
                fontSize = tempFontSize.sp,
                textAlign = TextAlign.Center,
                lineHeight = (tempFontSize * 1.6f).sp
            )
            
            // 11 steps give 13 stops, spaced (40 - 18) / 12 ≈ 1.83 apart: 18, 19.83, 21.67 and so
            // on. Dragging only changes the local preview. The chosen size is passed on through
            // onValueChangeFinished, so the Close button has nothing left to save.
            Slider(
                value = tempFontSize,
                onValueChange = { tempFontSize = it },
                valueRange = 18f..40f,
                steps = 11,
                modifier = Modifier.fillMaxWidth().testTag("font_size_slider"),
                onValueChangeFinished = {
                    onFontSizeSelected(tempFontSize)
                }
            )
            
            // toInt() truncates, so the 19.83 stop is shown as 19.
            Text(
                text = stringResource(
                    R.string.reader_font_size_points,
                    tempFontSize.toInt().toArabicDigits()
                ),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End
            ) {
                IqraPrimaryButton(
                    text = stringResource(R.string.btn_close),
                    onClick = onDismiss
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun JumpToAyahBottomSheet(
    currentAyah: Int,
    onDismiss: () -> Unit,
    onJump: (Int) -> Unit
) {
    // Input starts empty, with the current ayah only as a placeholder, so confirming without
    // typing shows the error.
    var ayahInput by remember { mutableStateOf("") }
    var ayahError by remember { mutableStateOf(false) }
    
    IqraBottomSheet(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.reader_action_jump),
        testTag = "jump_ayah_bottom_sheet"
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().testTag("jump_ayah_sheet_content"),
            verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OutlinedTextField(
                value = ayahInput,
                onValueChange = {
                    ayahInput = it
                    ayahError = false
                },
                label = { Text(stringResource(R.string.reader_action_jump)) },
                placeholder = { Text(currentAyah.toString()) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth().testTag("jump_ayah_input"),
                isError = ayahError,
                supportingText = if (ayahError) {
                    { Text(stringResource(R.string.reader_jump_error)) }
                } else null
            )
            
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IqraSecondaryButton(
                    text = stringResource(R.string.btn_cancel),
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f)
                )
                IqraPrimaryButton(
                    text = stringResource(R.string.btn_confirm),
                    onClick = {
                        val targetAyah = ayahInput.toIntOrNull()
                        if (targetAyah != null && targetAyah > 0) {
                            // onJump runs before onDismiss, so the target is handed over before
                            // the sheet is closed.
                            onJump(targetAyah)
                            onDismiss()
                        } else {
                            ayahError = true
                        }
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
