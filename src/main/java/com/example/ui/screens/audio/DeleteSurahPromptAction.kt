/*
 * Turns a tap into a pending delete request by storing the surah's number; nothing is deleted
 * here.
 */
package com.example.ui.screens.audio

import androidx.compose.runtime.MutableState
import com.example.data.model.Surah

internal class DeleteSurahPromptAction(
    private val surah: Surah,
    private val pendingDeleteSurahState: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        pendingDeleteSurahState.value = surah.number
    }
}
