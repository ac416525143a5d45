/*
 * Decides from the first three bytes alone whether a file looks like an MP3; missing, short,
 * unreadable or mismatching files yield false.
 */
package com.example.audio

import java.io.File
import java.io.FileInputStream

object AudioFileValidator {
    fun isValidMp3(file: File): Boolean {
        if (!file.isFile || file.length() < 3) return false
        return runCatching {
            file.inputStream().use { input ->
                val header = ByteArray(3)
                if (input.read(header) != header.size) return@use false
                // Accept either an "ID3" tag header or an MPEG frame sync at the start
                val id3 = header[0].toInt() == 0x49 && header[1].toInt() == 0x44 && header[2].toInt() == 0x33
                // Frame sync means the first byte is 0xFF and the top three bits of the second
                // byte are set.
                val frameSync = header[0].toInt() and 0xFF == 0xFF && (header[1].toInt() and 0xE0) == 0xE0
                id3 || frameSync
            }
        }.getOrDefault(false)
    }
}
