package com.example.ui.screens.audio

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.work.WorkManager
import com.example.R
import com.example.audio.AudioDownloadScheduler
import com.example.audio.AudioFileValidator
import com.example.audio.AudioMediaIds
import com.example.audio.AudioMediaItems
import com.example.audio.AyahAudioController
import com.example.audio.RecitationManager
import com.example.data.audio.AudioRecitation
import com.example.data.audio.AudioReciter
import com.example.data.local.dao.AudioDownloadDao
import com.example.data.local.entity.AudioDownloadEntity
import com.example.data.model.Surah
import com.example.data.repository.QuranRepository
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the surahs and the reciters catalog (the repository falls back to its cached copy), then
 * takes the preferred recitation or the saved/default one; with none, the reciter list opens.
 */
internal suspend fun loadCatalog(
    recitationManager: RecitationManager,
    quranRepository: QuranRepository,
    context: Context,
    isLoadingState: MutableState<Boolean>,
    errorMessageState: MutableState<String?>,
    recitersState: MutableState<List<AudioReciter>>,
    surahsState: MutableState<List<Surah>>,
    preferredSelectionState: State<AudioRecitation?>,
    selectedRecitationState: MutableState<AudioRecitation?>,
    showReciterDiscoveryState: MutableState<Boolean>,
) {
    isLoadingState.value = true
    errorMessageState.value = null
    try {
        surahsState.value = quranRepository.getSurahs()
        recitersState.value = recitationManager.reciters()
        val selection = preferredSelectionState.value ?: recitationManager.ensureSelection()
        selectedRecitationState.value = selection
        showReciterDiscoveryState.value = selection == null
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        errorMessageState.value = context.getString(R.string.audio_catalog_error)
    } finally {
        isLoadingState.value = false
    }
}

/**
 * Plays the surah and then the later surahs of the recitation, each from its valid download or
 * streamed, and records the surah as recently played.
 */
internal fun playSurah(
    player: MediaController?,
    availableSurahs: List<Surah>,
    scope: CoroutineScope,
    selectedRecitationState: MutableState<AudioRecitation?>,
    downloadsBySurah: Map<Int, AudioDownloadEntity>,
    validDownloadsState: State<Map<Int, Long>?>,
    recitationManager: RecitationManager,
    surah: Surah,
) {
    val controller = player ?: return
    val recitation = selectedRecitationState.value ?: return
    val items = availableSurahs.filter { it.number >= surah.number }.map { next ->
        AudioMediaItems.build(
            mediaId = AudioMediaIds.surah(recitation.downloadKey, next.number),
            recitation = recitation,
            surahNumber = next.number,
            title = next.nameArabic,
            localPath = downloadsBySurah[next.number]?.localFilePath
                ?.takeIf { isValidDownload(downloadsBySurah, validDownloadsState, next.number) },
        )
    }
    controller.shuffleModeEnabled = false
    controller.repeatMode = Player.REPEAT_MODE_OFF
    controller.setMediaItems(items, true)
    controller.prepare()
    controller.play()
    scope.launch { recitationManager.recordRecentAudioSurah(recitation.downloadKey, surah.number) }
}

/**
 * Plays the chosen ayahs of the surah being played, repeated the set number of times or forever.
 */
internal fun playSelectedRange(
    player: MediaController,
    activeSurahNumber: Int?,
    scope: CoroutineScope,
    selectedRecitationState: MutableState<AudioRecitation?>,
    rangeStartAyahState: MutableState<Int>,
    rangeEndAyahState: MutableState<Int>,
    ayahAudioController: AyahAudioController,
    context: Context,
    recitationManager: RecitationManager,
    repeatForeverState: MutableState<Boolean>,
    repeatCountState: MutableState<Int>,
    surahsState: MutableState<List<Surah>>,
) {
    val surahNumber = activeSurahNumber ?: return
    val recitation = selectedRecitationState.value ?: return
    val start = rangeStartAyahState.value
    val end = rangeEndAyahState.value
    scope.launch {
        // The controller plays the manager's recitation, so the one on screen is made current.
        if (recitationManager.selected.value?.downloadKey != recitation.downloadKey) {
            recitationManager.select(recitation)
        }
        val names = surahsState.value.associate { it.number to it.nameArabic }
        ayahAudioController.playRange(
            player = player,
            surahNumber = surahNumber,
            startAyah = start,
            endAyah = end,
            // playRange loops forever on a count of 0.
            repeatCount = if (repeatForeverState.value) 0 else repeatCountState.value,
            continueAfter = false,
            rangeTitle = context.getString(R.string.audio_range_title, names[surahNumber].orEmpty(), start, end),
            surahTitle = { names[it].orEmpty() },
        )
    }
}

/**
 * Writes a PENDING row for each surah of the recitation not already downloaded (the worker gives
 * up without one) and enqueues their downloads.
 */
internal fun queueSurahs(
    scope: CoroutineScope,
    selectedRecitationState: MutableState<AudioRecitation?>,
    downloadsState: State<List<AudioDownloadEntity>>,
    context: Context,
    audioDownloadDao: AudioDownloadDao,
    surahNumbers: List<Int>,
) {
    val recitation = selectedRecitationState.value ?: return
    val existing = downloadsState.value.associateBy { it.surahNumber }
    scope.launch {
        val directory = audioDirectory(context, recitation)
        val numbers = withContext(Dispatchers.IO) {
            surahNumbers.filter { number ->
                number in recitation.moshaf.availableSurahNumbers &&
                    !isCompletedFile(existing[number])
            }
        }
        if (numbers.isEmpty()) return@launch
        numbers.forEach { number ->
            audioDownloadDao.insertOrUpdateDownload(
                existing[number]?.copy(downloadStatus = AudioDownloadWorkerStatus.PENDING)
                    ?: AudioDownloadEntity(
                        reciterId = recitation.downloadKey,
                        mushafId = recitation.moshaf.id.toString(),
                        surahNumber = number,
                        localFilePath = File(directory, "%03d.mp3".format(number)).absolutePath,
                        downloadStatus = AudioDownloadWorkerStatus.PENDING,
                    ),
            )
        }
        AudioDownloadScheduler.enqueue(
            context,
            recitation.reciter.id,
            recitation.moshaf.id,
            recitation.moshaf.serverUrl,
            numbers,
        )
    }
}

internal fun pauseSurah(
    scope: CoroutineScope,
    selectedRecitationState: MutableState<AudioRecitation?>,
    audioDownloadDao: AudioDownloadDao,
    context: Context,
    surahNumber: Int,
) = stopDownload(scope, selectedRecitationState, audioDownloadDao, context, surahNumber, AudioDownloadWorkerStatus.PAUSED)

internal fun cancelSurah(
    scope: CoroutineScope,
    selectedRecitationState: MutableState<AudioRecitation?>,
    audioDownloadDao: AudioDownloadDao,
    context: Context,
    surahNumber: Int,
) = stopDownload(scope, selectedRecitationState, audioDownloadDao, context, surahNumber, AudioDownloadWorkerStatus.CANCELLED)

/**
 * The status is written before the work is cancelled, so the stopped worker keeps its partial
 * file for a paused row and drops it for a cancelled one.
 */
private fun stopDownload(
    scope: CoroutineScope,
    selectedRecitationState: MutableState<AudioRecitation?>,
    audioDownloadDao: AudioDownloadDao,
    context: Context,
    surahNumber: Int,
    status: String,
) {
    val recitation = selectedRecitationState.value ?: return
    scope.launch {
        audioDownloadDao.updateDownloadStatus(recitation.downloadKey, surahNumber, status)
        WorkManager.getInstance(context).cancelUniqueWork(
            AudioDownloadScheduler.uniqueWorkName(recitation.reciter.id, recitation.moshaf.id, surahNumber),
        )
    }
}

/** Pauses the running and the queued downloads of the recitation. */
internal fun pauseAllDownloads(
    scope: CoroutineScope,
    selectedRecitationState: MutableState<AudioRecitation?>,
    audioDownloadDao: AudioDownloadDao,
    context: Context,
) {
    val recitation = selectedRecitationState.value ?: return
    scope.launch {
        audioDownloadDao.getAllForReciterOnce(recitation.downloadKey)
            .filter { it.downloadStatus == AudioDownloadWorkerStatus.PENDING }
            .forEach {
                audioDownloadDao.updateDownloadStatus(recitation.downloadKey, it.surahNumber, AudioDownloadWorkerStatus.PAUSED)
            }
        audioDownloadDao.pauseActive(recitation.downloadKey)
        WorkManager.getInstance(context).cancelAllWorkByTag(
            AudioDownloadScheduler.tagFor(recitation.reciter.id, recitation.moshaf.id),
        )
    }
}

/**
 * A surah counts as downloaded only with a COMPLETED row whose file passed validation; until the
 * files have been checked, a COMPLETED row counts.
 */
internal fun isValidDownload(
    downloadsBySurah: Map<Int, AudioDownloadEntity>,
    validDownloads: State<Map<Int, Long>?>,
    surahNumber: Int,
): Boolean {
    if (downloadsBySurah[surahNumber]?.downloadStatus != AudioDownloadWorkerStatus.COMPLETED) return false
    return validDownloads.value?.containsKey(surahNumber) ?: true
}

/** Deletes the surah's file (and partial file) and its row, after stopping its download. */
internal fun deleteSurahDownload(
    scope: CoroutineScope,
    selectedRecitationState: MutableState<AudioRecitation?>,
    audioDownloadDao: AudioDownloadDao,
    context: Context,
    surahNumber: Int,
) {
    val recitation = selectedRecitationState.value ?: return
    scope.launch {
        audioDownloadDao.deleteBySurah(recitation.downloadKey, surahNumber)
        WorkManager.getInstance(context).cancelUniqueWork(
            AudioDownloadScheduler.uniqueWorkName(recitation.reciter.id, recitation.moshaf.id, surahNumber),
        )
        val name = "%03d.mp3".format(surahNumber)
        withContext(Dispatchers.IO) {
            audioDirectory(context, recitation).listFiles { file -> file.name.startsWith(name) }?.forEach(File::delete)
        }
    }
}

/**
 * Deletes every download of the recitation: its folder under filesDir/audio and its rows. The
 * catalog cache beside it under filesDir/audio stays.
 */
internal fun deleteAllDownloads(
    scope: CoroutineScope,
    selectedRecitationState: MutableState<AudioRecitation?>,
    audioDownloadDao: AudioDownloadDao,
    context: Context,
) {
    val recitation = selectedRecitationState.value ?: return
    scope.launch {
        audioDownloadDao.deleteAllForReciter(recitation.downloadKey)
        WorkManager.getInstance(context).cancelAllWorkByTag(
            AudioDownloadScheduler.tagFor(recitation.reciter.id, recitation.moshaf.id),
        )
        withContext(Dispatchers.IO) { audioDirectory(context, recitation).deleteRecursively() }
    }
}

/** The folder AudioDownloadWorker writes the recitation's files to. */
private fun audioDirectory(context: Context, recitation: AudioRecitation): File =
    File(context.filesDir, "audio/${recitation.reciter.id}/${recitation.moshaf.id}")

private fun isCompletedFile(download: AudioDownloadEntity?): Boolean =
    download?.downloadStatus == AudioDownloadWorkerStatus.COMPLETED &&
        AudioFileValidator.isValidMp3(File(download.localFilePath))
