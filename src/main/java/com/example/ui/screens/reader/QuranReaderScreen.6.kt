package com.example.ui.screens.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.model.Surah
import com.example.ui.theme.tokens.IqraSpacing

/**
 * Expects pageNumber within 1..604, and each button moves exactly one page. For example, page 10
 * requests 9 or 11, and page 1 offers only forward.
 */
@Composable
private fun ReaderPageNavigationBar(
    pageNumber: Int,
    onPageChange: (Int) -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 4.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = IqraSpacing.screenHorizontalPadding, vertical = IqraSpacing.small),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Previous page
            val canGoBack = pageNumber > 1
            // The click handler repeats the canGoBack check, so onPageChange never receives a page
            // below 1, whatever the enabled state.
            IconButton(
                onClick = { if (canGoBack) onPageChange(pageNumber - 1) },
                enabled = canGoBack,
                modifier = Modifier.testTag("reader_previous_page_button")
            ) {
                // An explicit tint replaces the content color that IconButton dims when disabled,
                // so the disabled look is rebuilt here with onSurface at 30% alpha.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    stringResource(R.string.reader_previous_page),
                    tint = if (canGoBack) MaterialTheme.colorScheme.primary
                           else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                )
            }

            // Page indicator
            Text(
                text = stringResource(R.string.reader_page_count_format, toArabicDigits(pageNumber)),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Next page; 604 is the last page of the mushaf
            val canGoForward = pageNumber < 604
            // This mirrors the back button: at page 604 the button is disabled and onPageChange is
            // never called with 605.
            IconButton(
                onClick = { if (canGoForward) onPageChange(pageNumber + 1) },
                enabled = canGoForward,
                modifier = Modifier.testTag("reader_next_page_button")
            ) {
                // The same manual dimming applies here, because the explicit tint bypasses
                // IconButton's disabled color.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowForward,
                    stringResource(R.string.reader_next_page),
                    tint = if (canGoForward) MaterialTheme.colorScheme.primary
                           else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                )
            }
        }
    }
}

/**
 * Inline surah header card.
 */
@Composable
private fun SurahHeaderCard(surah: Surah) {
    val containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.35f)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = IqraSpacing.medium),
        shape = RoundedCornerShape(16.dp),
        color = containerColor
    ) {
        surahHeaderCardBody(surah)
    }
}
