/*
 * Builds one surah row of the audio list from maps and states gathered by the caller. The surah at
 * the index is looked up, and its download record and WorkManager job are fetched by surah number.
 * These become a status, a progress value, a file size and a now-playing flag. Each user action is
 * a remembered action object that shares the scope, DAO, context and the selectedRecitation and
 * pendingDeleteSurah states. SurahAudioRow receives the values and the six callbacks.
 */
package com.example.ui.screens.audio

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.media3.session.MediaController
import androidx.work.WorkInfo
import com.example.audio.AudioDownloadWorker
import com.example.audio.AudioMediaIds
import com.example.audio.RecitationManager
import com.example.data.audio.AudioRecitation
import com.example.data.local.dao.AudioDownloadDao
import com.example.data.local.entity.AudioDownloadEntity
import com.example.data.model.Surah
import kotlinx.coroutines.CoroutineScope

/** Renders one Surah row from pre-collected state. */
class SurahItemContent(
    private val items: List<Surah>,
    private val downloadsBySurah: Map<Int, AudioDownloadEntity>,
    private val workBySurah: Map<Int, WorkInfo?>,
    private val activeMedia: AudioMediaIds.Parsed?,
    private val recitation: AudioRecitation,
    private val player: MediaController?,
    private val availableSurahs: List<Surah>,
    private val validDownloads: State<Map<Int, Long>?>,
    private val coroutineScope: CoroutineScope,
    private val recitationManager: RecitationManager,
    private val downloads: State<List<AudioDownloadEntity>>,
    private val context: Context,
    private val audioDownloadDao: AudioDownloadDao,
    private val selectedRecitation: MutableState<AudioRecitation?>,
    private val pendingDeleteSurah: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val surah = items[index]
        // Either lookup may be absent, and workBySurah can also hold a null WorkInfo for a key.
        val download = downloadsBySurah[surah.number]
        val workInfo = workBySurah[surah.number]
        // Reads KEY_PROGRESS with -1 as the fallback and then drops negatives, so missing work or
        // a missing key gives null. For example, a reported 42 passes through, while a missing key
        // becomes -1 and then null.
        val progress =
            workInfo
                ?.progress
                ?.getInt(AudioDownloadWorker.KEY_PROGRESS, -1)
                ?.takeIf { it >= 0 }
        val isValid = isValidDownload(downloadsBySurah, validDownloads, surah.number)
        // A completed download whose file fails validation is shown as failed
        val status =
            when {
                // Only a COMPLETED record that fails validation is downgraded; other statuses, and
                // null when there is no record, pass through unchanged.
                download?.downloadStatus == AudioDownloadWorkerStatus.COMPLETED && !isValid -> AudioDownloadWorkerStatus.FAILED
                else -> download?.downloadStatus
            }
        // Null while validDownloads holds no map or has no entry for this surah.
        val fileSize = validDownloads.value?.get(surah.number)
        // Both the surah number and the recitation's downloadKey must match, so the same surah
        // under another recitation is not marked as playing.
        val isCurrentlyPlaying =
            activeMedia != null &&
                activeMedia.surahNumber == surah.number &&
                activeMedia.recitationKey == recitation.downloadKey
        // The keys cover every argument except selectedRecitation, which is the same state holder
        // for this instance.
        val onPlay =
            remember(player, availableSurahs, downloadsBySurah, validDownloads, coroutineScope, recitationManager, surah) {
                PlaySurahAction(
                    surah,
                    player,
                    availableSurahs,
                    coroutineScope,
                    selectedRecitation,
                    downloadsBySurah,
                    validDownloads,
                    recitationManager,
                )
            }
        // Download and retry build identical QueueSurahAction objects, so a retry queues the surah
        // exactly as a first download does.
        val onDownload =
            remember(downloads, coroutineScope, context, audioDownloadDao, surah) {
                QueueSurahAction(surah, coroutineScope, selectedRecitation, downloads, context, audioDownloadDao)
            }
        val onCancel =
            remember(coroutineScope, audioDownloadDao, context, surah) {
                CancelSurahAction(surah, coroutineScope, selectedRecitation, audioDownloadDao, context)
            }
        val onRetry =
            remember(downloads, coroutineScope, context, audioDownloadDao, surah) {
                QueueSurahAction(surah, coroutineScope, selectedRecitation, downloads, context, audioDownloadDao)
            }
        val onPause =
            remember(coroutineScope, audioDownloadDao, context, surah) {
                PauseSurahAction(surah, coroutineScope, selectedRecitation, audioDownloadDao, context)
            }
        val requestDelete =
            remember(surah) { DeleteSurahPromptAction(surah, pendingDeleteSurah) }
        SurahAudioRow(
            surah,
            isCurrentlyPlaying,
            status,
            progress,
            fileSize,
            onPlay,
            onDownload,
            onCancel,
            onRetry,
            onPause,
            requestDelete,
        )
    }
}
