/*
 * Shows the mushaf reader as a right-to-left horizontal pager of 604 pages. The page that is
 * currently loaded appears as a scrollable list of surah headers, Bismillah banners and ayahs,
 * framed by a top bar and a page navigation bar, with bottom sheets for ayah actions, notes, font
 * size and jumping. QuranReaderScreen collects the view model's UI state and keeps it in step with
 * the pager both ways: a new page number in the state animates the pager, and a page the pager
 * settles on is sent back to the view model to load. State travels down through
 * QuranReaderScaffold and QuranReaderScreenBody as a State holder, so remembered callbacks read
 * the latest value when they run. User actions go back up as view model calls, many of them
 * through small private helpers. Only the pager index that matches the loaded content draws
 * blocks; every other index shows the loading skeleton.
 */
package com.example.ui.screens.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.session.MediaController
import com.example.R
import com.example.audio.AyahAudioController
import com.example.audio.RecitationManager
import com.example.audio.rememberPlayingAyah
import com.example.data.local.dao.AudioDownloadDao
import com.example.data.model.Ayah
import com.example.data.model.MushafPageContent
import com.example.data.model.Surah
import com.example.data.model.SurahType
import com.example.ui.components.IqraBottomSheet
import com.example.ui.components.IqraEmptyState
import com.example.ui.components.IqraEntrance
import com.example.ui.components.IqraErrorState
import com.example.ui.components.IqraPrimaryButton
import com.example.ui.components.IqraSecondaryButton
import com.example.ui.components.IqraSkeletonBlock
import com.example.ui.theme.tokens.IqraSpacing
import com.example.ui.viewmodel.QuranReaderUiState
import com.example.ui.viewmodel.QuranReaderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Pager indexes start at zero while mushaf pages start here, so index = page - FirstMushafPage:
 * page 1 is index 0 and page 604 is index 603.
 */
private const val FirstMushafPage = 1
/**
 * Also used as the pager's page count, so the pager has exactly 604 indexes, 0..603, and the
 * navigation bar stops here.
 */
private const val LastMushafPage = 604

/**
 * Entry composable. It owns the pager state, snackbar host, audio controller and surah-name state,
 * wires lifecycle and feedback effects, and hands everything to QuranReaderScaffold inside a
 * right-to-left layout.
 */
@Composable
fun QuranReaderScreen(
    viewModel: QuranReaderViewModel,
    onBack: () -> Unit,
    onNavigateToReader: (surah: Int, ayah: Int) -> Unit,
    recitationManager: RecitationManager,
    audioDownloadDao: AudioDownloadDao,
    mediaController: MediaController?,
    onOpenAudioLibrary: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState yields a State holder rather than a plain value. The holder is passed down
    // whole so that lambdas created once with remember still see the current state when they are
    // invoked.
    val uiState = viewModel.uiState.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on both the owner and the view model, so a change in either disposes the old
    // registration and runs observeReadingSession again.
    DisposableEffect(lifecycleOwner, viewModel) { observeReadingSession(lifecycleOwner, viewModel) }
    val pageContent = uiState.value.pageContent
    // Tied to this composition; coroutines started from click callbacks below are cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Always starts at index 0. The pageNumber effect below then animates to the view model's
    // page, for example page 50 moves the pager to index 49.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { LastMushafPage }
    )
    // Remembered so the same host, and whatever snackbar it is showing, survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    val feedbackRes = uiState.value.userFeedbackMessage
    // Resolved during composition because stringResource is composable. A null resource id gives a
    // null message, and the effect below then shows nothing.
    val feedbackMessage = feedbackRes?.let { stringResource(it) }
    // Resolved up front so plain, non-composable callbacks further down (copy and playback
    // failures) can show these texts in snackbars.
    val copiedToClipboard = stringResource(R.string.copied_to_clipboard)
    val audioTimingUnavailable = stringResource(R.string.audio_timing_unavailable)
    val audioNoRecitation = stringResource(R.string.audio_no_recitation)
    val audioPlayerUnavailable = stringResource(R.string.audio_player_unavailable)
    val audioSurahUnavailable = stringResource(R.string.audio_surah_unavailable)
    // Rebuilt only when a different recitation manager or download DAO instance is passed in.
    val ayahAudioController = remember(recitationManager, audioDownloadDao) {
        AyahAudioController(recitationManager, audioDownloadDao)
    }
    // Holds the (surah, ayah) pair being recited, or null. It is passed down unchanged to each
    // page item.
    val playingAyah = rememberPlayingAyah(mediaController, recitationManager)
    // Surah names for the reader content, loaded once from the recitation manager.
    val surahNames = remember { mutableStateOf<Map<Int, String>>(emptyMap()) }
    // Keyed on Unit, so the names are fetched once per entry into composition and are not
    // refreshed afterwards.
    LaunchedEffect(Unit) {
        surahNames.value = recitationManager.surahNames()
    }

    // showSnackbar suspends until the snackbar goes away, and only then is the message cleared.
    // Clearing sets the key back to null, so the same message can be shown again when it is set
    // later.
    LaunchedEffect(feedbackMessage) {
        if (feedbackMessage != null) {
            snackbarHostState.showSnackbar(feedbackMessage)
            viewModel.clearFeedbackMessage()
        }
    }

    // Sync pager with ViewModel state
    val pageNumber = uiState.value.pageNumber
    // Runs each time the view model's page number changes, for example after a jump or a load
    // triggered by the bottom bar.
    LaunchedEffect(pageNumber) {
        // Reads the latest state and clamps to 0..603, so an out-of-range page such as 0 or 700
        // still maps to index 0 or 603.
        val targetIndex = (uiState.value.pageNumber - FirstMushafPage)
            .coerceIn(0, LastMushafPage - FirstMushafPage)
        // Not animating when the pager is already on the index keeps this effect and the
        // settled-page effect below from driving each other in a loop.
        if (pagerState.currentPage != targetIndex) {
            pagerState.animateScrollToPage(targetIndex)
        }
    }

    // settledPage changes only when a swipe or animation comes to rest, so pages passed during a
    // fling or an animated scroll are never loaded.
    val settledPageIndex = pagerState.settledPage
    LaunchedEffect(settledPageIndex) {
        // Index 0 is page 1. Comparing with the state keeps a page the view model itself just
        // moved to from being requested a second time.
        val settledPageNumber = pagerState.settledPage + FirstMushafPage
        if (settledPageNumber != uiState.value.pageNumber) {
            viewModel.loadPage(settledPageNumber)
        }
    }

    // Right-to-left layout for the whole reader content.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Everything is handed down unchanged. The pager state and snackbar host are shared by the
        // bars and the body.
        QuranReaderScaffold(
            modifier = modifier,
            onBack = onBack,
            model = viewModel,
            uiState = uiState,
            scope = scope,
            pagerState = pagerState,
            snackbarHostState = snackbarHostState,
            pageContent = pageContent,
            copiedToClipboard = copiedToClipboard,
            controller = mediaController,
            audioPlayerUnavailable = audioPlayerUnavailable,
            ayahAudioController = ayahAudioController,
            audioNoRecitation = audioNoRecitation,
            audioSurahUnavailable = audioSurahUnavailable,
            audioTimingUnavailable = audioTimingUnavailable,
            onOpenAudio = onOpenAudioLibrary,
            playingAyah = playingAyah,
            surahNames = surahNames
        )
    }
}

// Surahs 1 and 9 are the only ones that don't get a separate Bismillah banner.
fun shouldShowBismillahBanner(surah: Surah): Boolean = surah.number != 9 && surah.number != 1

// Ties the reading session to the lifecycle: started on ON_START (or at once if
// already started), stopped on ON_STOP.
internal fun DisposableEffectScope.observeReadingSession(
    lifecycleOwner: LifecycleOwner,
    model: QuranReaderViewModel,
): DisposableEffectResult {
    // A single observer serves the whole effect; every lifecycle event other than ON_START and
    // ON_STOP is ignored.
    val observer = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
        when (event) {
            Lifecycle.Event.ON_START -> model.startReadingSession()
            Lifecycle.Event.ON_STOP -> model.stopReadingSession()
            else -> Unit
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        model.startReadingSession()
    }
    // Compose invokes the returned result when the effect's keys change or it leaves composition.
    // It is given the owner, the observer and the model.
    return ReaderSessionDisposable(lifecycleOwner, observer, model)
}

/**
 * Lays out the top bar, the page navigation bar and the snackbar host around the body. The only
 * logic here turns bar taps into view model dialog calls or pager scrolls.
 */
@Composable
internal fun QuranReaderScaffold(
    modifier: Modifier,
    onBack: () -> Unit,
    model: QuranReaderViewModel,
    uiState: State<QuranReaderUiState>,
    scope: CoroutineScope,
    pagerState: PagerState,
    snackbarHostState: SnackbarHostState,
    pageContent: MushafPageContent?,
    copiedToClipboard: String,
    controller: MediaController?,
    audioPlayerUnavailable: String,
    ayahAudioController: AyahAudioController,
    audioNoRecitation: String,
    audioSurahUnavailable: String,
    audioTimingUnavailable: String,
    onOpenAudio: () -> Unit,
    playingAyah: State<Pair<Int, Int>?>,
    surahNames: MutableState<Map<Int, String>>) {
  // The test tag gives UI tests a fixed handle on the whole reader screen.
  Scaffold(
    modifier = modifier.testTag("quran_reader_screen"),
    topBar = {
      ReaderTopBar(
        uiState.value.surah,
        onBack,
        { model.showJumpDialog(true) },
        { model.showFontSizeDialog(true) },
      )
    },
    bottomBar = {
      ReaderPageNavigationBar(
        uiState.value.pageNumber,
        { page ->
          scope.launch {
            // The page arrives from the navigation bar already limited to 1..604 by its enabled
            // checks. The scroll runs in a coroutine on the screen scope.
            scrollToPage(pagerState, page)
          }
        },
      )
    },
    snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
  ) { innerPadding: PaddingValues ->
    QuranReaderScreenBody(
      pageContent,
      uiState,
      model,
      scope,
      copiedToClipboard,
      controller,
      audioPlayerUnavailable,
      ayahAudioController,
      audioNoRecitation,
      audioSurahUnavailable,
      audioTimingUnavailable,
      onOpenAudio,
      pagerState,
      playingAyah,
      snackbarHostState,
      surahNames,
      innerPadding,
    )
  }
}

/* ==================== Mushaf Reader Screen ==================== */

@Composable
fun QuranReaderScreenBody(
    content: MushafPageContent?,
    uiStateHolder: State<QuranReaderUiState>,
    viewModel: QuranReaderViewModel,
    coroutineScope: CoroutineScope,
    copiedToClipboard: String,
    mediaController: MediaController?,
    audioPlayerUnavailable: String,
    audioController: AyahAudioController,
    audioNoRecitation: String,
    audioSurahUnavailable: String,
    audioTimingUnavailable: String,
    onOpenAudio: () -> Unit,
    pagerState: PagerState,
    playingAyah: State<Pair<Int, Int>?>,
    snackbarHostState: SnackbarHostState,
    surahNames: MutableState<Map<Int, String>>,
    paddingValues: PaddingValues,
) {
    // Read through the holder so callbacks always see the latest state
    val uiState by uiStateHolder
    // The content area is padded by the scaffold's insets so neither bar covers it. The sheets
    // below are drawn in the same Box, on top of whichever state is shown.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
    ) {
        // Branch order decides the outcome. Loading with no content shows the skeleton; an error
        // then takes precedence over any stale content; content with at least one section shows
        // the pager; anything else, including loaded content with no sections, shows the empty
        // state.
        when {
            // Loading while old content is still present does not match here, so the current page
            // stays visible during a reload unless an error is set.
            uiState.isLoading && content == null -> {
                ReaderLoadingSkeleton()
            }

            uiState.errorMessage != null -> {
                // Retry goes through loadReaderContent, which picks surah or page reload from the
                // state at the moment of the tap.
                IqraErrorState(
                    message = stringResource(R.string.reader_load_error),
                    onRetry = { loadReaderContent(viewModel, uiStateHolder) },
                    modifier = Modifier.fillMaxSize()
                )
            }

            content != null && content.sections.isNotEmpty() -> {
                IqraEntrance(modifier = Modifier.fillMaxSize()) {
                    ReaderPagerContent(
                        pagerState,
                        content,
                        uiStateHolder,
                        viewModel,
                        playingAyah
                    )
                }
            }

            else -> {
                IqraEmptyState(
                    message = stringResource(R.string.state_empty)
                )
            }
        }
        // The sheet is shown while selectedAyahForAction is non-null. Every action except
        // bookmark, note and copy closes it through dismissAyahActionSheet.
        uiState.selectedAyahForAction?.let { ayahUi ->
            val selectedAyahSurahName = uiState.selectedAyahSurah?.nameArabic
                ?: uiState.surah?.nameArabic.orEmpty()
            // The surah name prefers the selected ayah's own surah and falls back to the reader's
            // surah, then to an empty string. Notes are looked up by a "surah:ayah" string, for
            // example surah 2, ayah 255 gives "2:255".
            val selectedReference = "${ayahUi.surahNumber}:${ayahUi.ayahNumber}"
            val bookmarked = uiState.isSelectedAyahBookmarked
            val hasNote = uiState.ayahNotesByReference.containsKey(selectedReference)
            
            // Each callback is remembered on the values it captures. The sheet receives the same
            // lambda instances across recompositions and gets new ones only when a captured value
            // changes.
            AyahActionBottomSheet(
                ayah = ayahUi,
                surahNameArabic = selectedAyahSurahName,
                isBookmarked = bookmarked,
                hasNote = hasNote,
                onToggleBookmark = remember(viewModel) { { toggleBookmark(viewModel) } },
                onOpenNoteEditor = remember(viewModel) { { openNoteEditor(viewModel) } },
                onCopied = remember(coroutineScope, copiedToClipboard) { {
                    showReaderMessage(coroutineScope, snackbarHostState, copiedToClipboard)
                } },
                onPlayAyah = remember(
                    viewModel,
                    coroutineScope,
                    mediaController,
                    audioPlayerUnavailable,
                    audioController,
                    ayahUi,
                    audioNoRecitation,
                    audioSurahUnavailable,
                    audioTimingUnavailable,
                    uiStateHolder
                ) {
                    {
                        // ayahUi is one of this lambda's remember keys, so selecting a different
                        // ayah rebuilds it rather than replaying the earlier ayah.
                        playSelectedAyah(
                            viewModel,
                            coroutineScope,
                            mediaController,
                            snackbarHostState,
                            audioPlayerUnavailable,
                            audioController,
                            ayahUi,
                            audioNoRecitation,
                            audioSurahUnavailable,
                            audioTimingUnavailable,
                            uiStateHolder,
                            surahNames
                        )
                    }
                },
                onRepeatAyah = remember(
                    viewModel,
                    coroutineScope,
                    mediaController,
                    audioPlayerUnavailable,
                    audioController,
                    ayahUi,
                    audioNoRecitation,
                    audioTimingUnavailable,
                    uiStateHolder
                ) {
                    {
                        // Same flow as onPlayAyah, but looping this one ayah, without the
                        // surah-unavailable message.
                        repeatSelectedAyah(
                            viewModel,
                            coroutineScope,
                            mediaController,
                            snackbarHostState,
                            audioPlayerUnavailable,
                            audioController,
                            ayahUi,
                            audioNoRecitation,
                            audioTimingUnavailable,
                            uiStateHolder,
                            surahNames
                        )
                    }
                },
                onOpenAudio = remember(viewModel, onOpenAudio) { { dismissActionSheetThen(viewModel, onOpenAudio) } },
                onDismissRequest = remember(viewModel) { { dismissActionSheet(viewModel) } }
            )
        }

        // In-App Note Editor
        uiState.activeNoteEditorAyah?.let { ayahUi ->
            NoteEditorBottomSheet(
                ayah = ayahUi,
                surahNameArabic = uiState.activeNoteEditorSurah?.nameArabic
                    ?: uiState.surah?.nameArabic.orEmpty(),
                initialNoteContent = uiState.activeNoteEditorText,
                onDismissRequest = remember(viewModel) { { dismissNoteEditor(viewModel) } },
                onSaveNote = remember(viewModel) { { text -> saveNote(viewModel, text) } },
                onDelete = if (uiState.activeNoteEditorText.isNotBlank()) {
                    // Delete is wired only when the editor holds non-blank text; a new or blank
                    // note receives null for onDelete.
                    remember(viewModel) { { deleteNote(viewModel) } }
                } else null
            )
        }

        // Reader Settings: Font Size Selector Sheet
        if (uiState.showFontSizeDialog) {
            // fontSizeSetter(viewModel) itself returns the (Float) -> Unit callback, which is
            // built once per view model instance.
            FontSizeBottomSheet(
                currentFontSize = uiState.fontSizeSp,
                onDismiss = remember(viewModel) { { dismissFontSizeDialog(viewModel) } },
                onFontSizeSelected = remember(viewModel) { fontSizeSetter(viewModel) }
            )
        }

        // Reader Settings: Jump to Ayah Sheet
        uiState.surah?.let { s ->
            if (uiState.showJumpDialog) {
                // The sheet needs the loaded surah for its ayah count. With no surah, it stays
                // hidden even when showJumpDialog is true.
                JumpToAyahBottomSheet(
                    ayahCount = s.ayahsCount,
                    onDismiss = remember(viewModel) { { dismissJumpDialog(viewModel) } },
                    onJump = remember(viewModel, uiStateHolder) { { ayahNumber -> jumpToAyah(viewModel, uiStateHolder, ayahNumber) } }
                )
            }
        }
    }
}

// Reloads the surah when no page is loaded yet, otherwise reloads the current page.
private fun loadReaderContent(
    model: QuranReaderViewModel,
    state: State<QuranReaderUiState>
) {
    // Null page content means no page was ever produced, so loading restarts from the target surah
    // and ayah.
    if (state.value.pageContent == null) {
        model.loadSurah(
            state.value.targetSurahNumber,
            state.value.targetAyahNumber
        )
    } else {
        // Once a page exists, only the page currently in the state is fetched again.
        model.loadPage(state.value.pageNumber)
    }
}

/**
 * Hosts the 604-index pager. The index matching the loaded content turns its sections into a block
 * list, restores the reading position in it, and then tracks which ayah is visible.
 */
@Composable
private fun ReaderPagerContent(
    pagerState: PagerState,
    content: MushafPageContent?,
    state: State<QuranReaderUiState>,
    model: QuranReaderViewModel,
    playingAyah: State<Pair<Int, Int>?>
) {
    val uiState by state
    // Keys carry the mushaf page number (index 0 is "mushaf_page_1"), so each pager page keeps a
    // stable identity.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        userScrollEnabled = true,
        key = { index -> "mushaf_page_${index + FirstMushafPage}" }
    ) { page ->
        // Only the page that is currently loaded is rendered; other pages show a skeleton.
        val pageContent = content?.takeIf { it.page.number == page + FirstMushafPage }

        // Every index whose page is not the loaded one shows the skeleton until the view model
        // loads that page.
        if (pageContent == null) {
            ReaderLoadingSkeleton()
        } else {
            // Rebuilt only when the page content object changes. Each section adds an optional
            // header, then an optional Bismillah, then its ayahs; a section with both flags set
            // and 5 ayahs gives 7 blocks.
            val blocks = remember(pageContent) {
                buildList {
                    pageContent.sections.forEach { section ->
                        if (section.showSurahHeader) {
                            // Header and Bismillah keys include the surah number, so a page that
                            // opens two surahs still gets distinct keys in the list.
                            add(
                                ReaderPageBlock(
                                    key = "surah_header_${section.surah.number}",
                                    surah = section.surah
                                )
                            )
                        }

                        if (section.showBismillah) {
                            add(
                                ReaderPageBlock(
                                    key = "bismillah_${section.surah.number}",
                                    surah = section.surah,
                                    showBismillah = true
                                )
                            )
                        }

                        section.ayahs.forEach { ayah ->
                            add(
                                ReaderPageBlock(
                                    key = "ayah_${ayah.surahNumber}_${ayah.ayahNumber}",
                                    ayah = ayah
                                )
                            )
                        }
                    }
                }
            }

            val listState = rememberLazyListState()
            // Keyed on the page number and the target ayah, so the flag resets for each new page
            // or jump while the list state stays the same.
            val scrolled = remember(pageContent.page.number, uiState.targetSurahNumber, uiState.targetAyahNumber) { mutableStateOf(false) }

            // Re-runs when the page, the state's page, the jump target or the stored scroll offset
            // changes. It acts only before this page has been scrolled, and only while the state
            // still holds this same content.
            LaunchedEffect(
                pageContent.page.number,
                uiState.pageNumber,
                uiState.targetSurahNumber,
                uiState.targetAyahNumber,
                uiState.targetScrollOffset
            ) {
                // The equality check keeps a stale page composition from scrolling after the view
                // model has moved on to other content.
                if (!scrolled.value && pageContent == uiState.pageContent) {
                    restorePagePosition(pageContent, blocks, listState, state, scrolled)
                }
            }

            // Tracking waits until scrolled is true, so it starts after the restore step. A change
            // of flag, page or block list cancels the running tracker and starts a new one.
            LaunchedEffect(scrolled.value, pageContent.page.number, uiState.pageNumber, blocks) {
                if (scrolled.value && pageContent == uiState.pageContent && pageContent.sections.isNotEmpty()) {
                    trackVisibleAyah(pageContent, scrolled, state, listState, blocks, model)
                }
            }

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                state = listState
            ) {
                // Item keys are each block's own key, so rows keep their identity when the block
                // list is rebuilt. The content type is derived from the same list.
                items(
                    count = blocks.size,
                    key = ReaderBlockKey({ _, block -> block.key }, blocks),
                    contentType = ReaderBlockContentType(blocks)
                ) { index ->
                    ReaderPageItem(index, blocks, playingAyah, model, state)
                }

                // Keyed by page number so it cannot collide with a block key. It leaves a gap
                // below the last ayah.
                item(key = "page_bottom_spacer_${pageContent.page.number}") {
                    Spacer(modifier = Modifier.height(IqraSpacing.item))
                }
            }
        }
    }
}

/**
 * These one-line wrappers give the remembered lambdas a named target. Each forwards to a single
 * view model call.
 */
private fun dismissActionSheet(model: QuranReaderViewModel) {
    model.dismissAyahActionSheet()
}

private fun toggleBookmark(model: QuranReaderViewModel) {
    model.toggleBookmarkForSelectedAyah()
}

private fun openNoteEditor(model: QuranReaderViewModel) {
    model.openNoteEditorForSelectedAyah()
}

/**
 * Called from a plain click callback, so it starts a coroutine on the screen scope for the
 * snackbar.
 */
private fun showReaderMessage(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    message: String
) {
    scope.launch {
        showCopiedMessage(snackbarHostState, message)
    }
}

/**
 * The sheet is closed right away. Playback then runs in a coroutine with the snackbar host and the
 * strings for a missing player, reciter, surah and timing.
 */
private fun playSelectedAyah(
    model: QuranReaderViewModel,
    scope: CoroutineScope,
    mediaController: MediaController?,
    snackbarHostState: SnackbarHostState,
    playbackControllerUnavailable: String,
    audioController: AyahAudioController,
    ayah: Ayah,
    playbackReciterUnavailable: String,
    playbackSurahUnavailable: String,
    playbackTimingUnavailable: String,
    uiState: State<QuranReaderUiState>,
    surahNames: MutableState<Map<Int, String>>
) {
    model.dismissAyahActionSheet()
    scope.launch {
        playFromAyahAndReport(
            mediaController,
            snackbarHostState,
            playbackControllerUnavailable,
            audioController,
            ayah,
            playbackReciterUnavailable,
            playbackSurahUnavailable,
            playbackTimingUnavailable,
            uiState,
            surahNames
        )
    }
}

/**
 * Differs from playSelectedAyah only in the helper it calls and in taking no surah-unavailable
 * string.
 */
private fun repeatSelectedAyah(
    model: QuranReaderViewModel,
    scope: CoroutineScope,
    mediaController: MediaController?,
    snackbarHostState: SnackbarHostState,
    playbackControllerUnavailable: String,
    audioController: AyahAudioController,
    ayah: Ayah,
    playbackReciterUnavailable: String,
    playbackTimingUnavailable: String,
    uiState: State<QuranReaderUiState>,
    surahNames: MutableState<Map<Int, String>>
) {
    model.dismissAyahActionSheet()
    scope.launch {
        playRangeAndReport(
            mediaController,
            snackbarHostState,
            playbackControllerUnavailable,
            audioController,
            ayah,
            playbackReciterUnavailable,
            playbackTimingUnavailable,
            uiState,
            surahNames
        )
    }
}

/**
 * Closes the action sheet before running the action, so the audio library is opened with the sheet
 * already dismissed.
 */
private fun dismissActionSheetThen(model: QuranReaderViewModel, action: () -> Unit) {
    model.dismissAyahActionSheet()
    action()
}

private fun dismissNoteEditor(model: QuranReaderViewModel) {
    model.dismissNoteEditor()
}

private fun saveNote(model: QuranReaderViewModel, content: String) {
    model.saveNoteForActiveAyah(content)
}

private fun deleteNote(model: QuranReaderViewModel) {
    model.deleteNoteForActiveAyah()
}

private fun dismissFontSizeDialog(model: QuranReaderViewModel) {
    model.showFontSizeDialog(false)
}

private fun dismissJumpDialog(model: QuranReaderViewModel) {
    model.showJumpDialog(false)
}

/**
 * The jump uses surahNumber read from the state at call time, not the target surah, and closes the
 * dialog before the load starts.
 */
private fun jumpToAyah(
    model: QuranReaderViewModel,
    state: State<QuranReaderUiState>,
    ayahNumber: Int
) {
    model.showJumpDialog(false)
    model.loadSurah(state.value.surahNumber, ayahNumber)
}

/**
 * Wraps the bar content in a full-width surface with a 2 dp shadow. The callbacks are passed
 * through unchanged.
 */
@Composable
private fun ReaderTopBar(
    surah: Surah?,
    onNavigateBack: () -> Unit,
    onJump: () -> Unit,
    onFontSize: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 2.dp
    ) {
        ReaderTopBarContent(
            onBack = onNavigateBack,
            surah = surah,
            onFontSize = onFontSize,
            onJump = onJump
        )
    }
}

// The reader's top bar content: the back button, the surah title and type,
// and the jump and font-size buttons.
@Composable
fun ReaderTopBarContent(
    surah: Surah?,
    onBack: () -> Unit,
    onJump: () -> Unit,
    onFontSize: () -> Unit,
) {
    // SpaceBetween pushes the back-and-title group and the action buttons to opposite ends. Under
    // QuranReaderScreen's right-to-left provider, the back group sits on the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = IqraSpacing.small, vertical = IqraSpacing.extraSmall),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(
                onClick = onBack,
                modifier = Modifier.testTag("reader_back_button"),
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.btn_back))
            }
            Spacer(Modifier.width(IqraSpacing.extraSmall))
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // With no surah loaded, both title lines render as empty strings.
                Text(
                    text = surah?.let { stringResource(R.string.quran_surah_name_format, it.nameArabic) } ?: "",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    text = surah?.let {
                        // Any type other than MECCAN is labelled Medinan. The ayah count is shown
                        // in Arabic digits.
                        val typeLabel = if (it.type == SurahType.MECCAN) stringResource(R.string.quran_type_meccan) else stringResource(R.string.quran_type_medinan)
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

/**
 * Moves one page at a time and disables each arrow at its end: on page 1 only next works, on page
 * 604 only previous works.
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
            val canGoBack = pageNumber > FirstMushafPage
            // The canGoBack check inside onClick mirrors the enabled flag, so pageNumber - 1 never
            // goes below 1.
            IconButton(
                onClick = { if (canGoBack) onPageChange(pageNumber - 1) },
                enabled = canGoBack,
                modifier = Modifier.testTag("reader_previous_page_button")
            ) {
                // AutoMirrored icons flip in right-to-left layouts, so under this screen's layout
                // the previous arrow points right. A disabled arrow is drawn at 30% alpha.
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
            val canGoForward = pageNumber < LastMushafPage
            // The canGoForward check mirrors the enabled flag, so pageNumber + 1 never goes past
            // 604.
            IconButton(
                onClick = { if (canGoForward) onPageChange(pageNumber + 1) },
                enabled = canGoForward,
                modifier = Modifier.testTag("reader_next_page_button")
            ) {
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
internal fun SurahHeaderCard(surah: Surah) {
    // The primary container colour at 35% alpha gives a light tint, the same shading AyahItem uses
    // for a selected ayah.
    val containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.35f)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = IqraSpacing.medium),
        shape = RoundedCornerShape(16.dp),
        color = containerColor
    ) {
        SurahHeaderCardBody(surah)
    }
}

@Composable
private fun SurahHeaderCardBody(surah: Surah) {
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
        
        // Any type other than MECCAN is labelled Medinan. The type label, ayah count and
        // revelation order (both counts in Arabic digits) fill one format string.
        val typeText = if (surah.type == SurahType.MECCAN) stringResource(R.string.quran_type_meccan) else stringResource(R.string.quran_type_medinan)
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
internal fun BismillahBanner(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = IqraSpacing.medium),
        contentAlignment = Alignment.Center
    ) {
        // A 38 sp line height on 24 sp text is about 1.6 times the size. The caller supplies the
        // text.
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

/**
 * One ayah of the page: its Uthmani text closed by the numbered end-of-ayah marker. Tapping it opens
 * the ayah's actions. The ayah being recited is tinted, a selected one is shaded, and bookmark and
 * note icons follow the text.
 */
@Composable
internal fun AyahItem(
    ayah: Ayah,
    fontSizeSp: Float,
    isSelected: Boolean,
    isBookmarked: Boolean,
    hasNote: Boolean,
    isPlaying: Boolean,
    onClick: () -> Unit
) {
    // Playing takes precedence over selected: an ayah that is both selected and being recited gets
    // the recitation highlight.
    val background = when {
        isPlaying -> colorResource(R.color.quran_ayah_highlight)
        isSelected -> MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.35f)
        else -> Color.Transparent
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(horizontal = IqraSpacing.small, vertical = IqraSpacing.extraSmall)
            .testTag("ayah_${ayah.surahNumber}_${ayah.ayahNumber}"),
        verticalAlignment = Alignment.Top
    ) {
        // The end marker follows the text after a space. Line height is 1.8 times the font size,
        // for example 28 sp text gets 50.4 sp lines.
        Text(
            text = ayah.textUthmani + " " +
                stringResource(R.string.ayah_end_marker_format, ayah.ayahNumber.toArabicDigits()),
            modifier = Modifier.weight(1f),
            fontSize = fontSizeSp.sp,
            lineHeight = (fontSizeSp * 1.8f).sp,
            color = MaterialTheme.colorScheme.onSurface
        )
        // The bookmark icon comes before the note icon, each drawn only when its flag is set.
        // Their content descriptions name the matching action.
        if (isBookmarked) {
            Icon(
                Icons.Filled.Bookmark,
                contentDescription = stringResource(R.string.action_remove_bookmark),
                tint = colorResource(R.color.quran_verse_gold)
            )
        }
        if (hasNote) {
            Icon(
                Icons.Filled.EditNote,
                contentDescription = stringResource(R.string.action_edit_note),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}

// The font size and jump-to-ayah bottom sheets.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FontSizeBottomSheet(
    currentFontSize: Float,
    onFontSizeSelected: (Float) -> Unit,
    onDismiss: () -> Unit
) {
    // The slider edits this local copy, so the preview and the label update live while the view
    // model receives the value only when a drag ends. Because remember has no key, the copy keeps
    // the first currentFontSize for as long as the sheet stays open.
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
            
            // The Bismillah preview uses a 1.6 line-height ratio, unlike the 1.8 that AyahItem
            // uses.
            Text(
                text = stringResource(R.string.reader_bismillah),
                modifier = Modifier.fillMaxWidth().padding(vertical = IqraSpacing.medium),
                fontSize = tempFontSize.sp,
                textAlign = TextAlign.Center,
                lineHeight = (tempFontSize * 1.6f).sp
            )
            
            // 11 inner steps split 18..40 into 12 intervals of about 1.83 sp, so the stops are 18,
            // 19.83, 21.67 and so on up to 40.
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
            
            // The label truncates to an Int, so a stop of 19.83 is shown as 19.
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
                // Close only dismisses the sheet; the chosen size was already applied when the
                // last drag finished.
                IqraPrimaryButton(
                    text = stringResource(R.string.btn_close),
                    onClick = onDismiss
                )
            }
        }
    }
}

/**
 * Keeps the input text and error flag at this level and passes them into the content as
 * MutableState, so the content both reads and writes them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun JumpToAyahBottomSheet(
    ayahCount: Int,
    onDismiss: () -> Unit,
    onJump: (Int) -> Unit
) {
    // Input starts empty, so confirming without typing shows the error.
    val ayahInput = remember { mutableStateOf("") }
    // Raised only by a failed confirm and cleared by the next edit.
    val ayahError = remember { mutableStateOf(false) }
    
    IqraBottomSheet(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.reader_action_jump),
        testTag = "jump_ayah_bottom_sheet"
    ) {
        // For a valid number, the jump is reported first and the sheet is closed after it.
        JumpToAyahSheetContent(ayahCount, ayahInput, ayahError, onDismiss) { targetAyah ->
            onJump(targetAyah)
            onDismiss()
        }
    }
}

// Content of the jump-to-ayah bottom sheet: validates the typed ayah number against 1..ayahCount.
@Composable
private fun ColumnScope.JumpToAyahSheetContent(
    ayahCount: Int,
    inputState: MutableState<String>,
    errorState: MutableState<Boolean>,
    onCancel: () -> Unit,
    onConfirm: (Int) -> Unit
) {
    // Delegated vars so the assignments below write straight into the states held by
    // JumpToAyahBottomSheet.
    var jumpToAyahInput by inputState
    var jumpToAyahError by errorState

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

        // Each edit stores the text and clears any shown error, so the message disappears as soon
        // as the user types.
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

        // The error text appears only after a rejected confirm.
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
            // Trimmed input must parse as an Int within 1..ayahCount. With 7 ayahs, " 3 " jumps to
            // 3, while "0", "8" or "abc" set the error and keep the sheet open.
            IqraPrimaryButton(
                text = stringResource(R.string.btn_confirm),
                onClick = {
                    val parsed = jumpToAyahInput.trim().toIntOrNull()
                    if (parsed != null && parsed in 1..ayahCount) {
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

/**
 * Placeholder for content that is not ready. It shows while the first load has no content, and for
 * every pager index other than the loaded page.
 */
@Composable
private fun ReaderLoadingSkeleton() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(IqraSpacing.screenHorizontalPadding),
        verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium)
    ) {
        // One taller 100 dp block followed by five 72 dp rows, all full width with rounded
        // corners.
        IqraSkeletonBlock(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(16.dp))
        )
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
