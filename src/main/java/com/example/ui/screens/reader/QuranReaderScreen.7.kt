package com.example.ui.screens.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.data.model.Surah
import com.example.data.model.SurahType
import com.example.ui.components.IqraBottomSheet
import com.example.ui.theme.tokens.IqraSpacing

@Composable
private fun SurahHeaderCard(surah: Surah) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(IqraSpacing.large),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(R.string.quran_surah_name_format, surah.nameArabic),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(modifier = Modifier.height(IqraSpacing.extraSmall))
        
        // Any type other than MECCAN is shown as Medinan.
        val typeText = if (surah.type == SurahType.MECCAN) stringResource(R.string.quran_type_meccan) else stringResource(R.string.quran_type_medinan)
        // The three arguments fill the format string's placeholders in this order (type, ayah
        // count, revelation order), so the resource must keep the same order.
        val translatedSummary = stringResource(
            R.string.quran_surah_summary_format, 
            typeText, 
            surah.ayahsCount.toArabicDigits(), 
            surah.revelationOrder.toArabicDigits()
        )

        Text(
            text = translatedSummary,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun BismillahBanner(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = IqraSpacing.medium),
        contentAlignment = Alignment.Center
    ) {
        // A 38sp line height on 24sp text leaves 14sp between wrapped lines of a long banner.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = IqraSpacing.medium),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 24.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center,
            lineHeight = 38.sp
        )
    }
}

@Composable
private fun FontSizeBottomSheet(
    currentSize: Float,
    onDismiss: () -> Unit,
    onSave: (Float) -> Unit
) {
    // Seeded once from currentSize and not keyed on it, so a later change to currentSize does not
    // reset the draft while the sheet stays open. Slider moves only change this local copy;
    // dismissing without pressing the button discards them.
    var tempSize by remember { mutableFloatStateOf(currentSize) }

    IqraBottomSheet(
        onDismissRequest = onDismiss,
        testTag = "font_size_bottom_sheet",
        title = stringResource(com.example.R.string.reader_font_size_title)
    ) {
        // Scrolls so the slider and button stay reachable when the sheet is shorter than its
        // content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(IqraSpacing.small))
            Text(
                text = stringResource(com.example.R.string.reader_font_size_sub),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            
            Spacer(modifier = Modifier.height(IqraSpacing.large))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = IqraSpacing.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The small and large letters mark the slider's minimum and maximum ends.
                Text(
                    text = "A", 
                    style = MaterialTheme.typography.bodyMedium, 
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // Steps 7 adds seven stops between the ends, giving nine positions 0.5 apart: 1.0,
                // 1.5, 2.0 … 5.0.
                Slider(
                    value = tempSize,
                    onValueChange = { tempSize = it },
                    valueRange = 1.0f..5.0f,
                    steps = 7,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = IqraSpacing.small)
                        .layoutId("slider"),
                    colors = SliderDefaults.colors(
                        thumbColor = MaterialTheme.colorScheme.primary,
                        activeTrackColor = MaterialTheme.colorScheme.primary,
                        inactiveTrackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
                    )
                )
                Text(
                    text = "A", 
                    style = MaterialTheme.typography.headlineSmall, 
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            
            Spacer(modifier = Modifier.height(IqraSpacing.large))
            
            com.example.ui.components.IqraPrimaryButton(
                text = stringResource(R.string.btn_confirm),
                onClick = { 
                    onSave(tempSize)
                    onDismiss()
                }
            )
            
            Spacer(modifier = Modifier.height(IqraSpacing.extraLarge))
        }
    }
}
