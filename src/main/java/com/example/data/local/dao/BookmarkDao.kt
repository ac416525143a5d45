/*
 * Gives Room access to bookmarks keyed by surahNumber and ayahNumber. The observed queries (list,
 * existence check, single bookmark) re-emit on any change to the table, while findBookmark and the
 * writes run once as suspend calls.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.local.entity.BookmarkEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BookmarkDao {
    /**
     * The newest bookmark comes first.
     */
    @Query("SELECT * FROM bookmarks ORDER BY createdAt DESC")
    fun getAllBookmarks(): Flow<List<BookmarkEntity>>

    /**
     * EXISTS gives true or false directly, so a caller need not load the row to check it.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM bookmarks WHERE surahNumber = :surah AND ayahNumber = :ayah)")
    fun isBookmarked(surah: Int, ayah: Int): Flow<Boolean>

    /**
     * Uses the same filter as findBookmark but is observed; it emits null when the ayah has no
     * bookmark.
     */
    @Query("SELECT * FROM bookmarks WHERE surahNumber = :surah AND ayahNumber = :ayah")
    fun getBookmark(surah: Int, ayah: Int): Flow<BookmarkEntity?>

    @Query("SELECT * FROM bookmarks WHERE surahNumber = :surah AND ayahNumber = :ayah LIMIT 1")
    suspend fun findBookmark(surah: Int, ayah: Int): BookmarkEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBookmark(bookmark: BookmarkEntity): Long

    /**
     * Both this and deleteBookmark match the stored row by primary key, and an unknown key changes
     * nothing.
     */
    @Update
    suspend fun updateBookmark(bookmark: BookmarkEntity)

    @Delete
    suspend fun deleteBookmark(bookmark: BookmarkEntity)

    /**
     * Deletes by position, so no entity has to be loaded first.
     */
    @Query("DELETE FROM bookmarks WHERE surahNumber = :surah AND ayahNumber = :ayah")
    suspend fun deleteBookmarkByAyah(surah: Int, ayah: Int)
}
