/*
 * Renders a right-to-left Quran search screen whose query, results and loading or error flags come
 * from SearchViewModel's uiState, while the All/Ayahs/Surahs filter is kept as local Compose
 * state. Typing goes to the view model, and each new uiState recomposes the screen. The filter is
 * then applied to the results in memory. When the query is blank and no search is running, the
 * screen shows suggestion chips; otherwise it shows filter chips, a results count and exactly one
 * of the error, skeleton, empty or list states. SearchResultItem draws one result card: a surah
 * header plus either a surah hint or the ayah text.
 */
package com.example.ui.screens.search

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AssistChip
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.CompositionLocalProvider

import com.example.R
import com.example.data.model.QuranSearchResult
import com.example.data.model.SearchResultType
import com.example.ui.components.IqraEmptyState
import com.example.ui.components.IqraErrorState
import com.example.ui.components.IqraSearchResultSkeleton
import com.example.ui.components.IqraTopBar
import com.example.ui.components.rememberIqraPressScale
import com.example.ui.screens.reader.toArabicDigits
import com.example.ui.theme.tokens.IqraSpacing
import com.example.ui.viewmodel.SearchViewModel

/**
 * Search query, loading and error flags live in the view model, so they come back from uiState;
 * only the filter choice is held here, and it is reset only when a suggestion chip is tapped.
 */
@Composable
fun QuranSearchScreen(
    viewModel: SearchViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToAyah: (surahNumber: Int, ayahNumber: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState recomposes the screen each time the view model emits a new state, so every
    // branch below reads one consistent snapshot.
    val uiState by viewModel.uiState.collectAsState()
    // The focus manager is used to dismiss the keyboard when the query is cleared, when the IME
    // search action fires, and it is handed to the item content builder.
    val focusManager = LocalFocusManager.current
    // The filter lives only in this composition; it survives recompositions but starts again at
    // ALL when the screen leaves composition.
    var selectedFilter by remember { mutableStateOf(SearchFilter.ALL) }
    // The filtered list is recomputed only when the results or the filter change, so filtering
    // never triggers a new search; for example, 10 results with 3 of type SURAH give 3 items under
    // SURAHS and 7 under AYAHS.
    val filteredResults = remember(uiState.results, selectedFilter) {
        when (selectedFilter) {
            SearchFilter.ALL -> uiState.results
            SearchFilter.AYAHS -> uiState.results.filter { it.type == SearchResultType.AYAH }
            SearchFilter.SURAHS -> uiState.results.filter { it.type == SearchResultType.SURAH }
        }
    }

    // Layout direction is forced to RTL whatever the device locale, so Alignment.Start places
    // content on the right and the auto-mirrored arrow icon in each result card flips.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The filter chips, count and result states below share the Column's remaining height
        // through weight(1f), so only the active state fills the space under the header.
        Scaffold(
            modifier = modifier.testTag("quran_search_screen"),
            topBar = {
                IqraTopBar(
                    title = stringResource(R.string.search_title),
                    onBack = onNavigateBack,
                    testTag = "search_top_bar",
                )
            },
            containerColor = MaterialTheme.colorScheme.background,
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                horizontalAlignment = Alignment.Start,
            ) {
                // Subtitle
                Text(
                    text = stringResource(R.string.search_intro),
                    modifier = Modifier.padding(
                        top = IqraSpacing.small,
                        bottom = IqraSpacing.extraSmall,
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )

                // Search input field
                OutlinedTextField(
                    value = uiState.query,
                    onValueChange = QueryChangedHandler(viewModel),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = IqraSpacing.small)
                        .testTag("search_input_field"),
                    singleLine = true,
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = null,
                        )
                    },
                    trailingIcon = {
                        if (uiState.query.isNotEmpty()) {
                            // The clear button appears only while the query has at least one
                            // character; clearing also drops focus so the keyboard closes with it.
                            IconButton(
                                onClick = {
                                    viewModel.clearQuery()
                                    focusManager.clearFocus()
                                },
                                modifier = Modifier.testTag("search_clear_button"),
                            ) {
                                // The icon has no content description, so the button's meaning for
                                // accessibility rests on its test tag and context alone.
                                Icon(
                                    imageVector = Icons.Default.Clear,
                                    contentDescription = null,
                                )
                            }
                        }
                    },
                    placeholder = {
                        Text(stringResource(R.string.search_hint))
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onSearch = { focusManager.clearFocus() }
                    ),
                    shape = RoundedCornerShape(20.dp),
                )

                // If no text is entered, show popular suggestions, otherwise display filters and results list
                if (uiState.query.isBlank() && !uiState.isSearching) {
                    // Choosing a suggestion first resets the filter to ALL, so a stale Surahs or
                    // Ayahs filter cannot hide the new results, and then sends the chip text to
                    // the view model as the query.
                    SearchSuggestions(onSuggestion = { suggestion ->
                        selectedFilter = SearchFilter.ALL
                        viewModel.onQueryChanged(suggestion)
                    })
                } else {
                    // Filter chips (All, Ayahs, Surahs)
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = IqraSpacing.small),
                        horizontalArrangement = Arrangement.spacedBy(IqraSpacing.extraSmall),
                    ) {
                        // Each filter chip only sets local state; the results list re-filters
                        // through the remembered block above without calling the view model.
                        item {
                            FilterChip(
                                selected = selectedFilter == SearchFilter.ALL,
                                onClick = { selectedFilter = SearchFilter.ALL },
                                label = { Text(stringResource(R.string.search_filter_all)) },
                                modifier = Modifier.testTag("search_filter_all"),
                            )
                        }
                        // Selecting Ayahs keeps only results whose type is AYAH.
                        item {
                            FilterChip(
                                selected = selectedFilter == SearchFilter.AYAHS,
                                onClick = { selectedFilter = SearchFilter.AYAHS },
                                label = { Text(stringResource(R.string.search_filter_ayahs)) },
                                modifier = Modifier.testTag("search_filter_ayahs"),
                            )
                        }
                        // Selecting Surahs keeps only results whose type is SURAH.
                        item {
                            FilterChip(
                                selected = selectedFilter == SearchFilter.SURAHS,
                                onClick = { selectedFilter = SearchFilter.SURAHS },
                                label = { Text(stringResource(R.string.search_filter_surahs)) },
                                modifier = Modifier.testTag("search_filter_surahs"),
                            )
                        }
                    }

                    // Results subtitle and count
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = IqraSpacing.small),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The heading is always shown in the non-suggestion branch, even while
                        // loading or on error.
                        Text(
                            text = stringResource(R.string.search_results_heading),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // The count appears only after a finished search and reflects the filtered
                        // list, not the full results, so it changes as the filter chips are
                        // toggled.
                        if (!uiState.isSearching && uiState.hasSearched) {
                            Text(
                                text = stringResource(R.string.search_results_count, filteredResults.size),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }
                    }

                    // Main state conditions
                    when {
                        // Branches are checked in order, so an error wins over every other state
                        // even when old results exist; the shown text is a fixed resource, not the
                        // errorMessage value itself.
                        uiState.errorMessage != null -> {
                            IqraErrorState(
                                message = stringResource(R.string.search_error),
                                onRetry = RetrySearchHandler(viewModel),
                                modifier = Modifier.weight(1f),
                            )
                        }

                        // Skeletons show only while searching with nothing to display under the
                        // current filter; if earlier matches still pass the filter, the else
                        // branch keeps showing them during the search.
                        uiState.isSearching && filteredResults.isEmpty() -> {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                                verticalArrangement = Arrangement.spacedBy(IqraSpacing.small),
                            ) {
                                // Four placeholder cards fill the space while the first results
                                // are loading.
                                repeat(4) {
                                    IqraSearchResultSkeleton()
                                }
                            }
                        }

                        // The unfiltered results are checked here, so this message means the
                        // search truly found nothing; a filter that merely hides every match falls
                        // through to the next branch.
                        !uiState.isSearching && uiState.hasSearched && uiState.results.isEmpty() -> {
                            IqraEmptyState(
                                message = stringResource(R.string.search_results_none),
                                modifier = Modifier.weight(1f),
                            )
                        }

                        // Reached when results exist but the filter hides them all, or when no
                        // finished search has run yet but the query is non-blank.
                        !uiState.isSearching && filteredResults.isEmpty() -> {
                            IqraEmptyState(
                                message = stringResource(R.string.search_filter_empty),
                                modifier = Modifier.weight(1f),
                            )
                        }

                        else -> {
                            // The list is shown whenever filtered results are non-empty, whether
                            // or not a search is still running.
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                contentPadding = PaddingValues(
                                    top = IqraSpacing.extraSmall,
                                    bottom = IqraSpacing.extraLarge,
                                ),
                                verticalArrangement = Arrangement.spacedBy(IqraSpacing.small),
                            ) {
                                // The item content is built once from the current filtered list
                                // and invoked with each index, so keys, content types and rows all
                                // index the same list.
                                val itemContent = SearchResultItemContent(filteredResults, focusManager, onNavigateToAyah)
                                // Each key combines the result's type, surah number and ayah
                                // number, for example type AYAH, surah 2, ayah 5 gives a key of
                                // the form AYAH_2_5, so a surah match and an ayah match from the
                                // same surah get distinct keys.
                                items(
                                    count = filteredResults.size,
                                    key = ItemKeyAt({ item ->
                                        "${item.type}_${item.surahNumber}_${item.ayahNumber}"
                                    }, filteredResults),
                                    contentType = ItemContentTypeAt(NullContentType, filteredResults),
                                ) { index -> itemContent(this, index) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shown only when the query is blank and no search is running; it reports the chosen suggestion
 * text to the caller and holds no state of its own.
 */
@Composable
private fun SearchSuggestions(
    onSuggestion: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = IqraSpacing.large),
        verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium),
    ) {
        Text(
            text = stringResource(R.string.search_suggestions_title),
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall,
        )

        // Each chip passes exactly the text it displays as the new query, so what the user sees is
        // what gets searched.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small),
        ) {
            item {
                AssistChip(
                    onClick = { onSuggestion("الفاتحة") },
                    label = { Text("الفاتحة") },
                )
            }
            item {
                AssistChip(
                    onClick = { onSuggestion("الرحمن") },
                    label = { Text("الرحمن") },
                )
            }
            item {
                AssistChip(
                    onClick = { onSuggestion("الحمد لله") },
                    label = { Text("الحمد لله") },
                )
            }
            item {
                AssistChip(
                    onClick = { onSuggestion("٢:٢٥٥") },
                    label = { Text("٢:٢٥٥") },
                )
            }
        }

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.surfaceContainerLow,
            border = BorderStroke(
                1.dp,
                MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.25f),
            ),
        ) {
        }
    }
}

/**
 * Draws one tappable result card; the caller decides what a tap does, and the card only chooses
 * its header and body from the result's type.
 */
@Composable
internal fun SearchResultItem(
    result: QuranSearchResult,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One interaction source is shared by the press-scale modifier and clickable, so the card's
    // scale animation and ripple react to the same presses; remember keeps it across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val pressScale = rememberIqraPressScale(interactionSource)

    // Modifier order matters here: clip comes before clickable so the ripple stays inside the
    // rounded corners, and the test tag is built from the surah and ayah numbers.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .then(pressScale)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = onClick,
            )
            .testTag("search_result_${result.surahNumber}_${result.ayahNumber}"),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        border = BorderStroke(
            1.dp,
            MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.24f),
        ),
    ) {
        // Inner padding sits inside the Surface, so the clickable and ripple area covers the whole
        // card including its padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(IqraSpacing.cardInternalPadding),
            verticalArrangement = Arrangement.spacedBy(IqraSpacing.small),
        ) {
            // Info Header Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(IqraSpacing.small),
            ) {
                // The circular badge shows the surah number after passing it through
                // toArabicDigits.
                Surface(
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.primaryContainer,
                ) {
                    // Fixed 11 by 7 dp padding around the digits keeps the badge close to round
                    // for short numbers.
                    Text(
                        text = result.surahNumber.toArabicDigits(),
                        modifier = Modifier.padding(horizontal = 11.dp, vertical = 7.dp),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                // weight(1f) lets the name and type label take all width left over, pushing the
                // arrow icon to the row's far end.
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    // The surah name comes straight from the result with no length limit, so long
                    // names wrap within the weighted column.
                    Text(
                        text = result.surahName,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // Only SURAH results get the plain surah label; any other type gets the ayah
                    // label formatted with the ayah number after toArabicDigits.
                    val typeText = if (result.type == SearchResultType.SURAH) {
                        stringResource(R.string.search_surah_result_type)
                    } else {
                        stringResource(
                            R.string.search_ayah_result_type,
                            result.ayahNumber.toArabicDigits(),
                        )
                    }
                    // The type label uses the smaller, muted style so it reads as secondary under
                    // the surah name.
                    Text(
                        text = typeText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // The auto-mirrored arrow flips with the forced RTL direction, so it points in the
                // reading direction.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // Details (Hint for Surah / Ayah text preview)
            if (result.type == SearchResultType.SURAH) {
                // Surah results show a fixed hint instead of verse text, since they are not tied
                // to a single ayah.
                Text(
                    text = stringResource(R.string.search_result_surah_hint),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // Ayah text is wrapped between two escaped characters, with a 34 sp line height
                // for the script, and capped at five lines with an ellipsis so long verses cannot
                // stretch the card.
                Text(
                    text = "\uFD3F${result.textUthmani}\uFD3E",
                    color = MaterialTheme.colorScheme.onSurface,
                    lineHeight = 34.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 5,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}
