package com.example.ui.screens.reader

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.session.MediaController
import com.example.audio.AyahAudioController
import com.example.data.model.MushafPageContent
import com.example.ui.viewmodel.QuranReaderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Ties the reading session to the lifecycle: started on ON_START (or at once if
// already started), stopped on ON_STOP.
internal fun DisposableEffectScope.observeReadingSession(
    lifecycleOwner: LifecycleOwner,
    model: QuranReaderViewModel,
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
        when (event) {
            Lifecycle.Event.ON_START -> model.startReadingSession()
            Lifecycle.Event.ON_STOP -> model.stopReadingSession()
            else -> Unit
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // The lifecycle is checked after the observer is added, so a screen that is already started
    // still gets a running session.
    if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        model.startReadingSession()
    }
    return onDispose {
        // The observer is removed before stopping so that no later lifecycle event can restart the
        // session after disposal.
        lifecycleOwner.lifecycle.removeObserver(observer)
        // Runs even when ON_STOP already stopped the session, so stopReadingSession can be called
        // twice in a row.
        model.stopReadingSession()
    }
}

internal fun pageNames(state: MutableState<Map<Int, String>>): Map<Int, String> = state.value

@Composable
internal fun QuranReaderScaffold(
    modifier: Modifier,
    onBack: () -> Unit,
    model: QuranReaderViewModel,
    uiState: State<QuranReaderUiState>,
    scope: CoroutineScope,
    pagerState: PagerState,
    snackbarHostState: SnackbarHostState,
    activeContent: MushafPageContent,
    playbackPosition: String,
    playbackPlayer: MediaController,
    highlightedChars: String,
    audioPlayer: AyahAudioController,
    selectedReciterName: String,
    playbackVerseKey: String,
    playbackText: String,
    onShowPlaybackControls: () -> Unit,
    readerState: State<*>,
    pageNamesState: MutableState<*>) {
  // UI tests locate the screen by this tag.
  Scaffold(
    modifier = modifier.testTag("quran_reader_screen"),
    topBar = {
      ReaderTopBar(
        uiState.value.surah,
        onBack,
        { model.showFontSizeDialog(true) },
        { model.showJumpDialog(true) },
      )
    },
    bottomBar = {
      ReaderPageNavigationBar(
        uiState.value.pageNumber,
        { page ->
          scope.launch {
            // Bar page numbers are 1-based and pager indices 0-based, so page 1 scrolls to index
            // 0. The scroll is a suspend call, hence the launch from the click callback.
            pagerState.animateScrollToPage(page - 1)
          }
        },
      )
    },
    snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
  ) { innerPadding: PaddingValues ->
    ReaderScaffoldContent(
      activeContent,
      uiState,
      model,
      scope,
      playbackPosition,
      playbackPlayer,
      highlightedChars,
      audioPlayer,
      selectedReciterName,
      playbackVerseKey,
      playbackText,
      onShowPlaybackControls,
      pagerState,
      readerState,
      snackbarHostState,
      pageNamesState,
      innerPadding,
    )
  }
}
