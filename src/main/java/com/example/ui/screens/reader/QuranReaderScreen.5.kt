package com.example.ui.screens.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.example.R
import com.example.data.model.Surah
import com.example.data.model.SurahType
import com.example.ui.theme.tokens.IqraSpacing

// The reader's top bar content: the back button, the surah title and type,
// and the jump and font-size buttons.
@Composable
fun ReaderTopBarContent(
    surah: Surah?,
    onBack: () -> Unit,
    onJump: () -> Unit,
    onFontSize: () -> Unit,
) {
    // SpaceBetween keeps the back button and title at the start edge and the two action buttons at
    // the end edge, whatever the title's width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = IqraSpacing.small, vertical = IqraSpacing.extraSmall),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The testTag strings on these buttons are what UI tests match on, so renaming one
            // breaks any test that looks it up.
            IconButton(
                onClick = onBack,
                modifier = Modifier.testTag("reader_back_button"),
            ) {
                // The auto-mirrored arrow flips in right-to-left layouts, so it still points
                // toward the start edge.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.btn_back))
            }
            Spacer(Modifier.width(IqraSpacing.extraSmall))
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // With no surah both lines show an empty string, so the bar keeps its layout and
                // its buttons still work before data arrives.
                Text(
                    text = surah?.let { stringResource(R.string.quran_surah_name_format, it.nameArabic) } ?: "",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    text = surah?.let {
                        // Any type other than MECCAN, not just MEDINAN, gets the Medinan label.
                        val typeLabel = if (it.type == SurahType.MECCAN) stringResource(R.string.quran_type_meccan) else stringResource(R.string.quran_type_medinan)
                        // The ayah count goes through toArabicDigits before it is placed in the
                        // format string.
                        stringResource(R.string.quran_surah_type_count_format, typeLabel, toArabicDigits(it.ayahsCount))
                    } ?: "",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(
                onClick = onJump,
                modifier = Modifier.testTag("reader_jump_button"),
            ) {
                Icon(Icons.Filled.MyLocation, contentDescription = stringResource(R.string.reader_action_jump))
            }
            IconButton(
                onClick = onFontSize,
                modifier = Modifier.testTag("reader_font_size_button"),
            ) {
                Icon(Icons.Filled.FormatSize, contentDescription = stringResource(R.string.quran_font_size))
            }
        }
    }
}
