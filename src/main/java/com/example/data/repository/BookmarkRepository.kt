/*
 * Exposes bookmarks on a surah and ayah pair, both the full list and a per-ayah bookmarked flag,
 * as Flows, and adds, relabels and removes them through BookmarkDao. addBookmark first looks for a
 * bookmark on the same pair. When one exists it returns that bookmark's id and only touches its
 * label.
 */
package com.example.data.repository

import com.example.data.local.dao.BookmarkDao
import com.example.data.local.entity.BookmarkEntity
import kotlinx.coroutines.flow.Flow

class BookmarkRepository(private val bookmarkDao: BookmarkDao) {

    val allBookmarks: Flow<List<BookmarkEntity>> = bookmarkDao.getAllBookmarks()

    fun isBookmarked(surah: Int, ayah: Int): Flow<Boolean> {
        return bookmarkDao.isBookmarked(surah, ayah)
    }

    suspend fun addBookmark(surah: Int, ayah: Int, label: String = ""): Long {
        val existing = bookmarkDao.findBookmark(surah, ayah)
        return if (existing == null) {
            val newBookmark = BookmarkEntity(surahNumber = surah, ayahNumber = ayah, label = label)
            bookmarkDao.insertBookmark(newBookmark)
        } else {
            // A blank label never replaces a stored label, and an unchanged label skips the write.
            // For example, addBookmark(2, 255) on a bookmark labelled "x" keeps "x" and returns
            // its id.
            if (label.isNotBlank() && label != existing.label) {
                bookmarkDao.updateBookmark(existing.copy(label = label))
            }
            existing.id
        }
    }

    /**
     * Unlike addBookmark, this writes newLabel even when it is blank.
     */
    suspend fun updateLabel(bookmark: BookmarkEntity, newLabel: String) {
        bookmarkDao.updateBookmark(bookmark.copy(label = newLabel))
    }

    suspend fun removeBookmark(surah: Int, ayah: Int) {
        bookmarkDao.deleteBookmarkByAyah(surah, ayah)
    }

    suspend fun deleteBookmark(bookmark: BookmarkEntity) {
        bookmarkDao.deleteBookmark(bookmark)
    }
}
