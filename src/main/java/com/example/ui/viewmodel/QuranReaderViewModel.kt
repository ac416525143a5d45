/*
 * Drives the Quran reader screen. It loads a surah or a mushaf page from the repositories into one
 * StateFlow of QuranReaderUiState, tracks which ayah is visible, and saves reading position, daily
 * progress and reading time. loadSurah and loadPage share readerLoadJob, so a newer load cancels
 * an older one, and both cancel any pending position save. Visible-ayah callbacks save the
 * position after a 600 ms debounce and update the progress counters, which the loaders also reset.
 * Collectors started in init keep font size, bookmarks and notes in the state, keyed by
 * "surah:ayah" strings, and user actions report their outcome through userFeedbackMessage.
 */
package com.example.ui.viewmodel

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.R
import com.example.data.model.Ayah
import com.example.data.preferences.UserPreferencesRepository
import com.example.data.repository.AyahNoteRepository
import com.example.data.repository.BookmarkRepository
import com.example.data.repository.KhatmahRepository
import com.example.data.repository.QuranRepository
import com.example.data.repository.ReaderPositionRepository
import com.example.data.repository.ReadingHistoryRepository
import com.example.data.repository.ReadingProgressRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.FlowCollector
import com.example.data.local.entity.AyahNoteEntity
import com.example.data.local.entity.BookmarkEntity

/**
 * Builds the key used by bookmarkedAyahReferences and ayahNotesByReference; surah 2, ayah 255
 * gives "2:255". Readers of these keys take the ayah back with substringAfter(':') and select a
 * surah with a "surah:" prefix.
 */
internal fun ayahReferenceKey(surahNumber: Int, ayahNumber: Int): String {
    return "$surahNumber:$ayahNumber"
}

/**
 * When khatmahRepository is null, counted pages are still recorded as progress but are not passed
 * on as khatmah page reads.
 */
class QuranReaderViewModel(
    private val quranRepository: QuranRepository,
    private val bookmarkRepository: BookmarkRepository,
    private val ayahNoteRepository: AyahNoteRepository,
    private val readerPositionRepository: ReaderPositionRepository,
    private val readingHistoryRepository: ReadingHistoryRepository,
    private val readingProgressRepository: ReadingProgressRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
    private val khatmahRepository: KhatmahRepository? = null
) : ViewModel() {
    /**
     * The coroutine of the latest loadSurah or loadPage call; each new load cancels it so a
     * superseded load cannot write its result over the newer one.
     */
    private var readerLoadJob: Job? = null
    /**
     * The pending debounced save from onVisibleAyahChanged; loads cancel it so a position captured
     * before navigation is not written afterwards.
     */
    private var positionSaveJob: Job? = null
    /**
     * The "yyyy-MM-dd" day the progress counters below belong to; null until the first load or
     * save, and a different value resets the counters.
     */
    private var progressDate: String? = null
    /**
     * Highest ayah of progressSurahNumber already counted today; the ayahs added by a save are the
     * visible ayah minus this value, clamped at zero.
     */
    private var maxAyahReachedForProgress: Int = 0
    private var progressSurahNumber: Int = 0
    /**
     * Page last counted as read; 0 means none yet, so the next save counts one page.
     */
    private var progressPageNumber: Int = 0
    private var readingSessionJob: Job? = null
    /**
     * elapsedRealtime of the last recorded point of the session; 0 means no session is running.
     */
    private var readingSessionStartedAt: Long = 0L

    /**
     * All writes go through update {} with copy, so each change replaces the whole state
     * atomically.
     */
    private val _uiState = MutableStateFlow(QuranReaderUiState())
    val uiState: StateFlow<QuranReaderUiState> = _uiState.asStateFlow()

    /**
     * A second call while the ticker is active is ignored. elapsedRealtime is used so that changes
     * to the wall clock do not distort the measured time.
     */
    fun startReadingSession() {
        if (readingSessionJob?.isActive == true) return
        readingSessionStartedAt = SystemClock.elapsedRealtime()
        readingSessionJob = viewModelScope.launch {
            // Record the elapsed reading time once a minute while the session is active.
            while (true) {
                delay(60_000L)
                val now = SystemClock.elapsedRealtime()
                // Each tick records the time since the previous tick, at least one second.
                val seconds = ((now - readingSessionStartedAt) / 1000L).coerceAtLeast(1L)
                // Moving the baseline forward means each interval is counted once; stopping 25 s
                // after a tick records only those 25 s.
                readingSessionStartedAt = now
                readingProgressRepository.recordDuration(today(), seconds)
            }
        }
    }

    /**
     * Cancels the ticker, then records the time left over since the last tick or the start.
     * Because the start is reset to 0, a second call records nothing.
     */
    fun stopReadingSession() {
        readingSessionJob?.cancel()
        readingSessionJob = null
        val startedAt = readingSessionStartedAt
        readingSessionStartedAt = 0L
        // Zero means no session was started or it was already stopped.
        if (startedAt <= 0L) return
        val seconds = ((SystemClock.elapsedRealtime() - startedAt) / 1000L).coerceAtLeast(0L)
        // Less than a whole second is dropped.
        if (seconds <= 0L) return
        viewModelScope.launch {
            readingProgressRepository.recordDuration(today(), seconds)
        }
    }

    /**
     * The collectors start at construction, so font size, bookmarks and notes are in the state
     * before any load finishes.
     */
    init {
        observeFontSize()
        observeBookmarks()
        observeNotes()
    }

    /**
     * Immediately clears the page content and shows loading at the target ayah. It then fetches
     * the surah, its ayahs, the page holding the target, that page's content and the bismillah. A
     * failure clears the surah and its ayahs and shows an error.
     */
    fun loadSurah(surahNumber: Int, targetAyahNumber: Int = 1) {
        readerLoadJob?.cancel()
        positionSaveJob?.cancel()
        readerLoadJob = viewModelScope.launch {
            _uiState.update {
                it.copy(
                    surahNumber = surahNumber,
                    pageContent = null,
                    targetSurahNumber = surahNumber,
                    targetAyahNumber = targetAyahNumber,
                    currentVisibleAyah = targetAyahNumber,
                    selectedAyahForAction = null,
                    selectedAyahSurah = null,
                    isLoading = true,
                    errorMessage = null
                )
            }

            try {
                val surah = quranRepository.getSurah(surahNumber)
                    ?: throw IllegalArgumentException("Unknown Surah: $surahNumber")
                val ayahs = quranRepository.getAyahsForSurah(surahNumber)
                // Clamps the target; ayah 300 in a 286-ayah surah becomes 286. With an empty ayah
                // list the range 1..0 is empty, coerceIn throws, and the catch below shows its
                // message.
                val safeTargetAyahNumber = targetAyahNumber.coerceIn(1, ayahs.size)
                val savedPosition = readerPositionRepository.getLastPositionDirect()
                // The saved scroll offset is restored only when the saved position is exactly the
                // target ayah; otherwise the reader starts at the top of it.
                val savedScrollOffset = if (
                    savedPosition?.surahNumber == surahNumber &&
                    savedPosition.ayahNumber == safeTargetAyahNumber
                ) {
                    savedPosition.scrollOffset.coerceAtLeast(0)
                } else {
                    0
                }
                val page = quranRepository.getPageForAyah(surahNumber, safeTargetAyahNumber)
                val pageContent = quranRepository.getAyahsForPage(page)
                val bismillah = quranRepository.getBismillah()
                progressDate = today()
                progressSurahNumber = surahNumber
                // Setting the baseline one below the target makes the first save count the target
                // ayah itself: target 5 gives baseline 4, and visible ayah 5 then adds 1.
                maxAyahReachedForProgress = (safeTargetAyahNumber - 1).coerceAtLeast(0)
                // Zero forces the first position save after this load to count one page.
                progressPageNumber = 0

                _uiState.update {
                    it.copy(
                        surahNumber = surahNumber,
                        targetSurahNumber = surahNumber,
                        surah = surah,
                        ayahs = ayahs,
                        pageNumber = page,
                        pageContent = pageContent,
                        targetAyahNumber = safeTargetAyahNumber,
                        targetScrollOffset = savedScrollOffset,
                        currentVisibleAyah = safeTargetAyahNumber,
                        bismillahText = bismillah,
                        isLoading = false,
                        errorMessage = null
                    )
                }
                // History is recorded only after the state shows the loaded surah.
                readingHistoryRepository.recordVisit(surahNumber, safeTargetAyahNumber)
            } catch (throwable: Exception) {
                // Rethrowing lets a superseded load stop instead of replacing the newer state with
                // an error.
                if (throwable is CancellationException) throw throwable
                _uiState.update {
                    it.copy(
                        surah = null,
                        ayahs = emptyList(),
                        pageContent = null,
                        isLoading = false,
                        errorMessage = throwable.message ?: "Unable to load Quran text"
                    )
                }
            }
        }
    }

    /**
     * Opens mushaf page 1 to 604, ignoring other numbers. The target ayah is the saved position
     * when it lies on this page, otherwise the first ayah of the page, and the state follows that
     * ayah's surah.
     */
    fun loadPage(pageNumber: Int) {
        if (pageNumber !in 1..604) return

        val currentState = _uiState.value
        // Both the number and the loaded content must match, because pageNumber is set as soon as
        // a load starts; a page still loading or one that failed can be requested again.
        if (currentState.pageNumber == pageNumber && currentState.pageContent?.page?.number == pageNumber) {
            return
        }

        readerLoadJob?.cancel()
        positionSaveJob?.cancel()
        readerLoadJob = viewModelScope.launch {
            _uiState.update {
                it.copy(
                    pageNumber = pageNumber,
                    selectedAyahForAction = null,
                    selectedAyahSurah = null,
                    isLoading = true,
                    errorMessage = null
                )
            }

            try {
                val pageContent = quranRepository.getAyahsForPage(pageNumber)
                // An empty page throws here and is shown as an error by the catch below.
                val firstAyah = pageContent.sections.firstOrNull()
                    ?.ayahs
                    ?.firstOrNull()
                    ?: throw IllegalStateException("Mushaf page $pageNumber is empty")
                val savedPosition = readerPositionRepository.getLastPositionDirect()
                // Any failure mapping the saved position to a page becomes null, so a bad saved
                // position falls back to the first ayah instead of failing the whole page.
                val savedPositionPage = savedPosition
                    ?.let { runCatching { quranRepository.getPageForAyah(it.surahNumber, it.ayahNumber) }.getOrNull() }
                // If the saved ayah is not found in this page's sections, the first ayah is used
                // anyway.
                val targetAyah = if (savedPosition != null && savedPositionPage == pageNumber) {
                    pageContent.sections.firstOrNull { it.surah.number == savedPosition.surahNumber }
                        ?.ayahs
                        ?.firstOrNull { it.ayahNumber == savedPosition.ayahNumber }
                        ?: firstAyah
                } else {
                    firstAyah
                }
                val currentSurah = quranRepository.getSurah(targetAyah.surahNumber)
                    ?: throw IllegalStateException("Missing Surah metadata for ${targetAyah.surahNumber}")
                val ayahs = quranRepository.getAyahsForSurah(targetAyah.surahNumber)
                val savedScrollOffset = if (
                    savedPosition?.surahNumber == targetAyah.surahNumber &&
                    savedPosition.ayahNumber == targetAyah.ayahNumber
                ) {
                    savedPosition.scrollOffset.coerceAtLeast(0)
                } else {
                    0
                }
                val bismillah = quranRepository.getBismillah()

                // The baseline resets only when the surah changes, so paging within one surah
                // keeps the ayahs already counted; the date and page counters are left to
                // onVisibleAyahChanged.
                if (progressSurahNumber != targetAyah.surahNumber) {
                    progressSurahNumber = targetAyah.surahNumber
                    maxAyahReachedForProgress = targetAyah.ayahNumber - 1
                }

                _uiState.update {
                    it.copy(
                        surahNumber = targetAyah.surahNumber,
                        targetSurahNumber = targetAyah.surahNumber,
                        surah = currentSurah,
                        ayahs = ayahs,
                        pageNumber = pageNumber,
                        pageContent = pageContent,
                        targetAyahNumber = targetAyah.ayahNumber,
                        targetScrollOffset = savedScrollOffset,
                        currentVisibleAyah = targetAyah.ayahNumber,
                        bismillahText = bismillah,
                        isLoading = false,
                        errorMessage = null
                    )
                }
                readingHistoryRepository.recordVisit(targetAyah.surahNumber, targetAyah.ayahNumber)
            } catch (throwable: Exception) {
                if (throwable is CancellationException) throw throwable
                // Unlike loadSurah, a failed page load keeps the content already on screen and
                // only ends loading with an error.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = throwable.message ?: "Unable to load Mushaf page"
                    )
                }
            }
        }
    }

    /**
     * Runs as the reader scrolls. It switches the current surah at once and rebuilds that surah's
     * bookmark and note views from the reference maps. If the surah changed it fetches the new
     * ayah list in the background, and it saves position and progress only after 600 ms without
     * another call.
     */
    fun onVisibleAyahChanged(surahNumber: Int, ayahNumber: Int, scrollOffset: Int = 0) {
        val currentSurahNumber = _uiState.value.surahNumber
        // Surah details come from the loaded page; if that surah is not on the page, the previous
        // surah object is kept.
        val visibleSurah = _uiState.value.pageContent
            ?.sections
            ?.firstOrNull { it.surah.number == surahNumber }
            ?.surah
        // With the prefix "1:", reference "11:3" does not match, so a surah number never matches a
        // longer one that begins with the same digits.
        _uiState.update { state ->
            val updatedCurrentSurah = visibleSurah ?: state.surah
            state.copy(
                surah = updatedCurrentSurah,
                surahNumber = surahNumber,
                currentVisibleAyah = ayahNumber,
                bookmarkedAyahNumbers = state.bookmarkedAyahReferences
                    .filter { it.startsWith("$surahNumber:") }
                    .mapNotNull { it.substringAfter(':').toIntOrNull() }
                    .toSet(),
                ayahsWithNotes = state.ayahNotesByReference
                    .filterKeys { it.startsWith("$surahNumber:") }
                    .mapNotNull { (reference, note) ->
                        val noteAyahNumber = reference.substringAfter(':').toIntOrNull()
                        // References whose ayah part is not a number are dropped.
                        if (noteAyahNumber == null) null else noteAyahNumber to note
                    }
                    .toMap()
            )
        }
        // currentSurahNumber was read before the update above, so this detects a surah change.
        if (currentSurahNumber != surahNumber) {
            viewModelScope.launch {
                try {
                    val ayahs = quranRepository.getAyahsForSurah(surahNumber)
                    // The list is applied only if the state still shows that surah, so a late
                    // result for a surah already scrolled past is discarded.
                    _uiState.update { state ->
                        if (state.surahNumber == surahNumber) {
                            state.copy(ayahs = ayahs)
                        } else {
                            state
                        }
                    }
                } catch (throwable: Exception) {
                    if (throwable is CancellationException) throw throwable
                    // Keep the current ayah list when the visible surah cannot be loaded.
                }
            }
        }
        // Each call cancels the previous pending save; in a fast scroll only the last position,
        // and its progress, is written.
        positionSaveJob?.cancel()
        positionSaveJob = viewModelScope.launch {
            delay(600L)
            readerPositionRepository.savePosition(surahNumber, ayahNumber, scrollOffset.coerceAtLeast(0))

            // Daily progress restarts on a new date or when the surah changes.
            val today = today()
            // A new day resets every counter, including the page, so its first save counts a page
            // again.
            if (progressDate != today) {
                progressDate = today
                maxAyahReachedForProgress = ayahNumber - 1
                progressSurahNumber = surahNumber
                progressPageNumber = 0
            } else if (progressSurahNumber != surahNumber) {
                progressSurahNumber = surahNumber
                maxAyahReachedForProgress = ayahNumber - 1
            }
            // Scrolling back gives a negative difference, clamped to 0. With baseline 4 and
            // visible ayah 7, 3 ayahs are added and the baseline becomes 7; returning to 5 adds
            // none.
            val ayahsRead = (ayahNumber - maxAyahReachedForProgress).coerceAtLeast(0)
            val currentPageNumber = _uiState.value.pageNumber
            // At most one page per save. Any page other than the last counted one counts, so
            // moving 3, 4, 3 counts three pages.
            val pagesRead = if (currentPageNumber != progressPageNumber) 1 else 0
            if (ayahsRead > 0 || pagesRead > 0) {
                readingProgressRepository.recordProgress(
                    date = today,
                    addedAyahs = ayahsRead,
                    addedPages = pagesRead
                )
                // The baseline only rises, so scrolling back never lowers it.
                if (ayahsRead > 0) maxAyahReachedForProgress = ayahNumber
                if (pagesRead > 0) {
                    progressPageNumber = currentPageNumber
                    khatmahRepository?.recordPageRead(currentPageNumber)
                }
            }
        }
    }

    /**
     * Opens the action sheet for the ayah. The surah comes from the loaded page, or is null if it
     * is not there, and the bookmark flag is read from the reference set at this moment. The
     * bookmarks collector refreshes that flag later.
     */
    fun onAyahClicked(ayah: Ayah) {
        val surah = _uiState.value.pageContent
            ?.sections
            ?.firstOrNull { it.surah.number == ayah.surahNumber }
            ?.surah
        val key = ayahReferenceKey(ayah.surahNumber, ayah.ayahNumber)
        _uiState.update {
            it.copy(
                selectedAyahForAction = ayah,
                selectedAyahSurah = surah,
                isSelectedAyahBookmarked = key in it.bookmarkedAyahReferences
            )
        }
    }

    fun dismissAyahActionSheet() {
        _uiState.update {
            it.copy(
                selectedAyahForAction = null,
                selectedAyahSurah = null
            )
        }
    }

    /**
     * The ayah is read before launching, so dismissing the sheet meanwhile does not change which
     * ayah is toggled.
     */
    fun toggleBookmarkForSelectedAyah() {
        val ayah = _uiState.value.selectedAyahForAction ?: return
        viewModelScope.launch {
            toggleBookmarkForSelectedAyah(ayah)
        }
    }

    /**
     * Whether to add or remove is decided from the state's reference set, not from the repository.
     * The set itself changes only when the bookmark flow emits. A failure leaves the bookmark
     * state as it was and shows state_save_failed.
     */
    private suspend fun toggleBookmarkForSelectedAyah(ayah: Ayah) {
        val ayahKey = ayahReferenceKey(ayah.surahNumber, ayah.ayahNumber)
        try {
            val isCurrentlyBookmarked = _uiState.value.bookmarkedAyahReferences.contains(ayahKey)
            if (isCurrentlyBookmarked) {
                bookmarkRepository.removeBookmark(ayah.surahNumber, ayah.ayahNumber)
                _uiState.update {
                    it.copy(
                        isSelectedAyahBookmarked = false,
                        userFeedbackMessage = R.string.bookmark_remove_success
                    )
                }
            } else {
                bookmarkRepository.addBookmark(ayah.surahNumber, ayah.ayahNumber)
                _uiState.update {
                    it.copy(
                        isSelectedAyahBookmarked = true,
                        userFeedbackMessage = R.string.bookmark_save_success
                    )
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            _uiState.update {
                it.copy(
                    userFeedbackMessage = R.string.state_save_failed
                )
            }
        }
    }

    /**
     * Moves from the action sheet to the note editor, filling it with the ayah's stored note text,
     * or an empty string if it has none.
     */
    fun openNoteEditorForSelectedAyah() {
        val ayah = _uiState.value.selectedAyahForAction ?: return
        val currentState = _uiState.value
        val surah = currentState.selectedAyahSurah
        val key = ayahReferenceKey(ayah.surahNumber, ayah.ayahNumber)
        _uiState.update {
            it.copy(
                selectedAyahForAction = null,
                selectedAyahSurah = null,
                activeNoteEditorAyah = ayah,
                activeNoteEditorSurah = surah,
                activeNoteEditorText = currentState.ayahNotesByReference[key]?.noteText ?: ""
            )
        }
    }

    fun dismissNoteEditor() {
        _uiState.update {
            it.copy(
                activeNoteEditorAyah = null,
                activeNoteEditorSurah = null,
                activeNoteEditorText = ""
            )
        }
    }

    /**
     * The ayah is read before launching, so closing the editor meanwhile does not change which
     * ayah the note goes to.
     */
    fun saveNoteForActiveAyah(noteText: String) {
        val ayah = _uiState.value.activeNoteEditorAyah ?: return
        viewModelScope.launch {
            saveNoteForActiveAyah(noteText, ayah)
        }
    }

    /**
     * On success, by delete or by save, the editor closes with the same success message. On
     * failure the editor stays open with its text and state_save_failed is shown.
     */
    private suspend fun saveNoteForActiveAyah(noteText: String, ayah: Ayah) {
        try {
            // A blank note removes any stored note for the ayah
            if (noteText.isBlank()) {
                ayahNoteRepository.deleteNoteByAyah(ayah.surahNumber, ayah.ayahNumber)
            } else {
                ayahNoteRepository.saveNote(ayah.surahNumber, ayah.ayahNumber, noteText.trim())
            }
            _uiState.update {
                it.copy(
                    activeNoteEditorAyah = null,
                    activeNoteEditorSurah = null,
                    activeNoteEditorText = "",
                    userFeedbackMessage = R.string.notes_save_success
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            _uiState.update {
                it.copy(
                    userFeedbackMessage = R.string.state_save_failed
                )
            }
        }
    }

    /**
     * Closes the editor only after the delete succeeds; a failure keeps it open.
     */
    fun deleteNoteForActiveAyah() {
        val ayah = _uiState.value.activeNoteEditorAyah ?: return
        viewModelScope.launch {
            try {
                ayahNoteRepository.deleteNoteByAyah(ayah.surahNumber, ayah.ayahNumber)
                _uiState.update {
                    it.copy(
                        activeNoteEditorAyah = null,
                        activeNoteEditorSurah = null,
                        activeNoteEditorText = "",
                        userFeedbackMessage = R.string.notes_delete_success
                    )
                }
            } catch (throwable: Exception) {
                if (throwable is CancellationException) throw throwable
                _uiState.update {
                    it.copy(userFeedbackMessage = R.string.state_save_failed)
                }
            }
        }
    }

    /**
     * Only writes the preference. The displayed size changes when the quranFontSize flow emits
     * through the font-size collector.
     */
    fun setFontSize(sizeSp: Float) {
        viewModelScope.launch {
            try {
                userPreferencesRepository.setQuranFontSize(sizeSp)
            } catch (throwable: Exception) {
                if (throwable is CancellationException) throw throwable
                _uiState.update { it.copy(userFeedbackMessage = R.string.state_save_failed) }
            }
        }
    }

    fun showFontSizeDialog(show: Boolean) {
        _uiState.update { it.copy(showFontSizeDialog = show) }
    }

    fun showJumpDialog(show: Boolean) {
        _uiState.update { it.copy(showJumpDialog = show) }
    }

    /**
     * Clears the one-shot message after the screen has shown it.
     */
    fun clearFeedbackMessage() {
        _uiState.update { it.copy(userFeedbackMessage = null) }
    }

    /**
     * Each collection runs for as long as viewModelScope is active.
     */
    private fun observeFontSize() {
        viewModelScope.launch {
            userPreferencesRepository.quranFontSize.collect(QuranReaderFontSizeCollector(this@QuranReaderViewModel))
        }
    }

    private fun observeBookmarks() {
        viewModelScope.launch {
            bookmarkRepository.allBookmarks.collect(QuranReaderBookmarksCollector(this@QuranReaderViewModel))
        }
    }

    private fun observeNotes() {
        viewModelScope.launch {
            ayahNoteRepository.allNotes.collect(QuranReaderNotesCollector(this@QuranReaderViewModel))
        }
    }

    /**
     * As nested classes, the collectors can write the private _uiState of the ViewModel they hold.
     */
    private class QuranReaderFontSizeCollector(
        private val viewModel: QuranReaderViewModel
    ) : FlowCollector<Float> {
        override suspend fun emit(value: Float) {
            // Replaces only fontSizeSp and leaves every other field of the state as it is.
            viewModel._uiState.update { it.copy(fontSizeSp = value) }
        }
    }

    private class QuranReaderBookmarksCollector(
        private val viewModel: QuranReaderViewModel
    ) : FlowCollector<List<BookmarkEntity>> {
        /**
         * Rebuilds the reference set for all surahs and the ayah numbers for the current surah. It
         * also recomputes the selected ayah's flag, so an open sheet reflects bookmarks changed
         * elsewhere.
         */
        override suspend fun emit(value: List<BookmarkEntity>) {
            val bookmarks = value
            val allReferences = bookmarks.map { ayahReferenceKey(it.surahNumber, it.ayahNumber) }.toSet()

            viewModel._uiState.update { state ->
                val selectedAyah = state.selectedAyahForAction
                state.copy(
                    bookmarkedAyahNumbers = bookmarks.filter { it.surahNumber == state.surahNumber }
                        .map { it.ayahNumber }
                        .toSet(),
                    bookmarkedAyahReferences = allReferences,
                    isSelectedAyahBookmarked = selectedAyah != null &&
                            allReferences.contains(ayahReferenceKey(selectedAyah.surahNumber, selectedAyah.ayahNumber))
                )
            }
        }
    }

    private class QuranReaderNotesCollector(
        private val viewModel: QuranReaderViewModel
    ) : FlowCollector<List<AyahNoteEntity>> {
        override suspend fun emit(value: List<AyahNoteEntity>) {
            val allNotes = value
            // associateBy keeps the last note for a key when two share the same surah and ayah.
            val notesByReference = allNotes.associateBy { ayahReferenceKey(it.surahNumber, it.ayahNumber) }
            viewModel._uiState.update { state ->
                val surahNotes = allNotes.filter { it.surahNumber == state.surahNumber }
                    .associateBy { it.ayahNumber }
                state.copy(
                    ayahsWithNotes = surahNotes,
                    ayahNotesByReference = notesByReference
                )
            }
        }
    }

    /**
     * Locale.US keeps the digits ASCII, so stored dates compare equal as strings. The formatter
     * uses the device's default time zone.
     */
    private fun today(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * Holds the repositories and builds the ViewModel with them; create returns a
     * QuranReaderViewModel cast to T whatever modelClass is requested.
     */
    class Factory(
        private val quranRepository: QuranRepository,
        private val bookmarkRepository: BookmarkRepository,
        private val ayahNoteRepository: AyahNoteRepository,
        private val readerPositionRepository: ReaderPositionRepository,
        private val readingHistoryRepository: ReadingHistoryRepository,
        private val readingProgressRepository: ReadingProgressRepository,
        private val userPreferencesRepository: UserPreferencesRepository,
        private val khatmahRepository: KhatmahRepository? = null
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return QuranReaderViewModel(
                quranRepository = quranRepository,
                bookmarkRepository = bookmarkRepository,
                ayahNoteRepository = ayahNoteRepository,
                readerPositionRepository = readerPositionRepository,
                readingHistoryRepository = readingHistoryRepository,
                readingProgressRepository = readingProgressRepository,
                userPreferencesRepository = userPreferencesRepository,
                khatmahRepository = khatmahRepository
            ) as T
        }
    }
}
