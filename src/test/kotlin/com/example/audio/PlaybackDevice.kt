package com.example.audio

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaFormat
import android.os.Looper
import androidx.media3.session.MediaSessionService
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * Robolectric plays the device for playback: an audio/mpeg decoder (a shadow codec) and the app's
 * session service, created here and handed to bindService.
 */
fun preparePlaybackDevice(context: Context): ServiceController<IqraPlaybackService> {
    val decoder = "robolectric.audio.mpeg.decoder"
    ShadowMediaCodecList.addCodec(
        MediaCodecInfoBuilder.newBuilder().setName(decoder).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mpeg") })
                .build(),
        ).build(),
    )
    // Each MPEG audio frame comes out as as many samples of silent 16-bit PCM as it holds.
    ShadowMediaCodec.addDecoder(decoder, ShadowMediaCodec.CodecConfig(64 * 1024, 8 * 1024) { input, output ->
        if (input.remaining() >= 4) {
            val header = input.getInt(input.position())
            val samples = if ((header ushr 19) and 3 == 3) 1152 else 576
            output.put(ByteArray(samples * 2 * (if ((header ushr 6) and 3 == 3) 1 else 2)))
            input.position(input.limit())
        }
    })
    val component = ComponentName(context, IqraPlaybackService::class.java)
    val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component)
    val service = Robolectric.buildService(IqraPlaybackService::class.java, intent).create()
    shadowOf(context.applicationContext as Application).setComponentNameAndServiceForBindService(component, service.get().onBind(intent))
    return service
}

/**
 * Runs the main looper until [condition] holds, moving the device clock (which the player's own
 * thread reads) along with real time; the stand-in answers on its own threads.
 */
fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}
