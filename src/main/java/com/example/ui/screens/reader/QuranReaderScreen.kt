package com.example.ui.screens.reader

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.session.MediaController
import com.example.R
import com.example.audio.AyahAudioController
import com.example.audio.RecitationManager
import com.example.audio.rememberPlayingAyah
import com.example.data.local.dao.AudioDownloadDao
import com.example.ui.viewmodel.QuranReaderViewModel

/**
 * Mushaf pages are numbered 1 to 604. The pager index is the page number minus FirstMushafPage, so
 * page 1 is index 0 and page 604 is index 603.
 */
private const val FirstMushafPage = 1
private const val LastMushafPage = 604

@Composable
fun QuranReaderScreen(
    viewModel: QuranReaderViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToSurah: (surah: Int, startPageHint: Int) -> Unit,
    recitationManager: RecitationManager,
    audioDownloadDao: AudioDownloadDao,
    controller: MediaController?,
    onOpenAudio: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val uiState = viewModel.uiState.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, viewModel) { observeReaderLifecycle(lifecycleOwner, viewModel, this) }
    val pageContent = uiState.value.pageContent
    val scope = rememberCoroutineScope()
    // The page count equals LastMushafPage only because numbering starts at 1. Index 0 is just a
    // starting point until the page-sync effect scrolls to the ViewModel's page.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { LastMushafPage }
    )
    val snackbarHostState = remember { SnackbarHostState() }
    val feedbackRes = uiState.value.userFeedbackMessage
    // Strings are resolved here because stringResource is composable and cannot be called inside
    // effects or callbacks.
    val feedbackMessage = feedbackRes?.let { stringResource(it) }
    val copiedToClipboard = stringResource(R.string.copied_to_clipboard)
    val audioTimingUnavailable = stringResource(R.string.audio_timing_unavailable)
    val audioNoRecitation = stringResource(R.string.audio_no_recitation)
    val audioPlayerUnavailable = stringResource(R.string.audio_player_unavailable)
    val audioSurahUnavailable = stringResource(R.string.audio_surah_unavailable)
    val ayahAudioController = remember(recitationManager, audioDownloadDao) {
        AyahAudioController(recitationManager, audioDownloadDao)
    }
    val playingAyah = rememberPlayingAyah(controller, recitationManager)
    // Surah names for the reader content, loaded once from the recitation manager.
    val surahNames = remember { mutableStateOf<Map<Int, String>>(emptyMap()) }
    LaunchedEffect(Unit) {
        surahNames.value = recitationManager.surahNames()
    }

    // showSnackbar suspends until the snackbar is dismissed, and only then is the message cleared.
    // Clearing resets the key to null, so the same message can be shown again later.
    LaunchedEffect(feedbackMessage) {
        if (feedbackMessage != null) {
            snackbarHostState.showSnackbar(feedbackMessage)
            viewModel.clearFeedbackMessage()
        }
    }

    // Sync pager with ViewModel state
    val pageNumber = uiState.value.pageNumber
    LaunchedEffect(pageNumber) {
        // Out-of-range pages are clamped. For example, page 0 goes to index 0 and page 700 goes to
        // index 603.
        val targetIndex = (uiState.value.pageNumber - 1)
            .coerceIn(0, LastMushafPage - FirstMushafPage)
        // This check stops a second animation after a swipe, when loadPage has already moved the
        // ViewModel to the page the pager shows.
        if (pagerState.currentPage != targetIndex) {
            pagerState.animateScrollToPage(targetIndex)
        }
    }

    val settledPageIndex = pagerState.settledPage
    // settledPage changes only when scrolling stops, so pages passed during a fling are never
    // loaded. The equality check stops a ViewModel-to-pager-to-ViewModel loop.
    LaunchedEffect(settledPageIndex) {
        val settledPageNumber = pagerState.settledPage + FirstMushafPage
        if (settledPageNumber != uiState.value.pageNumber) {
            viewModel.loadPage(settledPageNumber)
        }
    }

    // Right-to-left layout for the whole reader content.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        QuranReaderContent(
            modifier = modifier,
            onNavigateBack = onNavigateBack,
            viewModel = viewModel,
            uiState = uiState,
            scope = scope,
            pagerState = pagerState,
            snackbarHostState = snackbarHostState,
            pageContent = pageContent,
            copiedToClipboard = copiedToClipboard,
            controller = controller,
            audioPlayerUnavailable = audioPlayerUnavailable,
            ayahAudioController = ayahAudioController,
            audioNoRecitation = audioNoRecitation,
            audioSurahUnavailable = audioSurahUnavailable,
            audioTimingUnavailable = audioTimingUnavailable,
            onOpenAudio = onOpenAudio,
            playingAyah = playingAyah,
            surahNames = surahNames
        )
    }
}
