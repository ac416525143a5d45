package com.example.ui.screens.reader

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.session.MediaController
import com.example.audio.AyahAudioController
import com.example.data.model.Ayah
import com.example.data.model.MushafPageContent
import com.example.data.model.Surah
import com.example.ui.theme.tokens.IqraSpacing
import com.example.ui.viewmodel.QuranReaderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

// Reloads the surah when no page is loaded yet, otherwise reloads the current page.
private fun loadReaderContent(
    model: QuranReaderViewModel,
    state: State<QuranReaderUiState>
) {
    if (state.value.pageContent == null) {
        model.loadSurah(
            state.value.targetSurahNumber,
            state.value.targetAyahNumber
        )
    } else {
        model.loadPage(state.value.pageNumber)
    }
}

@Composable
private fun ReaderPagerContent(
    pagerState: PagerState,
    content: MushafPageContent?,
    state: State<QuranReaderUiState>,
    model: QuranReaderViewModel,
    playingAyahKey: State<String?>
) {
    val uiState by state
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        userScrollEnabled = true,
        key = { index -> "mushaf_page_${index + 1}" }
    ) { page ->
        // Only the page that is currently loaded is rendered; other pages show a skeleton.
        val pageContent = content?.takeIf { it.page.number == page + 1 }

        // The pager index is zero-based and page numbers are one-based, so index 0 shows page 1.
        if (pageContent == null) {
            ReaderLoadingSkeleton()
        } else {
            // Blocks are rebuilt only when the page content changes. Their keys serve as
            // LazyColumn item keys and as scroll targets, so they must stay unique and keep their
            // prefixes.
            val blocks = remember(pageContent) {
                buildList {
                    pageContent.sections.forEach { section ->
                        if (section.showSurahHeader) {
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
                                    isBismillah = true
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
            // Keyed on the page number, so the flag resets for each new page while the list state
            // stays the same.
            var scrolled by remember(pageContent.page.number) { mutableStateOf(false) }

            LaunchedEffect(
                pageContent.page.number,
                uiState.pageNumber,
                uiState.targetSurahNumber,
                uiState.targetAyahNumber,
                uiState.targetScrollOffset
            ) {
                // Scroll only once per page, and only while this pager page still holds the
                // state's current content, so a stale page cannot move the list or mark itself
                // scrolled.
                if (!scrolled && pageContent == uiState.pageContent) {
                    // Target order: the explicit surah and ayah target, then the current surah's
                    // header if that surah is on this page, then the first section's header. Each
                    // key must match the formats built into blocks.
                    val targetKey = when {
                        uiState.targetAyahNumber != null && uiState.targetSurahNumber != null -> "ayah_${uiState.targetSurahNumber}_${uiState.targetAyahNumber}"
                        uiState.surahNumber != null && pageContent.sections.any { it.surah.number == uiState.surahNumber } ->
                            "surah_header_${uiState.surahNumber}"
                        pageContent.sections.isNotEmpty() -> "surah_header_${pageContent.sections.first().surah.number}"
                        else -> null
                    }
                    // A key with no matching block gives -1. Nothing scrolls and scrolled stays
                    // false, so the effect tries again when one of its keys changes.
                    val targetIndex = targetKey?.let { key -> blocks.indexOfFirst { it.key == key } } ?: -1
                    if (targetIndex >= 0) {
                        // The saved pixel offset is applied inside the target item, which restores
                        // a partly scrolled position rather than just the item's top.
                        listState.scrollToItem(targetIndex, uiState.targetScrollOffset)
                        scrolled = true
                    }
                }
            }

            // Position tracking waits for the first scroll to finish. Otherwise the list's first
            // layout at index 0 would be reported and overwrite the target position.
            LaunchedEffect(scrolled, pageContent.page.number, uiState.pageNumber, blocks) {
                if (scrolled && pageContent == uiState.pageContent && pageContent.sections.isNotEmpty()) {
                    // Items from visibleItemsInfo are ordered top to bottom. A visible surah
                    // header wins over an ayah. Bismillah and the bottom spacer match neither
                    // prefix and are never reported.
                    snapshotFlow { listState.layoutInfo.visibleItemsInfo }
                        .mapNotNull { items ->
                            val first = items.firstOrNull { it.key is String && it.key.toString().startsWith("surah_header_") }
                            val ayah = items.firstOrNull { it.key is String && it.key.toString().startsWith("ayah_") }
                            (first ?: ayah)?.index
                        }
                        .distinctUntilChanged()
                        .collectLatest { index ->
                            val block = blocks.getOrNull(index)
                            // For a header block, surahNumber comes from the block's surah and
                            // ayahNumber is null. For an ayah block, both come from the ayah.
                            model.updateReaderPosition(
                                pageNumber = uiState.pageNumber,
                                surahNumber = block?.ayah?.surahNumber ?: block?.surah?.number,
                                ayahNumber = block?.ayah?.ayahNumber,
                                scrollOffset = listState.firstVisibleItemScrollOffset
                            )
                        }
                }
            }

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                state = listState
            ) {
                items(
                    count = blocks.size,
                    key = { index -> blocks[index].key }
                ) { index ->
                    val block = blocks[index]

                    // Bismillah blocks also carry their surah, so they are checked first.
                    if (block.isBismillah) {
                        BismillahFrame(
                            modifier = Modifier.padding(vertical = IqraSpacing.small)
                        )
                        return@items
                    }

                    // Header blocks have a surah and no ayah. The early return stops one block
                    // from drawing twice.
                    block.surah?.let { surah ->
                        SurahHeaderFrame(
                            surah = surah,
                            modifier = Modifier.padding(top = IqraSpacing.item)
                        )
                        return@items
                    }

                    block.ayah?.let { ayah ->
                        AyahRow(
                            ayah = ayah,
                            fontSize = uiState.fontSize,
                            isPlaying = playingAyahKey.value == block.key,
                            onClick = { model.showAyahActionSheet(ayah) }
                        )
                    }
                }

                // This keeps the last ayah from sitting flush with the bottom edge. Its key has no
                // block prefix, so position tracking ignores it.
                item(key = "page_bottom_spacer_${pageContent.page.number}") {
                    Spacer(modifier = Modifier.height(IqraSpacing.item))
                }
            }
        }
    }
}

private fun dismissActionSheet(model: QuranReaderViewModel) {
    model.dismissAyahActionSheet()
}

private fun toggleBookmark(model: QuranReaderViewModel) {
    model.toggleBookmarkForSelectedAyah()
}

private fun openNoteEditor(model: QuranReaderViewModel) {
    model.openNoteEditorForSelectedAyah()
}

private fun showReaderMessage(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    message: String
) {
    scope.launch {
        snackbarHostState.showSnackbar(message)
    }
}

private fun playSelectedAyah(
    model: QuranReaderViewModel,
    scope: CoroutineScope,
    mediaController: MediaController?,
    snackbarHostState: SnackbarHostState,
    errorMessage: String,
    audioController: AyahAudioController,
    ayah: Ayah,
    reciterId: String,
    title: String,
    subtitle: String,
    playbackState: State<*>,
    pendingPlayback: MutableState<*>
) {
    // The sheet is dismissed right away. Playback then runs in a coroutine in the given scope and
    // can outlive this call.
    model.dismissAyahActionSheet()
    scope.launch {
        playAyahAudio(
            mediaController,
            snackbarHostState,
            errorMessage,
            audioController,
            ayah,
            reciterId,
            title,
            subtitle,
            playbackState,
            pendingPlayback
        )
    }
}

private fun playFromSelectedAyah(
    model: QuranReaderViewModel,
    scope: CoroutineScope,
    mediaController: MediaController?,
    snackbarHostState: SnackbarHostState,
    errorMessage: String,
    audioController: AyahAudioController,
    ayah: Ayah,
    reciterId: String,
    title: String,
    playbackState: State<*>,
    pendingPlayback: MutableState<*>
) {
    // Same order as playSelectedAyah: the sheet closes first, then playback from this ayah starts
    // asynchronously.
    model.dismissAyahActionSheet()
    scope.launch {
        playAyahAudioFrom(
            mediaController,
            snackbarHostState,
            errorMessage,
            audioController,
            ayah,
            reciterId,
            title,
            playbackState,
            pendingPlayback
        )
    }
}

/**
 * The sheet closes before the action runs, so an action that opens another dialog is not drawn
 * under the sheet.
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

private fun jumpToAyah(
    model: QuranReaderViewModel,
    state: State<QuranReaderUiState>,
    ayahNumber: Int
) {
    model.showJumpDialog(false)
    // The jump stays inside the current surah and only the ayah number changes.
    model.loadSurah(state.value.surahNumber, ayahNumber)
}

@Composable
private fun ReaderTopBar(
    surah: Surah,
    onNavigateBack: () -> Unit,
    onJump: () -> Unit,
    onSettings: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 2.dp
    ) {
        ReaderTopBarContent(
            onNavigateBack = onNavigateBack,
            surah = surah,
            onSettings = onSettings,
            onJump = onJump
        )
    }
}
