// Stand-in for the recitation hosts (mp3quran.net's API and audio servers, and the image search of
// commons.wikimedia.org), none of which can be reached here. An HTTPS server on 127.0.0.1 with an
// ephemeral port answers, from a folder that a run fills (stubs/fill-recitations.sh):
//   reciters/<reciterId>/name                     the reciter's name
//   reciters/<reciterId>/<moshafId>/name          the moshaf's name (its rewaya)
//   reciters/<reciterId>/<moshafId>/NNN.mp3       one file per surah it has
//   reciters/<reciterId>/<moshafId>/NNN.timings   optional, one "start_ms end_ms" line per ayah;
//                                                 a moshaf with timings is a timing read (id = moshafId)
//   images/<name>.png|.jpg + <name>.properties (title, artist, license)   portraits, found by title
// the requests /api/v3/reciters, /api/v3/ayat_timing/reads, /api/v3/ayat_timing?surah=N&read=ID,
// /audio/<reciterId>/<moshafId>/NNN.mp3 (with byte ranges), /w/api.php (search with imageinfo, fields
// as iiprop asks) and /images/<file>. Its certificate is made by scripts/prepare-android.sh; the app
// reaches it through the JVM system property iqraa.audio.url (see Mp3QuranAudioRepository.origin).
package com.example.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.RandomAccessFile
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyStore
import java.util.Properties
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONArray
import org.json.JSONObject

class RecitationServer(
    private val folder: File,
    keyStore: File = File(System.getProperty(KEYSTORE_PROPERTY, "target/stub-tls/stub.p12")),
    password: String = System.getProperty(PASSWORD_PROPERTY, "iqraa-stub"),
) : AutoCloseable {
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }

    /** Every request this server answered, as "METHOD path?query" plus " Range: ..." when sent. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val baseUrl: String get() = "https://127.0.0.1:${server.address.port}"

    init {
        val keys = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password.toCharArray()) } }
        val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(keys, password.toCharArray()) }.keyManagers
        // TLS from the first provider: under Robolectric that is Conscrypt, where the JDK's own TLS
        // fails (Conscrypt then parses its elliptic-curve groups).
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
        server.executor = executor
        server.createContext("/") { exchange ->
            runCatching { answer(exchange) }.onFailure { exchange.sendResponseHeaders(500, -1) }
            exchange.close()
        }
        server.start()
    }

    override fun close() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        requests += "${exchange.requestMethod} ${exchange.requestURI}" +
            (exchange.requestHeaders.getFirst("Range")?.let { " Range: $it" } ?: "")
        when {
            path == "/api/v3/reciters" -> json(exchange, JSONObject().put("reciters", JSONArray(reciters())))
            path == "/api/v3/ayat_timing/reads" -> json(exchange, JSONArray(reads()))
            path == "/api/v3/ayat_timing" -> timings(query["read"], query["surah"])?.let { json(exchange, it) }
                ?: exchange.sendResponseHeaders(404, -1)
            path == "/w/api.php" -> json(exchange, imageSearch(query))
            path.startsWith("/audio/") || path.startsWith("/images/") -> file(exchange, path)
            else -> exchange.sendResponseHeaders(404, -1)
        }
    }

    private fun moshafDirs(reciter: File) = reciter.listFiles { f -> f.isDirectory && f.name.toIntOrNull() != null }.orEmpty().sortedBy { it.name.toInt() }

    private fun reciterDirs() = File(folder, "reciters").listFiles { f -> f.isDirectory && f.name.toIntOrNull() != null }.orEmpty().sortedBy { it.name.toInt() }

    private fun serverUrl(moshaf: File) = "$baseUrl/audio/${moshaf.parentFile.name}/${moshaf.name}/"

    private fun surahs(moshaf: File, suffix: String) =
        moshaf.list().orEmpty().filter { it.endsWith(suffix) }.mapNotNull { it.removeSuffix(suffix).toIntOrNull() }.sorted()

    private fun reciters() = reciterDirs().map { reciter ->
        JSONObject().put("id", reciter.name.toInt()).put("name", File(reciter, "name").readText().trim())
            .put("moshaf", JSONArray(moshafDirs(reciter).map { moshaf ->
                val list = surahs(moshaf, ".mp3")
                JSONObject().put("id", moshaf.name.toInt()).put("name", File(moshaf, "name").readText().trim())
                    .put("server", serverUrl(moshaf)).put("surah_total", list.size).put("surah_list", list.joinToString(","))
            }))
    }

    private fun reads() = reciterDirs().flatMap { reciter ->
        moshafDirs(reciter).filter { surahs(it, ".timings").isNotEmpty() }.map { moshaf ->
            JSONObject().put("id", moshaf.name.toInt()).put("folder_url", serverUrl(moshaf))
                .put("name", File(reciter, "name").readText().trim()).put("rewaya", File(moshaf, "name").readText().trim())
        }
    }

    private fun timings(read: String?, surah: String?): JSONArray? {
        val moshaf = reciterDirs().flatMap(::moshafDirs).firstOrNull { it.name == read } ?: return null
        val file = File(moshaf, "%03d.timings".format(surah?.toIntOrNull() ?: return null)).takeIf { it.isFile } ?: return null
        return JSONArray(file.readLines().filter { it.isNotBlank() }.mapIndexed { index, line ->
            val (start, end) = line.trim().split(Regex("\\s+")).map { it.toLong() }
            JSONObject().put("ayah", index + 1).put("start_time", start).put("end_time", end)
        })
    }

    private fun imageSearch(query: Map<String, String>): JSONObject {
        val words = query["gsrsearch"].orEmpty().replace("\"", "").trim()
        val props = query["iiprop"].orEmpty().split('|').toSet()
        // This stub matches only files whose properties title contains the search words (quotes
        // removed), in file-name order, whereas the real Commons search also matches page text and
        // orders results by relevance.
        val images = File(folder, "images").listFiles { f -> f.extension in setOf("png", "jpg", "jpeg") }.orEmpty()
            .sortedBy { it.name }.map { it to imageProperties(it) }
            .filter { (_, meta) -> words.isNotEmpty() && meta.getProperty("title", "").contains(words, ignoreCase = true) }
            .take(query["gsrlimit"]?.toIntOrNull() ?: 10)
        val pages = JSONObject()
        images.forEachIndexed { index, (image, meta) ->
            val url = "$baseUrl/images/${URLEncoder.encode(image.name, "UTF-8").replace("+", "%20")}"
            val info = JSONObject()
            if ("url" in props) info.put("url", url).put("descriptionurl", "$url#description")
            if ("size" in props) ImageIO.read(image).let { info.put("size", image.length()).put("width", it.width).put("height", it.height) }
            if ("mime" in props) info.put("mime", URLConnection.guessContentTypeFromName(image.name))
            if ("extmetadata" in props) {
                info.put("extmetadata", JSONObject().apply {
                    meta.getProperty("artist")?.let { put("Artist", JSONObject().put("value", it)) }
                    meta.getProperty("license")?.let { put("LicenseShortName", JSONObject().put("value", it)) }
                })
            }
            pages.put("${index + 1}", JSONObject().put("pageid", index + 1).put("ns", 6).put("title", "File:${image.name}").put("imageinfo", JSONArray().put(info)))
        }
        return if (images.isEmpty()) JSONObject().put("batchcomplete", "") else JSONObject().put("query", JSONObject().put("pages", pages))
    }

    private fun imageProperties(image: File) = Properties().apply {
        File(image.parentFile, "${image.nameWithoutExtension}.properties").takeIf { it.isFile }?.reader()?.use { load(it) }
    }

    private fun json(exchange: HttpExchange, body: Any) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Serves a file under the folder, honouring a single "bytes=a-b" / "bytes=a-" range with 206. */
    private fun file(exchange: HttpExchange, path: String) {
        val relative = URLDecoder.decode(path.removePrefix("/audio/").removePrefix("/"), "UTF-8")
        val file = if (path.startsWith("/audio/")) File(folder, "reciters/$relative") else File(folder, relative)
        if (!file.isFile || !file.canonicalPath.startsWith(folder.canonicalPath)) return exchange.sendResponseHeaders(404, -1)
        val total = file.length()
        val range = Regex("""bytes=(\d+)-(\d*)""").matchEntire(exchange.requestHeaders.getFirst("Range").orEmpty())
        val start = range?.groupValues?.get(1)?.toLong() ?: 0L
        val end = range?.groupValues?.get(2)?.toLongOrNull()?.coerceAtMost(total - 1) ?: (total - 1)
        exchange.responseHeaders.add("Content-Type", URLConnection.guessContentTypeFromName(file.name) ?: "audio/mpeg")
        exchange.responseHeaders.add("Accept-Ranges", "bytes")
        if (range != null && (start >= total || end < start)) {
            exchange.responseHeaders.add("Content-Range", "bytes */$total")
            return exchange.sendResponseHeaders(416, -1)
        }
        if (range != null) exchange.responseHeaders.add("Content-Range", "bytes $start-$end/$total")
        val length = end - start + 1
        exchange.sendResponseHeaders(if (range != null) 206 else 200, if (exchange.requestMethod == "HEAD") -1 else length)
        if (exchange.requestMethod == "HEAD") return
        RandomAccessFile(file, "r").use { input ->
            input.seek(start)
            val buffer = ByteArray(16 * 1024)
            var left = length
            while (left > 0) {
                val read = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (read < 0) break
                exchange.responseBody.write(buffer, 0, read)
                left -= read
            }
        }
    }

    companion object {
        const val KEYSTORE_PROPERTY = "iqraa.stub.keystore"
        const val PASSWORD_PROPERTY = "iqraa.stub.password"
    }
}

/** Starts the stand-in on its own: `main <data folder>`; prints the base URL and serves until stopped. */
fun main(args: Array<String>) {
    val server = RecitationServer(File(args.firstOrNull() ?: "target/stub-data"))
    println("Recitation stand-in at ${server.baseUrl} (run the app with -Diqraa.audio.url=${server.baseUrl})")
    Thread.currentThread().join()
}
