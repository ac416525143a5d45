package com.example.audio

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.session.MediaController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.audio.AudioRecitation
import com.example.data.audio.Mp3QuranAudioRepository
import com.example.data.local.database.IqraDatabase
import com.example.data.preferences.UserPreferencesRepository
import com.example.data.repository.QuranRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ServiceController

@RunWith(AndroidJUnit4::class)
class AudioPlaybackTest {
    @get:Rule
    val compose = createComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = startRecitationStandIn()
    private val db = Room.inMemoryDatabaseBuilder(context, IqraDatabase::class.java).build()
    private val manager = RecitationManager(Mp3QuranAudioRepository(context), QuranRepository(context), UserPreferencesRepository(context))
    private var service: ServiceController<IqraPlaybackService>? = null
    private var controller: MediaController? = null
    private var playingAyah: State<Pair<Int, Int>?>? = null

    private fun connect(): MediaController {
        service = preparePlaybackDevice(context)
        compose.setContent {
            controller = rememberIqraMediaController()
            playingAyah = rememberPlayingAyah(controller, manager)
            AudioMiniPlayer(controller, onOpenAudioLibrary = {})
        }
        idleUntil { controller != null }
        return controller!!
    }

    private suspend fun recitation(reciterId: Int) =
        manager.reciters().single { it.id == reciterId }.let { AudioRecitation(it, it.moshafs.single()) }

    @After
    fun close() {
        server.close()
        db.close()
        service?.destroy()
    }

    @Test
    fun surahFromTheStandInPlaysThroughTheServiceAndTheMiniPlayerPausesIt() = runBlocking {
        val player = connect()
        val recitation = recitation(7)
        compose.onNodeWithContentDescription("تشغيل").assertDoesNotExist()
        val items = listOf(1, 112).map { AudioMediaItems.build(AudioMediaIds.surah(recitation.downloadKey, it), recitation, it, "سورة $it", null) }
        player.setMediaItems(items)
        player.prepare()
        player.play()
        idleUntil { player.isPlaying }

        assertEquals(listOf("7:1:1", "7:1:112"), (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId })
        assertTrue(server.requests.any { it.startsWith("GET /audio/7/1/001.mp3") })
        compose.onNodeWithText("سورة 1").assertExists()
        compose.onNodeWithText("مشاري راشد العفاسي").assertExists()
        compose.onNodeWithContentDescription("إيقاف مؤقت").performClick()
        idleUntil { !player.isPlaying }
        assertEquals(false, player.playWhenReady)
    }

    @Test
    fun playFromAyahStartsAtItsTimingAndTheAyahIsHighlighted() = runBlocking {
        val player = connect()
        val audio = AyahAudioController(manager, db.audioDownloadDao())
        manager.select(recitation(7))
        assertEquals(AyahPlaybackResult.STARTED, audio.playFromAyah(player, 112, 3, "الإخلاص 3") { "سورة $it" })
        idleUntil { player.isPlaying }

        assertEquals("7:1:112:f3", player.currentMediaItem!!.mediaId)
        assertEquals(2000L, player.currentMediaItem!!.clippingConfiguration.startPositionMs)
        assertEquals(3, player.mediaItemCount)
        compose.waitUntil(5_000) { playingAyah?.value == (112 to 3) }

        manager.select(recitation(9))
        assertEquals(AyahPlaybackResult.NO_TIMING, audio.playFromAyah(player, 1, 2, "الفاتحة 2") { "سورة $it" })
    }
}
