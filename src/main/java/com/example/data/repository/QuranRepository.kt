/*
 * Loads surah, juz and Mushaf-page metadata plus the Uthmani ayah text from XML files in the app
 * assets, and serves them through suspend getters that run on Dispatchers.IO. Each XML file is
 * read by a pull parser, turned into lists of model objects, checked against the expected Quran
 * structure, and kept in nullable cache fields. All of these fields are guarded by one Mutex.
 * Because that Mutex is not reentrant, getters fill the caches they depend on before taking the
 * lock, or read the cache fields directly inside it. Bad or missing data is reported by throwing
 * QuranDataException; getAyah and search turn some of those failures into null or an empty result.
 */
package com.example.data.repository

import android.content.Context
import android.util.Xml
import com.example.data.model.Ayah
import com.example.data.model.Juz
import com.example.data.model.MushafPage
import com.example.data.model.MushafPageContent
import com.example.data.model.MushafPageSection
import com.example.data.model.QuranSearchResult
import com.example.data.model.SearchResultType
import com.example.data.model.Surah
import com.example.data.model.SurahType
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.xmlpull.v1.XmlPullParser

class QuranRepository(private val context: Context) {

    /**
     * One non-reentrant lock guards every cache below. Code running under withLock must never call
     * another getter that locks, because the coroutine would suspend forever waiting on itself.
     */
    private val mutex = Mutex()
    private val surahAyahsCache = mutableMapOf<Int, List<Ayah>>()
    private var cachedSurahs: List<Surah>? = null
    private var cachedJuzs: List<Juz>? = null
    private var cachedPages: List<MushafPage>? = null
    private var allAyahs: List<Ayah>? = null
    private var allAyahsIndexed: List<Pair<Ayah, String>>? = null
    private var cachedBismillah: String? = null

    suspend fun getSurahs(): List<Surah> = withContext(Dispatchers.IO) {
        mutex.withLock {
            // The cache is checked and filled under the lock, so callers arriving at the same time
            // cause a single parse.
            cachedSurahs ?: parseSurahsMetadata().also { cachedSurahs = it }
        }
    }

    /**
     * This is a linear scan of the cached list and returns null for a number that is not in the
     * metadata.
     */
    suspend fun getSurah(surahNumber: Int): Surah? = getSurahs().find { it.number == surahNumber }

    suspend fun getJuzs(): List<Juz> = withContext(Dispatchers.IO) {
        mutex.withLock {
            cachedJuzs ?: run {
                // This reads cachedSurahs directly instead of calling getSurahs, since getSurahs
                // would try to take the Mutex this block already holds.
                val surahs = cachedSurahs ?: parseSurahsMetadata().also { cachedSurahs = it }
                val surahsMap = surahs.associate { it.number to it.nameArabic }
                parseJuzsMetadata(surahsMap).also { cachedJuzs = it }
            }
        }
    }

    suspend fun getPages(): List<MushafPage> = withContext(Dispatchers.IO) {
        mutex.withLock {
            cachedPages ?: run {
                val surahs = cachedSurahs ?: parseSurahsMetadata().also { cachedSurahs = it }
                val surahsMap = surahs.associate { it.number to it.nameArabic }
                parsePagesMetadata(surahsMap).also { cachedPages = it }
            }
        }
    }

    /**
     * This relies on page starts rising along with page numbers. lastOrNull picks the last page
     * whose start is at or before the reference. For example, with pages starting at 2:1, 2:6 and
     * 2:17, the reference 2:10 matches the first two, so the 2:6 page is returned.
     */
    suspend fun getPageForAyah(surahNumber: Int, ayahNumber: Int): Int {
        val surah = getSurah(surahNumber)
        if (surah == null || ayahNumber !in 1..surah.ayahsCount) {
            throw QuranDataException("Unknown Ayah: $surahNumber:$ayahNumber")
        }
        val pages = getPages()
        return pages.lastOrNull { page ->
            page.startSurah < surahNumber ||
                (page.startSurah == surahNumber && page.startAyah <= ayahNumber)
        }?.number ?: throw QuranDataException("No Mushaf page contains $surahNumber:$ayahNumber")
    }

    /**
     * The page's ayahs are the slice of the global ayah list from this page's start up to the next
     * page's start. The slice is grouped by surah into sections, and groupBy keeps the order in
     * which surahs first appear. A section shows a header when its first ayah is 1, and also shows
     * a bismillah unless the surah is 1 or 9.
     */
    suspend fun getAyahsForPage(pageNumber: Int): MushafPageContent = withContext(Dispatchers.IO) {
        val pages = getPages()
        val page = pages.getOrNull(pageNumber - 1)
            ?: throw QuranDataException("Unknown Mushaf page: $pageNumber")
        val allAyahs = getAllAyahs()
        val startIndex = allAyahs.indexOfReference(page.startSurah, page.startAyah)
        // The page list index equals the page number minus 1, which parsePagesMetadata guarantees.
        // So index pageNumber is the next page. For page 604 it is absent and the slice runs to
        // the end of the list.
        val endIndex = pages.getOrNull(pageNumber)?.let {
            allAyahs.indexOfReference(it.startSurah, it.startAyah)
        } ?: allAyahs.size
        // startIndex is -1 when the start reference is not in the text. endIndex is at or below
        // startIndex when the next page's start is missing or is not after this page's start.
        if (startIndex < 0 || endIndex <= startIndex) {
            throw QuranDataException("Invalid Ayah range for Mushaf page $pageNumber")
        }
        val surahs = getSurahs().associateBy { it.number }
        val sections = allAyahs.subList(startIndex, endIndex).groupBy { it.surahNumber }.map { (surahNumber, ayahs) ->
            val surah = surahs[surahNumber]
                ?: throw QuranDataException("Missing metadata for Surah $surahNumber on page $pageNumber")
            val startsSurah = ayahs.firstOrNull()?.ayahNumber == 1
            MushafPageSection(
                surah = surah,
                ayahs = ayahs,
                showSurahHeader = startsSurah,
                showBismillah = startsSurah && surahNumber != 1 && surahNumber != 9
            )
        }
        if (sections.isEmpty() || allAyahs[startIndex].let {
                it.surahNumber != page.startSurah || it.ayahNumber != page.startAyah
            }
        ) {
            throw QuranDataException("Mushaf page $pageNumber does not match its metadata start")
        }
        MushafPageContent(page, sections)
    }

    private suspend fun getAllAyahs(): List<Ayah> = withContext(Dispatchers.IO) {
        // Fills cachedSurahs before locking, so parseAllAyahsRaw can reuse that list inside the
        // lock instead of parsing the metadata again.
        getSurahs()
        mutex.withLock {
            allAyahs ?: parseAllAyahsRaw().also { allAyahs = it }
        }
    }

    /** Every Ayah paired with its search-normalized Uthmani text, cached in memory. */
    suspend fun getAllAyahsIndexed(): List<Pair<Ayah, String>> = withContext(Dispatchers.IO) {
        // The ayahs are fetched before locking for the same reentrancy reason. The list of all
        // 6,236 ayahs is normalized once. A single ayah whose text is blank after normalization
        // makes the whole index throw, and nothing is cached.
        val ayahs = getAllAyahs()
        mutex.withLock {
            allAyahsIndexed ?: ayahs.map { ayah ->
                val normalized = normalizeArabic(ayah.textUthmani)
                if (normalized.isBlank()) {
                    throw QuranDataException("Invalid Quran Ayah at ${ayah.surahNumber}:${ayah.ayahNumber}")
                }
                ayah to normalized
            }.also { allAyahsIndexed = it }
        }
    }

    suspend fun getBismillah(): String = withContext(Dispatchers.IO) {
        mutex.withLock {
            cachedBismillah ?: parseBismillah().also { cachedBismillah = it }
        }
    }

    /**
     * The ayahs are filtered from the global list and validated against the metadata count before
     * caching. If validation throws inside also, the map entry is never written, so later calls
     * validate again.
     */
    suspend fun getAyahsForSurah(surahNumber: Int): List<Ayah> = withContext(Dispatchers.IO) {
        val surah = getSurah(surahNumber) ?: throw QuranDataException("Unknown Surah number: $surahNumber")
        val expected = surah.ayahsCount
        val all = getAllAyahs()
        mutex.withLock {
            surahAyahsCache[surahNumber] ?: all.filter { it.surahNumber == surahNumber }
                .also {
                    validateSurahAyahs(surahNumber, expected, it)
                    surahAyahsCache[surahNumber] = it
                }
        }
    }

    /**
     * Unknown surahs and failed validation become null. A valid surah without that ayah number
     * also yields null. Exceptions other than QuranDataException still propagate.
     */
    suspend fun getAyah(surahNumber: Int, ayahNumber: Int): Ayah? = try {
        getAyahsForSurah(surahNumber).find { it.ayahNumber == ayahNumber }
    } catch (e: QuranDataException) {
        null
    }

    /**
     * A reference query returns at most one result. A text query returns matching surahs first, in
     * metadata order, followed by matching ayahs in text order.
     */
    suspend fun search(query: String): List<QuranSearchResult> = withContext(Dispatchers.IO) {
        if (query.isBlank()) return@withContext emptyList()

        val parsed = parseSearchQuery(query)
        val surahs = getSurahs()
        val surahById = surahs.associateBy { it.number }
        val results = mutableListOf<QuranSearchResult>()

        if (parsed.surahNumber != null) {
            // A number outside the metadata, such as 200 (allowed by the three-digit pattern),
            // gives an empty list instead of throwing.
            val surah = surahById[parsed.surahNumber] ?: return@withContext emptyList()
            val ayahNumber = parsed.ayahNumber
            if (ayahNumber == null) {
                results.add(surahResult(surah))
            } else {
                getAyah(parsed.surahNumber, ayahNumber)?.let { results.add(ayahResult(surah, it)) }
            }
            return@withContext results
        }

        val queryText = parsed.normalizedText
        if (queryText.isEmpty()) return@withContext emptyList()

        surahs.forEach { surah ->
            val displayFields = listOf(surah.nameArabic, surah.nameTransliteration, surah.nameEnglish)
            // Names go through the same normalizeArabic as the query, which already lowercased its
            // Latin letters. So diacritics and alef variants are ignored, and English or
            // transliterated names match regardless of case.
            if (displayFields.any { normalizeArabic(it).contains(queryText) }) {
                results.add(surahResult(surah))
            }
        }

        getAllAyahsIndexed().forEach { (ayah, normalizedText) ->
            if (normalizedText.contains(queryText)) {
                val surah = surahById[ayah.surahNumber] ?: return@forEach
                results.add(ayahResult(surah, ayah))
            }
        }

        results
    }

    /**
     * A surah hit points at ayah 1 with empty text, so callers tell it apart by type.
     */
    private fun surahResult(surah: Surah) = QuranSearchResult(surah.number, surah.nameArabic, 1, "", type = SearchResultType.SURAH)
    private fun ayahResult(surah: Surah, ayah: Ayah) = QuranSearchResult(
        ayah.surahNumber,
        surah.nameArabic,
        ayah.ayahNumber,
        ayah.textUthmani,
        type = SearchResultType.AYAH
    )

    // --------------------------------------------------------------------
    // Parsing
    // --------------------------------------------------------------------

    private fun List<Ayah>.indexOfReference(surahNumber: Int, ayahNumber: Int): Int {
        // This is a linear scan that returns -1 when the reference is absent, which callers treat
        // as invalid.
        return indexOfFirst { it.surahNumber == surahNumber && it.ayahNumber == ayahNumber }
    }

    /**
     * Requires exactly the metadata count, numbering 1, 2, 3 and so on with no gaps, and no blank
     * text. The first violation throws.
     */
    private fun validateSurahAyahs(surahNumber: Int, expectedCount: Int, ayahs: List<Ayah>) {
        if (ayahs.size != expectedCount) {
            throw QuranDataException("Surah $surahNumber has ${ayahs.size} Ayahs in the asset but metadata expects $expectedCount")
        }
        ayahs.forEachIndexed { index, ayah ->
            if (ayah.ayahNumber != index + 1 || ayah.textUthmani.isBlank()) {
                throw QuranDataException("Surah $surahNumber has an invalid Ayah at position ${index + 1}")
            }
        }
    }

    /**
     * The caller owns the returned stream and must close it; every parser here wraps it in use. An
     * IOException from open becomes QuranDataException. Namespace processing is off, so tag names
     * compare as the plain strings "sura", "aya" and so on.
     */
    private fun openParser(assetPath: String): Pair<InputStream, XmlPullParser> {
        val stream = try {
            context.assets.open(assetPath)
        } catch (e: IOException) {
            throw QuranDataException("Missing Quran asset: $assetPath")
        }
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(stream, "UTF-8")
        return stream to parser
    }

    /**
     * This does no validation. Missing or non-numeric index, ayas and order become 0, rukus
     * becomes 1, and any type other than Medinan (case-insensitive) becomes MECCAN.
     * parseAllAyahsRaw later rejects lists that are not exactly surahs 1 to 114.
     */
    private fun parseSurahsMetadata(): List<Surah> {
        val surahs = mutableListOf<Surah>()
        val (stream, parser) = openParser("quran/quran-metadata.xml")

        stream.use {
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.name == "sura") {
                    val index = parser.getAttributeValue(null, "index")?.toIntOrNull() ?: 0
                    val ayas = parser.getAttributeValue(null, "ayas")?.toIntOrNull() ?: 0
                    val name = parser.getAttributeValue(null, "name") ?: ""
                    val tname = parser.getAttributeValue(null, "tname") ?: ""
                    val ename = parser.getAttributeValue(null, "ename") ?: ""
                    val typeStr = parser.getAttributeValue(null, "type") ?: "Meccan"
                    val order = parser.getAttributeValue(null, "order")?.toIntOrNull() ?: 0
                    val rukus = parser.getAttributeValue(null, "rukus")?.toIntOrNull() ?: 1

                    val type = if (typeStr.equals("Medinan", ignoreCase = true)) SurahType.MEDINAN else SurahType.MECCAN

                    surahs.add(Surah(index, name, tname, ename, ayas, type, order, rukus))
                }
                eventType = parser.next()
            }
        }
        return surahs
    }

    /**
     * Missing references default to 1:1, and an unknown surah gets an empty name.
     */
    private fun parseJuzsMetadata(surahNameMap: Map<Int, String>): List<Juz> {
        val juzs = mutableListOf<Juz>()
        val (stream, parser) = openParser("quran/quran-metadata.xml")

        stream.use {
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.name == "juz") {
                    val index = parser.getAttributeValue(null, "index")?.toIntOrNull() ?: 0
                    val surahNumber = parser.getAttributeValue(null, "sura")?.toIntOrNull() ?: 1
                    val ayahNumber = parser.getAttributeValue(null, "aya")?.toIntOrNull() ?: 1
                    val surahName = surahNameMap[surahNumber] ?: ""

                    juzs.add(Juz(index, surahNumber, ayahNumber, surahName))
                }
                eventType = parser.next()
            }
        }
        return juzs
    }

    /**
     * Unlike the other metadata parsers, this one rejects missing or non-numeric attributes. It
     * also rejects an index outside 1 to 604, a surah number that is not a metadata surah, and an
     * ayah number below 1.
     */
    private fun parsePagesMetadata(surahNameMap: Map<Int, String>): List<MushafPage> {
        val pages = mutableListOf<MushafPage>()
        val (stream, parser) = openParser("quran/quran-metadata.xml")

        stream.use {
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.name == "page") {
                    val index = parser.getAttributeValue(null, "index")?.toIntOrNull()
                        ?: throw QuranDataException("A Mushaf page is missing its index")
                    val surahNumber = parser.getAttributeValue(null, "sura")?.toIntOrNull()
                        ?: throw QuranDataException("Mushaf page $index has an invalid Surah number")
                    val ayahNumber = parser.getAttributeValue(null, "aya")?.toIntOrNull()
                        ?: throw QuranDataException("Mushaf page $index has an invalid Ayah number")
                    if (index !in 1..604 || surahNumber !in surahNameMap || ayahNumber < 1) {
                        throw QuranDataException("Mushaf page $index contains an invalid starting reference")
                    }
                    pages.add(
                        MushafPage(
                            number = index,
                            startSurah = surahNumber,
                            startAyah = ayahNumber,
                            surahName = surahNameMap[surahNumber] ?: ""
                        )
                    )
                }
                eventType = parser.next()
            }
        }
        // Size alone is not enough. A duplicated page 5 with page 6 missing keeps 604 entries but
        // fails the comparison with the ordered list 1 to 604.
        if (pages.size != 604 || pages.map { it.number } != (1..604).toList()) {
            throw QuranDataException("Mushaf metadata must contain exactly 604 ordered pages")
        }
        return pages
    }

    /**
     * Scanning stops after the first aya element that has a non-blank bismillah attribute. If no
     * such element exists, the text of ayah 1:1 is used instead. If both are absent or blank, this
     * throws.
     */
    private fun parseBismillah(): String {
        val (stream, parser) = openParser("quran/quran-uthmani.xml")
        var bismillah: String? = null
        var firstAyah: String? = null
        stream.use {
            var currentSuraIndex = 0
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT && bismillah == null) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.name == "sura") {
                        currentSuraIndex = parser.getAttributeValue(null, "index")?.toIntOrNull() ?: 0
                    } else if (parser.name == "aya") {
                        val ayaIndex = parser.getAttributeValue(null, "index")?.toIntOrNull() ?: 0
                        if (currentSuraIndex == 1 && ayaIndex == 1) {
                            firstAyah = parser.getAttributeValue(null, "text")
                        }
                        val bismillahAttr = parser.getAttributeValue(null, "bismillah")
                        if (!bismillahAttr.isNullOrBlank()) {
                            bismillah = bismillahAttr
                        }
                    }
                }
                eventType = parser.next()
            }
        }
        return bismillah ?: firstAyah?.takeIf { it.isNotBlank() }
            ?: throw QuranDataException("Bismillah not found in the Quran asset")
    }

    /**
     * The ayah list is collected only while inside the sura element whose index equals the target.
     * Scanning breaks at that sura's end tag, so the rest of the file is not read.
     */
    private fun parseAyahsForSurah(targetSurahNumber: Int): List<Ayah> {
        val ayahs = mutableListOf<Ayah>()
        val (stream, parser) = openParser("quran/quran-uthmani.xml")

        stream.use {
            var isInTargetSurah = false
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.name == "sura") {
                        val index = parser.getAttributeValue(null, "index")?.toIntOrNull() ?: 0
                        isInTargetSurah = index == targetSurahNumber
                    } else if (parser.name == "aya" && isInTargetSurah) {
                        val index = parser.getAttributeValue(null, "index")?.toIntOrNull() ?: 0
                        val text = parser.getAttributeValue(null, "text") ?: ""

                        ayahs.add(Ayah(targetSurahNumber, index, text))
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.name == "sura" && isInTargetSurah) {
                        break
                    }
                }
                eventType = parser.next()
            }
        }
        return ayahs
    }

    /**
     * Ayahs are collected in document order, each taking its surah number from the enclosing sura
     * tag (1 if that tag has no readable index). The whole set is then checked against the surah
     * metadata.
     */
    private fun parseAllAyahsRaw(): List<Ayah> {
        // Presized for the 6,236-ayah total that is enforced below.
        val ayahs = ArrayList<Ayah>(6236)
        val (stream, parser) = openParser("quran/quran-uthmani.xml")

        stream.use {
            var currentSurahNumber = 1
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.name == "sura") {
                        currentSurahNumber = parser.getAttributeValue(null, "index")?.toIntOrNull() ?: 1
                    } else if (parser.name == "aya") {
                        val index = parser.getAttributeValue(null, "index")?.toIntOrNull() ?: 0
                        val text = parser.getAttributeValue(null, "text") ?: ""
                        ayahs.add(Ayah(currentSurahNumber, index, text))
                    }
                }
                eventType = parser.next()
            }
        }
        // Uses the cached surahs when getAllAyahs has already filled them. Otherwise it parses the
        // metadata again without storing the result, because the caller holds the lock.
        val surahs = cachedSurahs ?: parseSurahsMetadata()
        if (surahs.size != 114 || surahs.map { it.number } != (1..114).toList()) {
            throw QuranDataException("Quran metadata must contain exactly 114 ordered Surahs")
        }
        // The total must be 6,236 and must also equal the sum of the metadata ayah counts.
        if (ayahs.size != 6236 || ayahs.size != surahs.sumOf { it.ayahsCount }) {
            throw QuranDataException("Quran asset must contain exactly 6,236 Ayahs")
        }
        // Indexed by Surah number; slot 0 is unused.
        val expectedNextAyah = IntArray(115) { 1 }
        val countsPerSurah = IntArray(115)
        // Each surah has its own counter, so every surah's ayahs must be numbered 1, 2, 3 and so
        // on in order. For example, after 2:1 and 2:2, the next surah-2 ayah must be 2:3. A surah
        // number outside 1 to 114 is rejected before the array is indexed.
        ayahs.forEach { ayah ->
            if (ayah.surahNumber !in 1..114 || ayah.ayahNumber != expectedNextAyah[ayah.surahNumber] ||
                ayah.textUthmani.isBlank()
            ) {
                throw QuranDataException("Invalid Quran Ayah at ${ayah.surahNumber}:${ayah.ayahNumber}")
            }
            countsPerSurah[ayah.surahNumber]++
            expectedNextAyah[ayah.surahNumber]++
        }
        // This catches surahs that end early, which the per-ayah sequence check cannot detect.
        surahs.forEach { surah ->
            if (countsPerSurah[surah.number] != surah.ayahsCount) {
                throw QuranDataException("Surah ${surah.number} has an incomplete Ayah sequence")
            }
        }
        return ayahs
    }

    companion object {
        /**
         * Matches one to three digits, a separator, then one to three digits. The separator can be
         * a colon, fullwidth colon, slash, dot, hyphen or whitespace, with optional spaces around
         * it. So "2:255", "2 / 255" and "2 255" all give surah 2 and ayah 255.
         */
        private val referenceRegex = Regex("^(\\d{1,3})\\s*[:：/.\\-\\s]\\s*(\\d{1,3})$")
        private val numberRegex = Regex("^\\d{1,3}$")
        private val DIACRITICS_REGEX = Regex("[\u064B-\u065F\u0670\u06D6-\u06ED]")
        private val ALEF_VARIANTS_REGEX = Regex("[\u0622\u0623\u0625\u0671]")
        private val WHITESPACE_REGEX = Regex("\\s+")

        /** Removes every combining mark in the Quranic range (tashkeel, Quranic
         *  annotation signs), folds alef/hamza variants and the common
         *  alef-maksura/ya and teh-marbuta/heh pairs, deletes tatweel and
         *  collapses whitespace. */
        fun normalizeArabic(text: String): String = text
            .replace(DIACRITICS_REGEX, "")
            .replace(ALEF_VARIANTS_REGEX, "\u0627")
            .replace('\u0629', '\u0647')
            .replace('\u0649', '\u064A')
            .replace("\u0640", "")
            .trim()
            .replace(WHITESPACE_REGEX, " ")
            .lowercase()

        /**
         * Arabic-Indic and Extended Arabic-Indic digits are shifted onto ASCII by their offset
         * from the block's zero. For example, U+0662 becomes 0x0662 - 0x0660 + 0x30, which is '2'.
         * All other characters pass through unchanged.
         */
        fun normalizeDigits(text: String): String {
            val sb = StringBuilder(text.length)
            for (ch in text) {
                val code = ch.code
                when (code) {
                    in 0x0660..0x0669 -> sb.append((code - 0x0660 + '0'.code).toChar())
                    in 0x06F0..0x06F9 -> sb.append((code - 0x06F0 + '0'.code).toChar())
                    else -> sb.append(ch)
                }
            }
            return sb.toString()
        }

        /**
         * The order of checks matters: a reference is tried first, then a bare surah number, then
         * free text. Digits are normalized first, so "٢:٢٥٥" parses as 2:255. A bare "255" becomes
         * surahNumber 255, which search then finds no surah for.
         */
        fun parseSearchQuery(raw: String): ParsedSearchQuery {
            val text = normalizeDigits(raw.trim())
            referenceRegex.matchEntire(text)?.let { match ->
                return ParsedSearchQuery(
                    normalizedText = "",
                    surahNumber = match.groupValues[1].toInt(),
                    ayahNumber = match.groupValues[2].toInt()
                )
            }
            if (numberRegex.matches(text)) {
                return ParsedSearchQuery(normalizedText = "", surahNumber = text.toInt())
            }
            // Only free-text queries get Arabic normalization; reference queries carry an empty
            // normalizedText.
            return ParsedSearchQuery(normalizedText = normalizeArabic(text))
        }
    }
}
