/*
 * Builds Media3 playback items for a surah. A downloaded file is used when it passes the MP3
 * header check; otherwise the item streams from the moshaf's URL. Start and end clipping can be
 * added as options.
 */
package com.example.audio

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import com.example.data.audio.AudioRecitation
import java.io.File

object AudioMediaItems {
    fun sourceUri(
        recitation: AudioRecitation,
        surahNumber: Int,
        localPath: String?,
    ): Uri {
        // A null path, a missing file or a file that fails AudioFileValidator falls through to the
        // remote URL, so a file with a bad header is not played.
        val validLocal = localPath
            ?.let(::File)
            ?.takeIf(AudioFileValidator::isValidMp3)
        return validLocal?.let(Uri::fromFile)
            ?: Uri.parse(recitation.moshaf.audioUrl(surahNumber))
    }

    fun build(
        mediaId: String,
        recitation: AudioRecitation,
        surahNumber: Int,
        title: String,
        localPath: String?,
        clipStartMs: Long? = null,
        clipEndMs: Long? = null,
    ): MediaItem {
        return MediaItem.Builder()
            .setMediaId(mediaId)
            .setUri(sourceUri(recitation, surahNumber, localPath))
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(title)
                    .setArtist(recitation.reciter.name)
                    .setAlbumTitle(recitation.moshaf.name)
                    .build(),
            )
            .apply {
                // The clipping config is set only when at least one bound is given; a bound left
                // null keeps the builder's default.
                if (clipStartMs != null || clipEndMs != null) {
                    setClippingConfiguration(
                        MediaItem.ClippingConfiguration.Builder()
                            .apply {
                                clipStartMs?.let(::setStartPositionMs)
                                clipEndMs?.let(::setEndPositionMs)
                            }
                            .build(),
                    )
                }
            }
            .build()
    }
}
