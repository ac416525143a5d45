/*
 * Fetches the reciter catalogue and per-surah ayah timings from the mp3quran v3 JSON API with
 * OkHttp on the IO dispatcher, and parses them with org.json into AudioReciter and AudioAyahTiming
 * lists. Every request goes through fetchWithDiskCache, which saves each successful body under
 * filesDir/audio and reads that file back when a later request throws. getAyahTimings first
 * resolves a timing read through findTimingRead, which loads the reads list once into readsCache.
 * It then memoizes results per read and surah in timingCache. The companion parsers are pure
 * functions that skip malformed entries; for timings, they reject the whole timeline instead.
 */
package com.example.data.audio

import android.content.Context
import com.example.data.audio.AudioCatalogException.Reason.EMPTY
import com.example.data.audio.AudioCatalogException.Reason.INVALID_RESPONSE
import com.example.data.audio.AudioCatalogException.Reason.UNAVAILABLE
import com.example.data.repository.QuranRepository
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Recitations from Mp3Quran.net. Responses are cached in app-private storage
 * after a successful fetch and used when a later network request fails.
 */
class Mp3QuranAudioRepository(
    private val context: Context? = null,
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .callTimeout(40, TimeUnit.SECONDS)
        .build()
) {
    /**
     * Keyed as "readId:surah", for example "12:2". Empty lists from a rejected timeline are stored
     * too, so that key is not fetched again for the life of this instance. When the fetch returns
     * no body, nothing is stored and later calls retry.
     */
    private val timingCache = ConcurrentHashMap<String, List<AudioAyahTiming>>()
    /**
     * Assigned only after a body is fetched or read from disk and then parsed, so a failed load
     * leaves it null and the next call retries. Concurrent first calls may each fetch, and the
     * last write wins.
     */
    @Volatile private var readsCache: List<AudioTimingRead>? = null

    /**
     * Maps three failures to distinct reasons: no body from the network or disk gives UNAVAILABLE,
     * a parse exception gives INVALID_RESPONSE, and a list with no usable reciter gives EMPTY.
     */
    suspend fun getReciters(): List<AudioReciter> = withContext(Dispatchers.IO) {
        val body = fetchWithDiskCache(
            url = "${origin("https://mp3quran.net")}/api/v3/reciters?language=ar",
            cache = cacheFile("reciters-ar.json")
        ) ?: throw AudioCatalogException(UNAVAILABLE)

        val reciters = try {
            parseReciters(body)
        } catch (error: Exception) {
            throw AudioCatalogException(INVALID_RESPONSE, error)
        }
        if (reciters.isEmpty()) throw AudioCatalogException(EMPTY)
        reciters
    }

    /**
     * Returns an empty list when no matching timing read or no valid timings
     * are available. Cancellation still propagates normally.
     */
    suspend fun getAyahTimings(
        surahNumber: Int,
        moshaf: AudioMoshaf,
        expectedAyahCount: Int,
        reciterName: String
    ): List<AudioAyahTiming> = withContext(Dispatchers.IO) {
        // Cancellation is rethrown before the generic catch so that it is not swallowed. Every
        // other failure becomes an empty list, including a JSON error raised by parseReads inside
        // findTimingRead.
        try {
            val read = findTimingRead(moshaf, reciterName) ?: return@withContext emptyList()
            val key = "${read.id}:$surahNumber"
            // The cache is checked only after the read is resolved, so every call runs
            // findTimingRead, which is cheap once readsCache is filled.
            timingCache[key]?.let { return@withContext it }
            val body = fetchWithDiskCache(
                url = "${origin("https://mp3quran.net")}/api/v3/ayat_timing?surah=$surahNumber&read=${read.id}",
                cache = cacheFile("timings/${read.id}-$surahNumber.json")
            ) ?: return@withContext emptyList()
            val timings = parseTimings(body, expectedAyahCount)
            timingCache[key] = timings
            timings
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun findTimingRead(moshaf: AudioMoshaf, reciterName: String): AudioTimingRead? {
        val reads = readsCache ?: fetchWithDiskCache(
            url = "${origin("https://mp3quran.net")}/api/v3/ayat_timing/reads",
            cache = cacheFile("timing-reads.json")
        )?.let { parseReads(it) }?.also { readsCache = it } ?: return null

        val folder = normalizeFolder(moshaf.serverUrl)
        reads.firstOrNull { normalizeFolder(it.folderUrl) == folder }?.let { return it }

        // This path drops the host, so a candidate served from another host can still be picked
        // when its path matches. A blank path disables that step, leaving only the
        // single-candidate rule.
        val expectedPath = folderPath(moshaf.serverUrl)
        val reciter = normalizeLabel(reciterName)
        val narration = normalizeLabel(moshaf.name)

        // The reciter name must be equal after normalizeLabel. A narration matches when it is
        // equal or when either contains the other and both are non-blank. Two blank narrations
        // count as equal.
        val candidates = reads.filter { timingRead ->
            normalizeLabel(timingRead.name) == reciter && (
                normalizeLabel(timingRead.rewaya).let { timingNarration ->
                    timingNarration == narration ||
                        (timingNarration.isNotBlank() && narration.isNotBlank() &&
                            (timingNarration.contains(narration) || narration.contains(timingNarration)))
                }
            )
        }

        // Only reuse timings that describe this exact MP3 folder or a single
        // unambiguous catalogue entry.
        return candidates.firstOrNull { expectedPath.isNotBlank() && folderPath(it.folderUrl) == expectedPath }
            ?: candidates.singleOrNull()
    }

    /**
     * Returns null when no Context was given, which turns off both writing and reading the disk
     * cache.
     */
    private fun cacheFile(relativePath: String): File? =
        context?.let { File(it.filesDir, "audio/$relativePath") }

    /**
     * runCatching ignores write failures, so a good response is still returned. Any request
     * exception, including a non-2xx status, falls back to a non-empty cache file. With no such
     * file, the result is null.
     */
    private fun fetchWithDiskCache(url: String, cache: File?): String? = try {
        getResponseText(url).also { body ->
            runCatching {
                cache?.parentFile?.mkdirs()
                cache?.writeText(body)
            }
        }
    } catch (_: Exception) {
        cache?.takeIf { it.isFile && it.length() > 0L }?.readText()
    }

    /**
     * Blocks the calling thread, which is why the public callers switch to Dispatchers.IO. A
     * non-success status throws an IOException with the code, and the caller handles it like a
     * network failure. use closes the response.
     */
    private fun getResponseText(url: String): String {
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .header("User-Agent", "")
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            return response.body?.string() ?: throw IOException("Empty response")
        }
    }

    private fun folderPath(url: String): String =
        url.trim().substringAfter("://", url.trim()).substringAfter('/', "")
            .trim('/').lowercase(Locale.ROOT)

    /**
     * After QuranRepository.normalizeArabic, lowercases the text, collapses each run of whitespace
     * to one space and trims the ends.
     */
    private fun normalizeLabel(value: String): String =
        QuranRepository.normalizeArabic(value).lowercase(Locale.ROOT)
            .replace(Regex("\\s+"), " ").trim()

    companion object {
        /**
         * The recitation hosts' origin is a setting: the JVM system property [URL_PROPERTY] points the
         * catalog, timing and portrait requests at another origin (a stand-in); unset, the real host.
         */
        const val URL_PROPERTY = "iqraa.audio.url"

        // A non-blank property overrides the real origin, with trailing slashes removed so that
        // the appended "/api/v3/..." paths stay well-formed. A blank property is ignored.
        fun origin(realOrigin: String): String =
            System.getProperty(URL_PROPERTY)?.takeIf { it.isNotBlank() }?.trimEnd('/') ?: realOrigin

        fun parseReciters(json: String): List<AudioReciter> {
            val array = JSONObject(json).optJSONArray("reciters") ?: JSONArray()
            return buildList {
                for (index in 0 until array.length()) {
                    val item = array.optJSONObject(index) ?: continue
                    val moshafs = item.optJSONArray("moshaf") ?: JSONArray()
                    val rewayat = buildList {
                        for (moshafIndex in 0 until moshafs.length()) {
                            val moshaf = moshafs.optJSONObject(moshafIndex) ?: continue
                            val id = moshaf.optInt("id", -1)
                            val server = moshaf.optString("server").trim()
                            if (id < 0 || !server.startsWith("https://")) continue
                            val surahNumbers = moshaf.optString("surah_list")
                                .split(",")
                                .mapNotNull { it.trim().toIntOrNull() }
                                .filter { it in 1..AudioMoshaf.TOTAL_SURAHS }
                                .toSet()
                            if (surahNumbers.isEmpty()) continue
                            add(AudioMoshaf(id, moshaf.optString("name").trim(), server, surahNumbers))
                        }
                    }
                    val id = item.optInt("id", -1)
                    val name = item.optString("name").trim()
                    if (id >= 0 && name.isNotBlank() && rewayat.isNotEmpty()) {
                        add(AudioReciter(id, name, rewayat))
                    }
                }
            }.sortedBy { it.name }
        }

        // The top level must be a JSON array, otherwise the constructor throws. The id must be
        // positive, and rewaya may be blank.
        fun parseReads(json: String): List<AudioTimingRead> {
            val array = JSONArray(json)
            return buildList {
                for (index in 0 until array.length()) {
                    val item = array.optJSONObject(index) ?: continue
                    val id = item.optInt("id", -1)
                    val folderUrl = item.optString("folder_url").trim()
                    val name = item.optString("name").trim()
                    val rewaya = item.optString("rewaya").trim()
                    if (id > 0 && folderUrl.isNotBlank() && name.isNotBlank()) {
                        add(AudioTimingRead(id, folderUrl, name, rewaya))
                    }
                }
            }
        }

        // Works all-or-nothing. Entries with an ayah of zero or less are skipped. A negative
        // start, an end not after its start, an ayah beyond the count or a duplicate ayah (put
        // returns the previous value) rejects everything. For example, with count 3, the ranges
        // 1:[0,5000], 2:[5000,9000] and 3:[8000,12000] are rejected because 8000 is less than
        // 9000. Touching ranges are allowed.
        fun parseTimings(json: String, expectedAyahCount: Int): List<AudioAyahTiming> {
            if (expectedAyahCount <= 0) return emptyList()
            val array = JSONArray(json)
            val timingsByAyah = HashMap<Int, AudioAyahTiming>()

            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                val ayahNumber = item.optInt("ayah", 0)
                if (ayahNumber <= 0) continue
                val start = item.optLong("start_time", -1L)
                val end = item.optLong("end_time", -1L)
                // Any inconsistent timeline is rejected as a whole.
                if (start < 0L || end <= start || ayahNumber > expectedAyahCount ||
                    timingsByAyah.put(ayahNumber, AudioAyahTiming(ayahNumber, start, end)) != null
                ) return emptyList()
            }

            // Keys are already limited to 1..expectedAyahCount, so an equal size means every ayah
            // is present exactly once.
            if (timingsByAyah.size != expectedAyahCount) return emptyList()
            val orderedTimings = (1..expectedAyahCount).map { timingsByAyah[it] ?: return emptyList() }
            for (index in 1 until orderedTimings.size) {
                if (orderedTimings[index].startTimeMs < orderedTimings[index - 1].endTimeMs) return emptyList()
            }
            return orderedTimings
        }

        fun normalizeFolder(url: String): String =
            url.trim().lowercase(Locale.ROOT)
                .removePrefix("https://")
                .removePrefix("http://")
                .trimEnd('/')
    }
}
