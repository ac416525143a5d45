package com.example.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.SearchResultType
import com.example.data.repository.QuranDataException
import com.example.data.repository.QuranRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class QuranRepositoryTest {
    private val repository = QuranRepository(ApplicationProvider.getApplicationContext())

    @Test
    fun generatedAssetsGiveTheWholeMushaf() = runBlocking {
        assertEquals(114, repository.getSurahs().size)
        assertEquals(30, repository.getJuzs().size)
        assertEquals(604, repository.getPages().size)
        assertEquals(286, repository.getAyahsForSurah(2).size)
        assertNull(repository.getSurah(115))
        assertEquals(42, repository.getPageForAyah(2, 255))
        try {
            repository.getPageForAyah(1, 8)
            throw AssertionError("1:8 does not exist")
        } catch (_: QuranDataException) {
        }
    }

    @Test
    fun pageSectionsCarryHeaderAndBismillah() = runBlocking {
        val opening = repository.getAyahsForPage(1).sections.single()
        assertTrue(opening.showSurahHeader)
        assertTrue(!opening.showBismillah)
        val baqarah = repository.getAyahsForPage(2).sections.single()
        assertEquals(2, baqarah.surah.number)
        assertTrue(baqarah.showSurahHeader && baqarah.showBismillah)
        val lastPage = repository.getAyahsForPage(604).sections
        assertEquals(listOf(112, 113, 114), lastPage.map { it.surah.number })
        assertTrue(repository.getBismillah().isNotBlank())
    }

    @Test
    fun searchByReferenceAndNormalisedText() = runBlocking {
        val byReference = repository.search("2:255").single()
        assertEquals(2 to 255, byReference.surahNumber to byReference.ayahNumber)
        assertEquals(byReference, repository.search("٢:٢٥٥").single())
        assertEquals(SearchResultType.SURAH, repository.search("2").single().type)
        assertTrue(repository.search("115:1").isEmpty())
        assertTrue(repository.search("   ").isEmpty())
        val byText = repository.search("الحمد لله رب")
        assertTrue(byText.any { it.surahNumber == 1 && it.ayahNumber == 2 })
    }
}
