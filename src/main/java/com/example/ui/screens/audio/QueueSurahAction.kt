/*
 * Queues a download for a single surah by calling queueSurahs with a one-element list holding that
 * surah's number.
 */
package com.example.ui.screens.audio

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.audio.AudioRecitation
import com.example.data.local.dao.AudioDownloadDao
import com.example.data.local.entity.AudioDownloadEntity
import com.example.data.model.Surah
import kotlinx.coroutines.CoroutineScope

internal class QueueSurahAction(
    private val surah: Surah,
    private val scope: CoroutineScope,
    private val selectedRecitationState: MutableState<AudioRecitation?>,
    private val downloadsState: State<List<AudioDownloadEntity>>,
    private val context: Context,
    private val audioDownloadDao: AudioDownloadDao
) : () -> Unit {
    override fun invoke() {
        // queueSurahs takes a list of surah numbers, so the one surah is wrapped with listOf; the
        // downloads list goes in as a State holder rather than as a snapshot.
        queueSurahs(
            scope,
            selectedRecitationState,
            downloadsState,
            context,
            audioDownloadDao,
            listOf(surah.number)
        )
    }
}
