package com.example.ui.viewmodel

import com.example.R
import com.example.data.model.Ayah

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.update

internal suspend fun toggleBookmarkForSelectedAyah(viewModel: QuranReaderViewModel, ayah: Ayah) {
    val ayahKey = ayahReferenceKey(ayah.surahNumber, ayah.ayahNumber)
    try {
        // Decides from the last collected state, not from the repository, so a stale set can pick
        // the wrong branch.
        val isCurrentlyBookmarked = viewModel._uiState.value.bookmarkedAyahReferences.contains(ayahKey)
        if (isCurrentlyBookmarked) {
            viewModel.bookmarkRepository.removeBookmark(ayah.surahNumber, ayah.ayahNumber)
            // Sets the flag directly, without waiting for the bookmark collector to recompute it.
            viewModel._uiState.update {
                it.copy(
                    isSelectedAyahBookmarked = false,
                    messageResId = R.string.bookmark_remove_success
                )
            }
        } else {
            viewModel.bookmarkRepository.addBookmark(ayah.surahNumber, ayah.ayahNumber)
            viewModel._uiState.update {
                it.copy(
                    isSelectedAyahBookmarked = true,
                    messageResId = R.string.bookmark_save_success
                )
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        // On failure the flag keeps its previous value, and only the message changes.
        viewModel._uiState.update {
            it.copy(
                messageResId = R.string.state_save_failed
            )
        }
    }
}
