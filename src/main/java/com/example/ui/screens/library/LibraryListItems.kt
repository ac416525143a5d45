/*
 * Renders the three library list rows (surahs, juz and Mushaf pages) by mapping each model onto
 * one shared private row layout. Each public item only chooses the badge number, a title, a
 * subtitle and an optional trailing pill text. It formats numbers with toArabicDigits and
 * localized format strings, and builds a test tag from the item's number. LibraryListRow draws
 * every row inside an IqraCard that carries the click handler and the test tag, so the three lists
 * look the same and differ only in their text.
 */
package com.example.ui.screens.library

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.model.Juz
import com.example.data.model.MushafPage
import com.example.data.model.Surah
import com.example.data.model.SurahType
import com.example.ui.components.IqraCard
import com.example.ui.screens.reader.toArabicDigits
import com.example.ui.theme.tokens.IqraShapes
import com.example.ui.theme.tokens.IqraSpacing

/** One surah: number badge, Arabic name, transliterated name, and its type and ayah count. */
@Composable
fun SurahListItem(surah: Surah, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Any type other than MECCAN gets the medinan label, so any further SurahType value would also
    // be shown as medinan.
    val typeLabel = stringResource(
        if (surah.type == SurahType.MECCAN) R.string.quran_type_meccan else R.string.quran_type_medinan
    )
    // The ayah count is converted to Arabic digits before it goes into the format string, while
    // the type label is passed in as it is.
    LibraryListRow(
        number = surah.number,
        title = surah.nameArabic,
        subtitle = surah.nameTransliteration,
        trailing = stringResource(R.string.quran_surah_type_count_format, typeLabel, surah.ayahsCount.toArabicDigits()),
        onClick = onClick,
        testTag = "surah_item_${surah.number}",
        modifier = modifier
    )
}

/** One juz: its number and the surah and ayah it starts at. */
@Composable
fun JuzListItem(juz: Juz, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Juz rows pass no trailing text, so the shared row leaves out the pill, and the number shows
    // both in the badge and in the title.
    LibraryListRow(
        number = juz.number,
        title = stringResource(R.string.quran_juz_title, juz.number.toArabicDigits()),
        subtitle = stringResource(R.string.quran_juz_start_format, juz.surahName, juz.startAyah.toArabicDigits()),
        trailing = null,
        onClick = onClick,
        testTag = "juz_item_${juz.number}",
        modifier = modifier
    )
}

/** One Mushaf page: its number and the surah and ayah it starts at. */
@Composable
fun MushafPageListItem(page: MushafPage, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Works like the juz row. The page number fills the badge and the title, and the test tag
    // takes the form page_item_ followed by that number.
    LibraryListRow(
        number = page.number,
        title = stringResource(R.string.home_page_number_format, page.number.toArabicDigits()),
        subtitle = stringResource(R.string.quran_page_start_format, page.surahName, page.startAyah.toArabicDigits()),
        trailing = null,
        onClick = onClick,
        testTag = "page_item_${page.number}",
        modifier = modifier
    )
}

/**
 * Shared row made of a fixed 32 dp badge, a text column that takes the remaining width, and an
 * optional pill. The caller's modifier goes to the card, not to the inner Row.
 */
@Composable
private fun LibraryListRow(
    number: Int,
    title: String,
    subtitle: String,
    trailing: String?,
    onClick: () -> Unit,
    testTag: String,
    modifier: Modifier = Modifier
) {
    // Laid out like IqraSurahListItemSkeleton: number badge, two text lines, and a pill.
    IqraCard(modifier = modifier, onClick = onClick, testTag = testTag) {
        // spacedBy puts the mediumSmall gap only between children that are present, so a row
        // without a pill gets no trailing gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(IqraSpacing.mediumSmall)
        ) {
            // The shape is clipped before the background is drawn, so the container color follows
            // the extraSmall shape; in the other order the color would fill the whole square.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(IqraShapes.extraSmall)
                    .background(MaterialTheme.colorScheme.primaryContainer),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = number.toArabicDigits(),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
            // The weight makes the text column take all leftover width, so the pill stays at the
            // end edge and long titles wrap instead of pushing the pill out.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    color = MaterialTheme.colorScheme.onSurface
                )
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // A null trailing text skips the pill entirely, so no empty rounded shape is drawn.
            if (trailing != null) {
                // The order is clip, then background, then padding, so the padding lies inside the
                // colored pill and not around it.
                Text(
                    text = trailing,
                    modifier = Modifier
                        .clip(IqraShapes.full)
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(horizontal = IqraSpacing.small, vertical = IqraSpacing.extraSmall),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSecondaryContainer
                )
            }
        }
    }
}
