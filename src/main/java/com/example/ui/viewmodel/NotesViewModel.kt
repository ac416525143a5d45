/*
 * Exposes the user's ayah notes as a NotesUiState flow and handles editing and deleting them.
 * Construction starts loadNotes, which keeps one coroutine collecting the repository's notes flow.
 * For each emission it pairs every note with its surah's Arabic name and its ayah's textUthmani,
 * then publishes the list. saveNote works only on the note set by startEditingNote. Write failures
 * set operationError, while load failures set errorMessage.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.entity.AyahNoteEntity
import com.example.data.repository.AyahNoteRepository
import com.example.data.repository.QuranRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotesViewModel(
    private val ayahNoteRepository: AyahNoteRepository,
    private val quranRepository: QuranRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(NotesUiState())
    val uiState: StateFlow<NotesUiState> = _uiState.asStateFlow()

    private var observeJob: Job? = null

    init {
        loadNotes()
    }

    fun loadNotes() {
        // A retry cancels the earlier collector so only one writes the state.
        observeJob?.cancel()
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        observeJob = viewModelScope.launch {
            ayahNoteRepository.allNotes
                .catch { throwable ->
                    if (throwable is CancellationException) throw throwable
                    // An upstream error ends the flow. The last published list stays, and nothing
                    // updates until loadNotes is called again.
                    _uiState.update { it.copy(isLoading = false, errorMessage = throwable.message) }
                }
                .collect { notes ->
                    try {
                        // Surahs are fetched again on every emission and keyed by number, so
                        // naming each note is a map lookup rather than a repository call.
                        val surahMap = quranRepository.getSurahs().associateBy { it.number }
                        // Each note costs one getAyah call. A note for surah 2 with no entry in
                        // the map is named "Surah 2", and a missing ayah gives empty text; neither
                        // case drops the note.
                        val uiModels = notes.map { note ->
                            NoteUiModel(
                                entity = note,
                                surahName = surahMap[note.surahNumber]?.nameArabic
                                    ?: "Surah ${note.surahNumber}",
                                ayahText = quranRepository
                                    .getAyah(note.surahNumber, note.ayahNumber)
                                    ?.textUthmani
                                    .orEmpty()
                            )
                        }
                        _uiState.update {
                            it.copy(isLoading = false, notes = uiModels, errorMessage = null)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (exception: Exception) {
                        // The exception is caught inside collect, so the collector stays alive.
                        // The previous notes stay shown, and a later successful emission clears
                        // the error.
                        _uiState.update { it.copy(isLoading = false, errorMessage = exception.message) }
                    }
                }
        }
    }

    fun startEditingNote(entity: AyahNoteEntity) {
        _uiState.update { it.copy(editingNote = entity) }
    }

    fun dismissEditNote() {
        _uiState.update { it.copy(editingNote = null) }
    }

    fun saveNote(text: String) {
        // With no open editor this does nothing. The target is read before the launch, so a
        // dismiss during the write does not change what is saved.
        val target = _uiState.value.editingNote ?: return
        viewModelScope.launch {
            try {
                // A blank note removes the stored note, as in the reader.
                if (text.isBlank()) {
                    ayahNoteRepository.deleteNote(target)
                } else {
                    ayahNoteRepository.saveNote(target.surahNumber, target.ayahNumber, text.trim())
                }
                // The editor closes only on success. On failure it stays open with operationError
                // set, so the save can be tried again.
                _uiState.update { it.copy(editingNote = null, operationError = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                _uiState.update { it.copy(operationError = true) }
            }
        }
    }

    fun deleteNote(entity: AyahNoteEntity) {
        viewModelScope.launch {
            try {
                ayahNoteRepository.deleteNote(entity)
                // Success clears an earlier operationError. editingNote is left as it is, even
                // when it holds the deleted note.
                _uiState.update { it.copy(operationError = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                _uiState.update { it.copy(operationError = true) }
            }
        }
    }
}
