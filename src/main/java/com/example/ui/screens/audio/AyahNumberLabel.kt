/*
 * Draws an ayah's number as padded text, in the onPrimary color and bold weight when isBoundary is
 * true, and in onSurface at normal weight otherwise.
 */
package com.example.ui.screens.audio

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.audio.AudioAyahTiming

/**
 * Only ayahNumber is read from timing; the ayah's times play no part in the label.
 */
@Composable
internal fun AyahNumberLabel(timing: AudioAyahTiming, isBoundary: Boolean) = Text(
    text = timing.ayahNumber.toString(),
    modifier = Modifier.padding(horizontal = 13.dp, vertical = 9.dp),
    color = if (isBoundary) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
    fontWeight = if (isBoundary) FontWeight.Bold else FontWeight.Normal
)
