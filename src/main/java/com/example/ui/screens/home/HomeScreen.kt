/*
 * Builds a right-to-left home screen as one scrolling list: a header with greeting, date and theme
 * toggle, a search bar, a continue-reading card, and a stack of navigation cards. HomeScreen
 * collects the view model's UI state and hands plain values down to the private composables. These
 * are the last position, surah name, page number, and bookmark and note counts. The private
 * composables keep no state of their own. Each tap is forwarded to a callback the caller supplies.
 * Numbers built here for display pass through toArabicIndicDigits, which rewrites ASCII digits as
 * Arabic-Indic ones.
 */
package com.example.ui.screens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.entity.ReaderPositionEntity
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.tokens.IqraShapes
import com.example.ui.theme.tokens.IqraSpacing
import com.example.ui.viewmodel.QuranLibraryViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Collects state, computes the greeting and date once, and lays out the list. onNavigateToReader
 * receives a surah number and then an ayah number, as the continue-reading click shows.
 */
@Composable
fun HomeScreen(
    viewModel: QuranLibraryViewModel,
    currentTheme: AppThemeMode,
    onToggleTheme: () -> Unit,
    onNavigateToLibrary: () -> Unit,
    onNavigateToReader: (Int, Int) -> Unit,
    onNavigateToSearch: () -> Unit,
    onNavigateToBookmarks: () -> Unit,
    onNavigateToNotes: () -> Unit,
    onNavigateToHistory: () -> Unit,
    onNavigateToAudio: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onNavigateToPhaseFour: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState subscribes to the view model's state flow. Each new emission recomposes the
    // screen, refreshing the counts, the last position, the surah name and the page number.
    val uiState by viewModel.uiState.collectAsState()
    // remember has no keys, so the hour is read once when HomeScreen enters composition. The
    // greeting stays the same while the screen stays composed, even across an hour boundary.
    val greetingRes = remember {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Worked cases: hour 5 or 11 gives morning, 12 or 16 gives afternoon, and 17, 23 or 0 to 4
        // fall to the evening branch.
        when {
            hour in 5..11 -> R.string.home_greeting_morning
            hour in 12..16 -> R.string.home_greeting_afternoon
            else -> R.string.home_greeting_evening
        }
    }
    // Also keyless, so the date is fixed at first composition. The pattern gives the full weekday
    // name, the Arabic comma, the day of month and the full month name in the ar-EG locale. Any
    // ASCII digits are then rewritten, so a day of 14 becomes ١٤.
    val dateText = remember {
        SimpleDateFormat("EEEE، d MMMM", Locale("ar", "EG")).format(Date()).toArabicIndicDigits()
    }
    // Copied to a local val so the lambda below can smart-cast it after its null check, and so it
    // can serve as a remember key.
    val lastPosition = uiState.lastPosition

    // Without a saved position, reading starts at the first ayah of the first surah.
    val openContinueReading = remember(lastPosition, onNavigateToReader) {
        {
            // The lambda is rebuilt only when lastPosition or onNavigateToReader changes, so the
            // card gets the same onClick across unrelated recompositions. It reads the position
            // captured at that time, not live state.
            if (lastPosition == null) {
                onNavigateToReader(1, 1)
            } else {
                onNavigateToReader(lastPosition.surahNumber, lastPosition.ayahNumber)
            }
        }
    }

    // Forces right-to-left layout whatever the device locale is. Inside, Start is the right edge
    // and End is the left edge, Rows place children from right to left, and AutoMirrored icons
    // flip.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // innerPadding from the Scaffold is applied to the list, so the content clears whatever
        // insets the Scaffold reports.
        Scaffold(
            modifier = modifier.fillMaxSize(),
            containerColor = MaterialTheme.colorScheme.background,
        ) { innerPadding ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .testTag("home_screen"),
                contentPadding = PaddingValues(
                    horizontal = IqraSpacing.screenHorizontalPadding,
                    vertical = IqraSpacing.medium,
                ),
                verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium),
            ) {
                // Each section is its own lazy item, so spacedBy(medium) puts a medium gap between
                // every pair of sections.
                item {
                    HomeHeader(
                        greetingRes = greetingRes,
                        dateText = dateText,
                        currentTheme = currentTheme,
                        onToggleTheme = onToggleTheme,
                    )
                }
                item {
                    HomeSearchEntry(onClick = onNavigateToSearch)
                }
                item {
                    ContinueReadingCard(
                        entity = lastPosition,
                        surahName = uiState.lastSurahName,
                        pageNumber = uiState.lastPageNumber,
                        onClick = openContinueReading,
                    )
                }
                // Because this Spacer is its own item, the gap between the continue card and the
                // library card is medium + extraSmall + medium, wider than the other gaps.
                item {
                    Spacer(modifier = Modifier.height(IqraSpacing.extraSmall))
                }
                // The full-width cards use wideLayout at 104dp. Only the two cards in the row
                // below use the compact layout, at 126dp.
                item {
                    HomeBentoCard(
                        modifier = Modifier.fillMaxWidth(),
                        height = 104.dp,
                        icon = Icons.Filled.AutoStories,
                        title = stringResource(R.string.quran_library_title),
                        subtitle = stringResource(R.string.home_library_subtitle),
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        testTag = "home_open_library",
                        wideLayout = true,
                        onClick = onNavigateToLibrary,
                    )
                }
                // Both cards take weight(1f), so they split the row's width equally after the
                // medium gap. Under right-to-left, bookmarks sits on the right and notes on the
                // left.
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(IqraSpacing.medium),
                    ) {
                        // bookmarksCount is passed as a format argument to the string resource.
                        // Unlike the date and page numbers, it does not go through
                        // toArabicIndicDigits here.
                        HomeBentoCard(
                            modifier = Modifier.weight(1f),
                            height = 126.dp,
                            icon = Icons.Filled.Bookmark,
                            title = stringResource(R.string.bookmarks_title),
                            subtitle = stringResource(R.string.home_bookmarks_count, uiState.bookmarksCount),
                            containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                            contentColor = MaterialTheme.colorScheme.onTertiaryContainer,
                            testTag = "home_open_bookmarks",
                            onClick = onNavigateToBookmarks,
                        )
                        HomeBentoCard(
                            modifier = Modifier.weight(1f),
                            height = 126.dp,
                            icon = Icons.Filled.Description,
                            title = stringResource(R.string.notes_title),
                            subtitle = stringResource(R.string.home_notes_count, uiState.notesCount),
                            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                            contentColor = MaterialTheme.colorScheme.onSurface,
                            testTag = "home_open_notes",
                            onClick = onNavigateToNotes,
                        )
                    }
                }
                item {
                    HomeBentoCard(
                        modifier = Modifier.fillMaxWidth(),
                        height = 104.dp,
                        icon = Icons.Filled.History,
                        title = stringResource(R.string.history_title),
                        subtitle = stringResource(R.string.home_history_subtitle),
                        containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                        testTag = "home_open_history",
                        wideLayout = true,
                        onClick = onNavigateToHistory,
                    )
                }
                item {
                    HomeBentoCard(
                        modifier = Modifier.fillMaxWidth(),
                        height = 104.dp,
                        icon = Icons.Filled.Headphones,
                        title = stringResource(R.string.audio_title),
                        subtitle = stringResource(R.string.home_audio_subtitle),
                        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                        testTag = "home_open_audio",
                        wideLayout = true,
                        onClick = onNavigateToAudio,
                    )
                }
                item {
                    HomeBentoCard(
                        modifier = Modifier.fillMaxWidth(),
                        height = 104.dp,
                        icon = Icons.Filled.AccessTime,
                        title = stringResource(R.string.prayer_title),
                        subtitle = stringResource(R.string.phase4_subtitle),
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        testTag = "home_open_phase4",
                        wideLayout = true,
                        onClick = onNavigateToPhaseFour,
                    )
                }
                item {
                    HomeBentoCard(
                        modifier = Modifier.fillMaxWidth(),
                        height = 104.dp,
                        icon = Icons.Filled.Info,
                        title = stringResource(R.string.about_title),
                        subtitle = stringResource(R.string.home_about_subtitle),
                        containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                        testTag = "home_open_about",
                        wideLayout = true,
                        onClick = onNavigateToAbout,
                    )
                }
                // The footer is the last item and is centred text with no click handler.
                item {
                    Text(
                        text = stringResource(R.string.home_footer),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = IqraSpacing.small),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * Stateless. The greeting resource id and date string come precomputed from HomeScreen,
 * currentTheme only picks the toggle icon, and the button just calls onToggleTheme.
 */
@Composable
private fun HomeHeader(
    greetingRes: Int,
    dateText: String,
    currentTheme: AppThemeMode,
    onToggleTheme: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(IqraSpacing.large)) {
        // SpaceBetween pushes the brand group to the start edge (right under right-to-left) and
        // the theme button to the opposite edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(IqraSpacing.medium),
            ) {
                // Clipped to IqraShapes.large before the background, so the fill takes that shape
                // behind the 28dp icon.
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .clip(IqraShapes.large)
                        .background(MaterialTheme.colorScheme.primaryContainer),
                    contentAlignment = Alignment.Center,
                ) {
                    // Decorative icon. A null contentDescription leaves it out of accessibility
                    // output.
                    Icon(
                        imageVector = Icons.Filled.AutoStories,
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = stringResource(R.string.app_name),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Text(
                        text = stringResource(R.string.home_header_tagline),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            // The Surface draws the circular background and the faint border, and the IconButton
            // inside handles the click.
            Surface(
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surfaceContainerHigh,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.25f)),
            ) {
                IconButton(
                    onClick = onToggleTheme,
                    modifier = Modifier.testTag("home_toggle_theme"),
                ) {
                    // Shows LightMode only when currentTheme is DARK, and DarkMode for any other
                    // value. What a tap changes is decided by onToggleTheme.
                    Icon(
                        imageVector = if (currentTheme == AppThemeMode.DARK) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                        contentDescription = stringResource(R.string.settings_theme),
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        }

        // The greeting and date sit below the brand row, separated by the large spacing of the
        // outer column.
        Column(verticalArrangement = Arrangement.spacedBy(IqraSpacing.extraSmall)) {
            Text(
                text = stringResource(greetingRes),
                modifier = Modifier.testTag("home_greeting"),
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                text = dateText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Looks like a search field but holds no text input. The whole bar acts as a button that calls
 * onClick.
 */
@Composable
private fun HomeSearchEntry(onClick: () -> Unit) {
    // clip comes before clickable, so the press ripple is bounded by the same 22dp rounded shape
    // the Surface draws.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .clickable(onClick = onClick)
            .testTag("home_open_search"),
        shape = RoundedCornerShape(22.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.32f)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = IqraSpacing.medium, vertical = IqraSpacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = stringResource(R.string.nav_search),
                tint = MaterialTheme.colorScheme.primary,
            )
            // A 1dp line, 24dp high, with small spacing on each side, separating the search icon
            // from the hint text.
            VerticalDivider(
                modifier = Modifier
                    .height(24.dp)
                    .padding(horizontal = IqraSpacing.small)
                    .width(1.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.55f),
            )
            // weight(1f) gives the hint all the remaining width, and long hints are cut to one
            // line with an ellipsis.
            Text(
                text = stringResource(R.string.home_search_hint),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * entity is null when no reading position is saved. surahName and pageNumber arrive separately
 * from the UI state. The whole card is one click target; the pill at the bottom is only visual.
 */
@Composable
private fun ContinueReadingCard(
    entity: ReaderPositionEntity?,
    surahName: String,
    pageNumber: Int?,
    onClick: () -> Unit,
) {
    // A Box draws its children in order, so the circles and faded icon come first and the text
    // column last, on top. clip precedes background and clickable, so both follow the rounded
    // shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(196.dp)
            .clip(IqraShapes.extraLarge)
            .background(MaterialTheme.colorScheme.primary)
            .clickable(onClick = onClick)
            .testTag("home_continue_card"),
        contentAlignment = Alignment.TopStart,
    ) {
        // CenterEnd is the left edge under right-to-left. This is the larger 174dp circle at 4.5%
        // alpha of onPrimary.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(174.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.045f)),
        )
        // The smaller 124dp circle, pulled 25dp in from the end edge, so the two circles sit
        // offset rather than concentric.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 25.dp)
                .size(124.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.045f)),
        )
        // A 92dp icon at 11% alpha, placed 30dp from the end edge inside the circles. It has no
        // contentDescription because it is decoration.
        Icon(
            imageVector = Icons.Filled.AutoStories,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 30.dp)
                .size(92.dp),
            tint = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.11f),
        )

        // Padded by IqraSpacing.large inside the 196dp card. SpaceBetween keeps the text group at
        // the top and the pill at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(IqraSpacing.large),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            // Text is limited to 82% of the inner width, leaving the end-side strip, where the
            // decoration sits, free of text.
            Column(
                modifier = Modifier.fillMaxWidth(0.82f),
                verticalArrangement = Arrangement.spacedBy(IqraSpacing.small),
            ) {
                Text(
                    text = stringResource(R.string.home_last_read),
                    color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.78f),
                    style = MaterialTheme.typography.labelMedium,
                )
                // A title needs both a position and a non-blank name. For example, ayah 255 with a
                // name fills the format with the name and ٢٥٥. With a position but a blank name,
                // the empty-state text shows while the pill still says continue, because the pill
                // checks only entity.
                Text(
                    text = if (entity != null && surahName.isNotBlank()) {
                        stringResource(
                            R.string.home_surah_ayah_ar_format,
                            surahName,
                            entity.ayahNumber.toString().toArabicIndicDigits(),
                        )
                    } else {
                        stringResource(R.string.home_last_read_empty)
                    },
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleLarge,
                )
                // The page line is left out entirely when pageNumber is null. Page 12 is shown as
                // ١٢ through the format string.
                if (pageNumber != null) {
                    Text(
                        text = stringResource(
                            R.string.home_page_number_format,
                            pageNumber.toString().toArabicIndicDigits(),
                        ),
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.72f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }

            // clip, then background, then padding gives a pill-shaped fill with the label padded
            // inside it.
            Row(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.onPrimary)
                    .padding(horizontal = IqraSpacing.medium, vertical = IqraSpacing.small),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small),
            ) {
                // The label is chosen from entity alone: start when there is no saved position,
                // continue otherwise.
                Text(
                    text = stringResource(
                        if (entity == null) R.string.home_start_reading else R.string.home_continue_reading,
                    ),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge,
                )
                // The AutoMirrored arrow flips under right-to-left, so it points toward the
                // reading direction.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}

/**
 * The caller's modifier (fillMaxWidth or a row weight) is applied first, then the fixed height,
 * the click handler and the test tag. wideLayout defaults to false, the compact form.
 */
@Composable
private fun HomeBentoCard(
    modifier: Modifier = Modifier,
    height: Dp,
    icon: ImageVector,
    title: String,
    subtitle: String,
    containerColor: Color,
    contentColor: Color,
    testTag: String,
    wideLayout: Boolean = false,
    onClick: () -> Unit,
) {
    Surface(
        modifier = modifier
            .height(height)
            .clickable(onClick = onClick)
            .testTag(testTag),
        shape = IqraShapes.extraLarge,
        color = containerColor,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.22f)),
    ) {
        // Wide form: icon, then a text column taking the remaining width, then a trailing arrow,
        // all in one row. The title has no line cap and the subtitle is cut to one line.
        if (wideLayout) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(IqraSpacing.medium),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(IqraSpacing.medium),
            ) {
                BentoIcon(vector = icon, color = contentColor)
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(IqraSpacing.extraSmall),
                ) {
                    Text(
                        text = title,
                        color = contentColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = subtitle,
                        color = contentColor.copy(alpha = 0.72f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = contentColor.copy(alpha = 0.65f),
                )
            }
        } else {
            // Compact form: SpaceBetween puts the icon and arrow row at the top and the text at
            // the bottom. The title is cut to one line and the subtitle to two, suiting the
            // half-width cards.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(IqraSpacing.medium),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    BentoIcon(vector = icon, color = contentColor)
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = contentColor.copy(alpha = 0.55f),
                    )
                }
                Column(verticalArrangement = Arrangement.spacedBy(IqraSpacing.extraSmall)) {
                    Text(
                        text = title,
                        color = contentColor,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = subtitle,
                        color = contentColor.copy(alpha = 0.72f),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * A 40dp circle filled with the given color at 10% alpha, holding a 21dp icon in the full color.
 * Both card layouts use it, so their icons match.
 */
@Composable
private fun BentoIcon(
    vector: ImageVector,
    color: Color,
) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(color.copy(alpha = 0.10f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(21.dp),
            tint = color,
        )
    }
}

// Replaces ASCII digits with Arabic-Indic digits, leaving other characters unchanged.
private fun String.toArabicIndicDigits(): String = buildString(length) {
    // The table is indexed by digit value, from zero to nine, and is built again on every call.
    val arabicDigits = charArrayOf('٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩')
    // character - '0' gives an Int offset, so '7' - '0' = 7 picks ٧, and "12:05" becomes "١٢:٠٥".
    // Other characters, including Arabic-Indic digits already present, are copied as they are, so
    // a second pass changes nothing. An empty string gives an empty string. buildString(length)
    // presizes the buffer, since the output length equals the input length.
    this@toArabicIndicDigits.forEach { character ->
        append(if (character in '0'..'9') arabicDigits[character - '0'] else character)
    }
}
