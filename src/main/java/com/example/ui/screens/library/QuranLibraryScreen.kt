/*
 * Builds the Quran library screen from the state that QuranLibraryViewModel exposes. A top bar
 * holds search, bookmarks, notes, history and theme actions. The body stacks, in order, an
 * optional error banner, an optional resume-reading card, a search field, three tabs and the list
 * for the selected tab. Data flows one way: the state flow is collected into uiState, which drives
 * every branch here. User input flows back as calls to the view model (onSearchQueryChanged,
 * onTabSelected, loadLibraryData) or to the navigation lambdas supplied by the caller.
 */
package com.example.ui.screens.library

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Note
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState

import com.example.R
import com.example.ui.components.IqraCard
import com.example.ui.components.IqraEmptyState
import com.example.ui.components.IqraErrorState
import com.example.ui.components.IqraPrimaryButton
import com.example.ui.components.IqraTopBar
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.tokens.IqraShapes
import com.example.ui.theme.tokens.IqraSpacing
import com.example.ui.viewmodel.QuranLibraryViewModel

/**
 * Holds no state of its own: everything it shows comes from viewModel.uiState, and every user
 * action is passed to the view model or to one of the navigation callbacks. Reader navigation
 * always goes through onNavigateToReader with two Ints, which come from the stored last position
 * on the resume card and are left to the list content holders in the three lists.
 */
@Composable
fun QuranLibraryScreen(
    viewModel: QuranLibraryViewModel,
    currentTheme: AppThemeMode,
    onToggleTheme: () -> Unit,
    onNavigateToReader: (Int, Int) -> Unit,
    onNavigateToSearch: () -> Unit,
    onNavigateToBookmarks: () -> Unit,
    onNavigateToNotes: () -> Unit,
    onNavigateToHistory: () -> Unit,
    onNavigateHome: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The `by` delegate reads the collected State, so each new value emitted by uiState recomposes
    // this function and re-evaluates every branch below against that single snapshot.
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            IqraTopBar(
                title = stringResource(R.string.quran_library_title),
                onBack = onNavigateHome,
                actions = {
                    IconButton(
                        onClick = onNavigateToSearch,
                        modifier = Modifier.testTag("action_search")
                    ) {
                        // Search opens a separate screen through onNavigateToSearch, which is
                        // distinct from the in-place filter field further down that only narrows
                        // the surah and page lists.
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = stringResource(R.string.nav_search),
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                    IconButton(
                        onClick = onNavigateToBookmarks,
                        modifier = Modifier.testTag("action_bookmarks")
                    ) {
                        // The badge slot is filled only when bookmarksCount is above zero, so a
                        // count of 0 shows a bare icon. Any positive count, e.g. 12, is printed in
                        // full as "12" with no upper cap.
                        BadgedBox(
                            badge = {
                                if (uiState.bookmarksCount > 0) {
                                    Badge {
                                        Text(text = uiState.bookmarksCount.toString())
                                    }
                                }
                            }
                        ) {
                            Icon(
                                imageVector = Icons.Default.Bookmark,
                                contentDescription = stringResource(R.string.nav_bookmarks),
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                        }
                    }
                    IconButton(
                        onClick = onNavigateToNotes,
                        modifier = Modifier.testTag("action_notes")
                    ) {
                        // Same rule as the bookmarks badge, driven by notesCount: the badge
                        // appears only for counts above zero.
                        BadgedBox(
                            badge = {
                                if (uiState.notesCount > 0) {
                                    Badge {
                                        Text(text = uiState.notesCount.toString())
                                    }
                                }
                            }
                        ) {
                            Icon(
                                imageVector = Icons.Default.Note,
                                contentDescription = stringResource(R.string.nav_notes),
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                        }
                    }
                    IconButton(
                        onClick = onNavigateToHistory,
                        modifier = Modifier.testTag("action_history")
                    ) {
                        Icon(
                            imageVector = Icons.Default.History,
                            contentDescription = stringResource(R.string.nav_history),
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                    IconButton(
                        onClick = onToggleTheme,
                        modifier = Modifier.testTag("action_toggle_theme")
                    ) {
                        // The icon shows the mode the button switches to: DARK shows the
                        // light-mode icon, and every other AppThemeMode value shows the dark-mode
                        // icon. The actual change is left to onToggleTheme.
                        Icon(
                            imageVector = if (currentTheme == AppThemeMode.DARK)
                                Icons.Default.LightMode
                            else
                                Icons.Default.DarkMode,
                            contentDescription = stringResource(R.string.settings_theme),
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // Show error state if it occurred
            if (uiState.errorMessage != null) {
                // Shown whenever errorMessage is non-null, but it sits above the rest of the body
                // rather than replacing it, so the tabs and lists still render below. The text is
                // the generic state_error resource, not errorMessage itself, and Retry calls
                // loadLibraryData again.
                IqraErrorState(
                    message = stringResource(R.string.state_error),
                    onRetry = { viewModel.loadLibraryData() },
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // Resume Reading Card
            val currentLastPosition = uiState.lastPosition
            // lastPosition is copied into a local val so the null check smart-casts it for the
            // click lambdas. The card needs both a position and a non-empty lastSurahName, so a
            // saved position with an empty name shows no card.
            if (currentLastPosition != null && uiState.lastSurahName.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = IqraSpacing.screenHorizontalPadding)
                        .padding(
                            top = IqraSpacing.small,
                            bottom = IqraSpacing.mediumSmall
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Tapping the card and tapping the button both call onNavigateToReader with
                    // the same surahNumber and ayahNumber taken from the saved position.
                    IqraCard(
                        onClick = { onNavigateToReader(currentLastPosition.surahNumber, currentLastPosition.ayahNumber) },
                        testTag = "continue_reading_card"
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(IqraSpacing.medium)
                        ) {
                            // A 48 dp circle on primaryContainer holds a 26 dp icon. The icon has
                            // a null contentDescription because the text next to it already says
                            // what the card is.
                            Box(
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.primaryContainer),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Default.AutoStories,
                                    contentDescription = null,
                                    modifier = Modifier.size(26.dp),
                                    tint = MaterialTheme.colorScheme.primary
                                )
                            }
                            // weight(1f) gives this text column all the width the icon and button
                            // leave over, so a long surah name wraps here instead of pushing the
                            // button off the row.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = stringResource(R.string.home_last_read),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                                // The format resource receives the surah name and the ayah number,
                                // in that order. The surah number is used only for navigation and
                                // is never displayed.
                                Text(
                                    text = stringResource(R.string.home_surah_ayah_format, uiState.lastSurahName, currentLastPosition.ayahNumber),
                                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                                    color = MaterialTheme.colorScheme.onSurface
                                )
                            }
                            // A second, explicit tap target inside the clickable card. It has its
                            // own test tag and gives the same result as tapping the card.
                            IqraPrimaryButton(
                                text = stringResource(R.string.home_continue_reading),
                                onClick = { onNavigateToReader(currentLastPosition.surahNumber, currentLastPosition.ayahNumber) },
                                testTag = "btn_continue_reading"
                            )
                        }
                    }
                }
            }

            // Search Bar (hidden for the Juz tab)
            if (uiState.selectedTab != 1) {
                // The field is composed only when selectedTab is not 1, because the juz list below
                // reads uiState.juzs, not a filtered list. The single searchQuery value serves
                // both the surah tab and the page tab, and only the placeholder changes between
                // them.
                OutlinedTextField(
                    value = uiState.searchQuery,
                    onValueChange = { viewModel.onSearchQueryChanged(it) },
                    placeholder = {
                        Text(
                            if (uiState.selectedTab == 2) {
                                // Tab 2 shows the page-search hint. Tab 0, and any other index
                                // that reaches this point, shows the surah-search hint.
                                stringResource(R.string.quran_page_search_hint)
                            } else {
                                stringResource(R.string.quran_search_hint)
                            }
                        )
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = null
                        )
                    },
                    trailingIcon = {
                        if (uiState.searchQuery.isNotEmpty()) {
                            // Clearing goes through the same onSearchQueryChanged path with an
                            // empty string, so the view model filters exactly as it would for a
                            // typed edit. The clear button appears only while the query is
                            // non-empty.
                            IconButton(onClick = { viewModel.onSearchQueryChanged("") }) {
                                Icon(imageVector = Icons.Default.Close, contentDescription = null)
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = IqraSpacing.screenHorizontalPadding)
                        .padding(bottom = IqraSpacing.mediumSmall)
                        .testTag("library_filter_input"),
                    singleLine = true,
                    shape = IqraShapes.medium
                )
            }

            // Tab Navigation
            TabRow(
                selectedTabIndex = uiState.selectedTab,
                containerColor = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.primary
            ) {
                // The indices 0, 1 and 2 passed to onTabSelected must match both the
                // selectedTabIndex given to TabRow and the `when` branches below. Renumbering one
                // without the others would show one tab as selected while drawing another tab's
                // list.
                Tab(
                    selected = uiState.selectedTab == 0,
                    onClick = { viewModel.onTabSelected(0) },
                    modifier = Modifier.testTag("tab_surahs"),
                    text = {
                        Text(
                            text = stringResource(R.string.quran_tab_surahs),
                            fontWeight = if (uiState.selectedTab == 0) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
                // Selecting this tab also removes the search field above, since that field is
                // composed only when selectedTab is not 1.
                Tab(
                    selected = uiState.selectedTab == 1,
                    onClick = { viewModel.onTabSelected(1) },
                    modifier = Modifier.testTag("tab_juz"),
                    text = {
                        Text(
                            text = stringResource(R.string.quran_tab_juz),
                            fontWeight = if (uiState.selectedTab == 1) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
                // Index 2 is also the value the placeholder check tests to choose the page-search
                // hint.
                Tab(
                    selected = uiState.selectedTab == 2,
                    onClick = { viewModel.onTabSelected(2) },
                    modifier = Modifier.testTag("tab_pages"),
                    text = {
                        Text(
                            text = stringResource(R.string.quran_tab_pages),
                            fontWeight = if (uiState.selectedTab == 2) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
            }

            // Content List or Skeleton Screens
            if (uiState.isLoading) {
                // While isLoading is true, this skeleton list replaces every tab's content,
                // whichever tab is selected. The tabs and the search field stay interactive above
                // it.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(IqraSpacing.screenHorizontalPadding),
                    verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                ) {
                    // A fixed six placeholder rows, each drawn by the surahSkeletonItem slot. The
                    // count does not depend on how much data is expected.
                    items(count = 6, itemContent = QuranLibraryScreenSlots.surahSkeletonItem)
                }
            } else {
                // Branches 0 and 1 are explicit, and any other selectedTab value falls through to
                // the pages branch.
                when (uiState.selectedTab) {
                    0 -> {
                        // filteredSurahs is the list after the search query has been applied. An
                        // empty result shows the empty state in place of an empty LazyColumn.
                        val list = uiState.filteredSurahs
                        if (list.isEmpty()) {
                            // The same search_results_none message is used whether the query
                            // matched nothing or the list was empty to begin with.
                            IqraEmptyState(
                                message = stringResource(R.string.search_results_none),
                                modifier = Modifier.padding(top = IqraSpacing.extraLarge)
                            )
                        } else {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .testTag("surahs_lazy_list"),
                                contentPadding = PaddingValues(horizontal = IqraSpacing.screenHorizontalPadding, vertical = IqraSpacing.mediumSmall),
                                verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                            ) {
                                // The content holder is built once each time this LazyColumn's
                                // content block runs. The item lambda then calls it with the item
                                // scope and the row index, so each row reads list[index] through
                                // the holder.
                                val surahListContent = SurahListContent(list, onNavigateToReader)
                                // Keys come from each surah's number, so Compose keeps per-item
                                // state attached to the right surah as filtering adds or removes
                                // rows. Lazy lists require unique keys, so two entries with the
                                // same number would fail at runtime. contentType is the constant
                                // "surah", so all rows share one reuse pool.
                                items(
                                    count = list.size,
                                    key = SurahListKey({ it.number }, list),
                                    contentType = SurahListContentType({ "surah" }, list),
                                ) { index -> surahListContent(this, index) }
                            }
                        }
                    }
                    1 -> {
                        // juzs is read unfiltered, and unlike the other two tabs this branch has
                        // no empty-state check: an empty list renders an empty LazyColumn.
                        val list = uiState.juzs
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .testTag("juz_lazy_list"),
                            contentPadding = PaddingValues(horizontal = IqraSpacing.screenHorizontalPadding, vertical = IqraSpacing.mediumSmall),
                            verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                        ) {
                            // Same pattern as the surah list: one content holder per content-block
                            // run, called once per index.
                            val juzListContent = JuzListContent(list, onNavigateToReader)
                            // Keyed by juz number with the constant content type "juz". Numbers
                            // must be unique within the list.
                            items(
                                count = list.size,
                                key = JuzListKey({ it.number }, list),
                                contentType = JuzListContentType({ "juz" }, list),
                            ) { index -> juzListContent(this, index) }
                        }
                    }
                    else -> {
                        // filteredPages applies the shared searchQuery to pages. When nothing
                        // matches, the empty state replaces the list.
                        val list = uiState.filteredPages
                        if (list.isEmpty()) {
                            IqraEmptyState(
                                message = stringResource(R.string.search_results_none),
                                modifier = Modifier.padding(top = IqraSpacing.extraLarge)
                            )
                        } else {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .testTag("pages_lazy_list"),
                                contentPadding = PaddingValues(horizontal = IqraSpacing.screenHorizontalPadding, vertical = IqraSpacing.mediumSmall),
                                verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                            ) {
                                // The page content holder receives the same onNavigateToReader
                                // callback as the other two lists, so page rows also navigate with
                                // a pair of Ints.
                                val mushafPageListContent = MushafPageListContent(list, onNavigateToReader)
                                // Keyed by page number with the constant content type "page". As
                                // with the other lists, a duplicate number would break the
                                // unique-key rule of the lazy list.
                                items(
                                    count = list.size,
                                    key = MushafPageListKey({ it.number }, list),
                                    contentType = MushafPageListContentType({ "page" }, list),
                                ) { index -> mushafPageListContent(this, index) }
                            }
                        }
                    }
                }
            }
        }
    }
}
