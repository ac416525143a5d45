/*
 * Gives Room access to ayah_notes, with each note looked up by its surahNumber and ayahNumber
 * pair. getNoteForAyah emits again on every table change, while findNote reads once.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.local.entity.AyahNoteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AyahNoteDao {
    /**
     * The most recently updated note comes first.
     */
    @Query("SELECT * FROM ayah_notes ORDER BY updatedAt DESC")
    fun getAllNotes(): Flow<List<AyahNoteEntity>>

    /**
     * LIMIT 1 returns a single note even if several rows share the pair, and null when none does.
     */
    @Query("SELECT * FROM ayah_notes WHERE surahNumber = :surah AND ayahNumber = :ayah LIMIT 1")
    fun getNoteForAyah(surah: Int, ayah: Int): Flow<AyahNoteEntity?>

    @Query("SELECT * FROM ayah_notes WHERE surahNumber = :surah AND ayahNumber = :ayah LIMIT 1")
    suspend fun findNote(surah: Int, ayah: Int): AyahNoteEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNote(note: AyahNoteEntity): Long

    @Update
    suspend fun updateNote(note: AyahNoteEntity)

    @Delete
    suspend fun deleteNote(note: AyahNoteEntity)

    /**
     * Removes every note for the pair without needing the entity.
     */
    @Query("DELETE FROM ayah_notes WHERE surahNumber = :surah AND ayahNumber = :ayah")
    suspend fun deleteNoteByAyah(surah: Int, ayah: Int)
}
