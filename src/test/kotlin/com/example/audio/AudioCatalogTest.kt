package com.example.audio

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.audio.Mp3QuranAudioRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AudioCatalogTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun catalogComesFromTheStandInAndFromItsCachedCopyWhenTheStandInIsDown() = runBlocking {
        val server = startRecitationStandIn()
        val reciters = Mp3QuranAudioRepository(context).getReciters()
        val afasy = reciters.single { it.id == 7 }
        assertEquals("مشاري راشد العفاسي", afasy.name)
        assertEquals(setOf(1, 112, 113, 114), afasy.moshafs.single().availableSurahNumbers)
        assertEquals("${server.baseUrl}/audio/7/1/001.mp3", afasy.moshafs.single().audioUrl(1))
        val timings = Mp3QuranAudioRepository(context).getAyahTimings(112, afasy.moshafs.single(), 4, afasy.name)
        assertEquals(listOf(0L, 1000L, 2000L, 3000L), timings.map { it.startTimeMs })
        val portrait = ReciterImageRepository.load(context, afasy.name)!!
        assertEquals("Stand-in artist" to "CC BY-SA 4.0", portrait.artist to portrait.license)

        server.close()
        assertEquals(reciters, Mp3QuranAudioRepository(context).getReciters())
    }
}
