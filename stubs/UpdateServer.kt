// Stand-in for the app's update server (no real one is named or reachable here). It serves, from a
// folder that a run fills, the update description at /update.json and the APK at /iqraa.apk:
// update.properties gives versionCode, versionName, releaseNotes and mandatory; iqraa.apk is any
// file; the description carries the APK's SHA-256 computed here. Point the app at it with the JVM
// system property iqraa.update.url (see UpdateChecker).
package com.example.stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Properties
import org.json.JSONObject

class UpdateServer(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val descriptionUrl: String get() = "http://127.0.0.1:${server.address.port}/update.json"

    init {
        server.createContext("/") { exchange ->
            val apk = File(folder, "iqraa.apk")
            val body = when (exchange.requestURI.path) {
                "/update.json" -> File(folder, "update.properties").takeIf { it.isFile }?.let { file ->
                    val props = Properties().apply { file.reader().use { load(it) } }
                    JSONObject()
                        .put("versionCode", props.getProperty("versionCode").toInt())
                        .put("versionName", props.getProperty("versionName"))
                        .put("releaseNotes", props.getProperty("releaseNotes", ""))
                        .put("mandatory", props.getProperty("mandatory", "false").toBoolean())
                        .put("apkUrl", "iqraa.apk")
                        .put("sha256", sha256(apk.readBytes()))
                        .toString().toByteArray()
                }
                "/iqraa.apk" -> apk.takeIf { it.isFile }?.readBytes()
                else -> null
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun sha256(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
