/*
 * Looks up a portrait for a reciter name and returns the bitmap with its artist, license and
 * source page. It first checks a disk cache under the app cache directory; a hit needs both the
 * image file and its JSON sidecar. On a miss it searches the Wikimedia Commons API, takes the
 * first result that passes the filter, then downloads, decodes and caches it before returning.
 * Everything runs on the IO dispatcher, and non-success responses or undecodable data yield null.
 */
package com.example.audio

import android.content.Context
import android.graphics.BitmapFactory
import android.text.Html
import com.example.data.audio.Mp3QuranAudioRepository
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object ReciterImageRepository {
    /**
     * One client is shared by the search and the image download; the 30-second call timeout caps
     * each whole request, including connect and read.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Names that are empty or only whitespace return null without touching the cache or the
     * network. Trimming before hashing lets "Name " and "Name" share one cache entry.
     */
    suspend fun load(context: Context, reciterName: String): ReciterPortrait? = withContext(Dispatchers.IO) {
        val name = reciterName.trim()
        if (name.isBlank()) return@withContext null
        // Cache files are keyed by the first 12 bytes of the SHA-256 of the lowercased name.
        val cacheKey = MessageDigest.getInstance("SHA-256").digest(name.lowercase().toByteArray())
            .take(12).joinToString("") { "%02x".format(it.toInt() and 0xff) }
        val image = File(context.cacheDir, "reciter-portraits/$cacheKey.jpg")
        val info = File(context.cacheDir, "reciter-portraits/$cacheKey.json")
        if (image.isFile && info.isFile) {
            // If the bitmap fails to decode or the sidecar JSON is unreadable, this chain yields
            // null. The code then falls through to a fresh fetch, which overwrites both files.
            BitmapFactory.decodeFile(image.absolutePath)?.let { bitmap ->
                val meta = runCatching { JSONObject(info.readText()) }.getOrNull() ?: return@let null
                ReciterPortrait(bitmap, meta.optString("artist"), meta.optString("license"), meta.optString("sourceUrl"))
            }?.let { return@withContext it }
        }

        // The name is quoted for an exact-phrase search, and at most 8 results are requested with
        // metadata and 720px-wide thumbnails.
        val searchUrl = "${Mp3QuranAudioRepository.origin("https://commons.wikimedia.org")}/w/api.php".toHttpUrl().newBuilder()
            .addQueryParameter("action", "query")
            .addQueryParameter("generator", "search")
            .addQueryParameter("gsrsearch", "\"$name\"")
            .addQueryParameter("gsrnamespace", "6")
            .addQueryParameter("gsrlimit", "8")
            .addQueryParameter("prop", "imageinfo")
            .addQueryParameter("iiprop", "url|size|mime|extmetadata")
            .addQueryParameter("iiurlwidth", "720")
            .addQueryParameter("format", "json")
            .addQueryParameter("origin", "*")
            .build()
        val request = Request.Builder().url(searchUrl)
            .header("User-Agent", "IqraAndroid/1.0 (https://app-author.example)")
            .header("Accept", "application/json")
            .build()
        val responseText = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            response.body?.string() ?: return@withContext null
        }
        val pages = JSONObject(responseText).optJSONObject("query")?.optJSONObject("pages") ?: return@withContext null
        // Pages arrive as JSON object keys, so their order is the key iteration order. The first
        // page that passes the filter wins, and the lazy sequence stops evaluating there.
        val candidate = pages.keys().asSequence().mapNotNull { pages.optJSONObject(it) }.mapNotNull { page ->
            val info = page.optJSONArray("imageinfo")?.optJSONObject(0) ?: return@mapNotNull null
            // The thumbnail URL is preferred, with the full file URL as the fallback when no
            // thumbnail is given.
            val url = info.optString("thumburl").ifBlank { info.optString("url") }
            val width = info.optInt("width")
            val height = info.optInt("height")
            val mime = info.optString("mime")
            // Only HTTPS images of at least 240px with an aspect ratio no wider than 2:1 are accepted.
            if (url.isBlank() || !url.startsWith("https://") || !mime.startsWith("image/") || width < 240 || height < 240 || height > width * 2 || width > height * 2) return@mapNotNull null
            // A missing extmetadata object becomes an empty one, so artist and license end up as
            // empty strings.
            val meta = info.optJSONObject("extmetadata") ?: JSONObject()
            Candidate(url, cleanMetadata(meta.optJSONObject("Artist")?.optString("value").orEmpty()), cleanMetadata(meta.optJSONObject("LicenseShortName")?.optString("value").orEmpty()), info.optString("descriptionurl"))
        }.firstOrNull() ?: return@withContext null

        val imageRequest = Request.Builder().url(candidate.url).header("User-Agent", "IqraAndroid/1.0 (https://app-author.example)").build()
        val imageBytes = client.newCall(imageRequest).execute().use { if (!it.isSuccessful) return@withContext null; it.body?.bytes() ?: return@withContext null }
        // If the bytes don't decode as a bitmap, the call returns null and nothing is cached.
        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) ?: return@withContext null
        // Write failures are swallowed and the portrait is still returned. The image is written
        // before the sidecar, so a failed sidecar write leaves the cache check missing and the
        // next call fetches again.
        runCatching { image.parentFile?.mkdirs(); image.writeBytes(imageBytes); info.writeText(JSONObject().put("artist", candidate.artist).put("license", candidate.license).put("sourceUrl", candidate.sourceUrl).toString()) }
        ReciterPortrait(bitmap, candidate.artist, candidate.license, candidate.sourceUrl)
    }

    private data class Candidate(val url: String, val artist: String, val license: String, val sourceUrl: String)
    /**
     * Renders HTML markup and entities to text, collapses whitespace runs to single spaces, trims,
     * and keeps at most 120 characters. For example, "<b>Photo</b>\n  by" becomes "Photo by".
     */
    private fun cleanMetadata(value: String) = Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString().replace("\\s+".toRegex(), " ").trim().take(120)
}
