/*
 * Holds the currently chosen audio recitation and resolves recitations by key from a reciter
 * catalog that is fetched once and cached in memory behind a mutex. ensureSelection restores the
 * key saved in preferences, falls back to the catalog's default, and writes the resolved key back.
 * select writes preferences first and then publishes to the selected flow. Ayah timings and surah
 * names combine the Quran repository with the catalog.
 */
package com.example.audio

import com.example.data.audio.AudioAyahTiming
import com.example.data.audio.AudioMoshaf
import com.example.data.audio.AudioRecitation
import com.example.data.audio.AudioReciter
import com.example.data.audio.Mp3QuranAudioRepository
import com.example.data.audio.findDefaultRecitation
import com.example.data.audio.findRecitation
import com.example.data.preferences.UserPreferencesRepository
import com.example.data.repository.QuranRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RecitationManager(
    private val catalog: Mp3QuranAudioRepository,
    private val quranRepository: QuranRepository,
    private val preferences: UserPreferencesRepository,
) {
    private val _selected = MutableStateFlow<AudioRecitation?>(null)
    val selected: StateFlow<AudioRecitation?> = _selected.asStateFlow()
    val recentAudioKeys: Flow<List<String>> = preferences.recentAudioKeys

    private val mutex = Mutex()
    private var cachedReciters: List<AudioReciter>? = null

    /**
     * The mutex lets only one catalog fetch run at a time, so concurrent first callers share one
     * result. forceRefresh replaces the cache, and a throwing fetch leaves the previous cache
     * untouched.
     */
    suspend fun reciters(forceRefresh: Boolean = false): List<AudioReciter> {
        return mutex.withLock {
            val cached = cachedReciters
            if (cached != null && !forceRefresh) return@withLock cached
            catalog.getReciters().also {
                cachedReciters = it
            }
        }
    }

    suspend fun ensureSelection(): AudioRecitation? {
        // Once anything is selected, the saved key in preferences is not read again here.
        _selected.value?.let { return it }
        val reciters = try {
            reciters()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            return null
        }
        val savedKey = preferences.selectedRecitationKey.first()
        // An unmatched or missing saved key falls back to the default. If there is no default
        // either, null is returned and nothing is stored.
        val recitation = savedKey?.let { reciters.findRecitation(it) }
            ?: reciters.findDefaultRecitation()
            ?: return null
        _selected.value = recitation
        // Persists only when the resolved key differs, for example when a stale saved key was
        // replaced by the default's key.
        if (savedKey != recitation.downloadKey) {
            preferences.setSelectedRecitationKey(recitation.downloadKey)
        }
        return recitation
    }

    suspend fun select(recitation: AudioRecitation) {
        preferences.setSelectedRecitationKey(recitation.downloadKey)
        _selected.value = recitation
    }

    suspend fun recordRecentAudioSurah(recitationKey: String, surahNumber: Int) {
        // Out-of-range surah numbers are ignored; the stored entry has the form
        // "<recitationKey>:<surahNumber>".
        if (surahNumber !in 1..AudioMoshaf.TOTAL_SURAHS) return
        preferences.recordRecentAudioKey("$recitationKey:$surahNumber")
    }

    suspend fun recitationForKey(key: String): AudioRecitation? {
        // Matching the current selection skips the catalog lookup.
        _selected.value?.takeIf { it.downloadKey == key }?.let { return it }
        val reciters = try {
            reciters()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            return null
        }
        return reciters.findRecitation(key)
    }

    suspend fun timings(
        surahNumber: Int,
        recitation: AudioRecitation,
    ): List<AudioAyahTiming> {
        // An unknown surah number yields an empty list; otherwise its ayah count is passed as
        // expectedAyahCount.
        val surah = quranRepository.getSurah(surahNumber) ?: return emptyList()
        return catalog.getAyahTimings(
            surahNumber = surahNumber,
            moshaf = recitation.moshaf,
            expectedAyahCount = surah.ayahsCount,
            reciterName = recitation.reciter.name,
        )
    }

    /**
     * If two surahs share a number, associate keeps the later one's name.
     */
    suspend fun surahNames(): Map<Int, String> = quranRepository.getSurahs().associate {
        it.number to it.nameArabic
    }
}
