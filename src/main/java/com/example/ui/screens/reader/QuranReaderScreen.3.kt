package com.example.ui.screens.reader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.media3.session.MediaController
import com.example.R
import com.example.audio.AyahAudioController
import com.example.data.model.Ayah
import com.example.data.model.MushafPageContent
import com.example.ui.components.IqraEmptyState
import com.example.ui.components.IqraEntrance
import com.example.ui.components.IqraErrorState
import com.example.ui.viewmodel.QuranReaderUiState
import com.example.ui.viewmodel.QuranReaderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/* ==================== Premium Mushaf Reader Screen ==================== */

@Composable
fun QuranReaderScreenBody(
    content: MushafPageContent?,
    uiStateHolder: State<QuranReaderUiState>,
    viewModel: QuranReaderViewModel,
    coroutineScope: CoroutineScope,
    readerTitle: String,
    mediaController: MediaController?,
    audioCopy: String,
    audioController: AyahAudioController?,
    embeddedNotesTemplate: String,
    embeddedTranslationTemplate: String,
    embeddedRangeTemplate: String,
    onBack: () -> Unit,
    pagerState: PagerState,
    visibleAyahs: State<List<Ayah>?>,
    snackbarHostState: SnackbarHostState,
    pendingUserPlayRequest: MutableState<PendingAyahPlayback?>,
    paddingValues: PaddingValues,
) {
    // Read through the holder so callbacks always see the latest state
    val uiState by uiStateHolder
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
    ) {
        when {
            // The skeleton shows only while loading with no content yet, so a reload keeps showing
            // the current page instead of blanking it.
            uiState.isLoading && content == null -> {
                ReaderLoadingSkeleton()
            }

            // An error message takes precedence over existing content, so a failed reload replaces
            // the page with the retry state.
            uiState.errorMessage != null -> {
                IqraErrorState(
                    message = stringResource(R.string.reader_load_error),
                    onRetry = { viewModel.retry() },
                    modifier = Modifier.fillMaxSize()
                )
            }

            // A page whose sections list is empty falls through to the empty state, the same as
            // null content after loading.
            content != null && content.sections.isNotEmpty() -> {
                IqraEntrance(modifier = Modifier.fillMaxSize()) {
                    QuranReaderScreenSections(
                        pagerState = pagerState,
                        page = content,
                        uiState = uiState,
                        viewModel = viewModel,
                        visibleAyahs = visibleAyahs
                    )
                }
            }

            else -> {
                IqraEmptyState(
                    message = stringResource(R.string.state_empty)
                )
            }
        }
        // The sheets below are drawn after the when block inside the Box, so they layer above
        // whichever branch is showing, including loading and error.
        uiState.selectedAyahForAction?.let { ayahUi ->
            val selectedAyahSurahName = uiState.selectedAyahSurah?.nameArabic
                ?: uiState.surah?.nameArabic.orEmpty()
            // Key format is "surah:ayah", e.g. surah 2, ayah 255 gives "2:255". It must match the
            // keys of ayahNotesByReference or hasNote is always false.
            val selectedReference = "${ayahUi.surahNumber}:${ayahUi.ayahNumber}"
            val bookmarked = uiState.isSelectedAyahBookmarked
            val hasNote = uiState.ayahNotesByReference.containsKey(selectedReference)
            
            AyahActionBottomSheet(
                ayah = ayahUi,
                surahNameArabic = selectedAyahSurahName,
                isBookmarked = bookmarked,
                hasNote = hasNote,
                onBookmarkToggle = remember(viewModel) { { viewModel.toggleBookmark() } },
                onEditNote = remember(viewModel) { { viewModel.openNoteEditor() } },
                onShare = remember(viewModel) { { viewModel.shareAyah() } },
                onCopy = remember(coroutineScope, readerTitle) { {
                    // showSnackbar suspends until the snackbar is dismissed, so it runs in a
                    // launched coroutine rather than inside the click handler.
                    coroutineScope.launch { snackbarHostState.showSnackbar(readerTitle) }
                } },
                onPlay = remember(
                    viewModel,
                    coroutineScope,
                    mediaController,
                    audioCopy,
                    audioController,
                    ayahUi,
                    embeddedNotesTemplate,
                    embeddedTranslationTemplate,
                    embeddedRangeTemplate,
                    uiStateHolder
                ) {
                    {
                        // The action sheet is dismissed before playback is requested, so it closes
                        // whatever the outcome of the play call.
                        viewModel.dismissAyahAction()
                        viewModel.onAyahPlayClick(
                            mediaController = mediaController,
                            coroutineScope = coroutineScope,
                            snackbarHostState = snackbarHostState,
                            audioCopy = audioCopy,
                            audioController = audioController,
                            onAwaitingControllerReady = null,
                            ayahUiOverride = ayahUi,
                            embeddedNotesTemplate = embeddedNotesTemplate,
                            embeddedTranslationTemplate = embeddedTranslationTemplate,
                            embeddedRangeTemplate = embeddedRangeTemplate
                        )
                        // uiState reads uiStateHolder when the click runs, not the value captured
                        // at composition, so this sees any audio error present after the play
                        // call. A pending request is recorded only when that message is null or
                        // blank.
                        if (uiState.audioErrorMessage.isNullOrBlank()) {
                            pendingUserPlayRequest.value = PendingAyahPlayback(
                                ayahId = ayahUi.id,
                                surahNumber = uiState.surah?.number ?: ayahUi.surahNumber
                            )
                        }
                    }
                },
                onListen = remember(
                    viewModel,
                    coroutineScope,
                    mediaController,
                    audioCopy,
                    audioController,
                    ayahUi,
                    embeddedNotesTemplate,
                    embeddedRangeTemplate,
                    uiStateHolder
                ) {
                    {
                        // Same flow as onPlay, but without the translation template, and with the
                        // same error check before recording a pending request.
                        viewModel.dismissAyahAction()
                        viewModel.onAyahListenClick(
                            mediaController = mediaController,
                            coroutineScope = coroutineScope,
                            snackbarHostState = snackbarHostState,
                            audioCopy = audioCopy,
                            audioController = audioController,
                            onAwaitingControllerReady = null,
                            ayahUiOverride = ayahUi,
                            embeddedNotesTemplate = embeddedNotesTemplate,
                            embeddedRangeTemplate = embeddedRangeTemplate
                        )
                        if (uiState.audioErrorMessage.isNullOrBlank()) {
                            pendingUserPlayRequest.value = PendingAyahPlayback(
                                ayahId = ayahUi.id,
                                surahNumber = uiState.surah?.number ?: ayahUi.surahNumber
                            )
                        }
                    }
                },
                onDismiss = remember(viewModel, onBack) { { viewModel.dismissAyahAction() } }
            )
        }

        // Premium In-App Note Editor
        uiState.activeNoteEditorAyah?.let { ayahUi ->
            NoteEditorBottomSheet(
                ayah = ayahUi,
                surahNameArabic = uiState.activeNoteEditorSurah?.nameArabic
                    ?: uiState.surah?.nameArabic.orEmpty(),
                initialText = uiState.activeNoteEditorText,
                onDismiss = remember(viewModel) { { viewModel.closeNoteEditor() } },
                onSave = remember(viewModel) { { text -> viewModel.saveNote(text) } },
                onDelete = if (uiState.activeNoteEditorText.isNotBlank()) {
                    // Delete is offered only when the editor opened with non-blank text.
                    remember(viewModel) { { viewModel.deleteNote() } }
                } else null
            )
        }

        // Reader Settings: Font Size Selector Sheet
        if (uiState.showFontSizeDialog) {
            FontSizeBottomSheet(
                currentSize = uiState.fontSizeSp,
                onDismiss = remember(viewModel) { { viewModel.closeFontSizeDialog() } },
                onSizeSelected = remember(viewModel) { { size -> viewModel.setFontSize(size) } }
            )
        }

        // Reader Settings: Jump to Ayah Range Drawer
        uiState.surah?.let { s ->
            if (uiState.showJumpDialog) {
                // Shown only while a surah is loaded; its ayahsCount bounds the jump target.
                JumpToAyahBottomSheet(
                    maxAyahs = s.ayahsCount,
                    onDismiss = remember(viewModel) { { viewModel.closeJumpDialog() } },
                    onJump = remember(viewModel, uiStateHolder) { { ayahIndex -> viewModel.jumpToAyah(ayahIndex) } }
                )
            }
        }
    }
}
