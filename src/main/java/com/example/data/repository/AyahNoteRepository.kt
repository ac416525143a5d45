/*
 * Exposes notes attached to a surah and ayah pair, both all notes and one ayah's note, as Flows,
 * and saves or deletes them through AyahNoteDao. saveNote checks for an existing note on that pair
 * before writing. It inserts a new note when none is found and otherwise rewrites the found note's
 * text, so callers need no separate create and edit paths.
 */
package com.example.data.repository

import com.example.data.local.dao.AyahNoteDao
import com.example.data.local.entity.AyahNoteEntity
import kotlinx.coroutines.flow.Flow

class AyahNoteRepository(private val ayahNoteDao: AyahNoteDao) {

    val allNotes: Flow<List<AyahNoteEntity>> = ayahNoteDao.getAllNotes()

    fun getNoteForAyah(surah: Int, ayah: Int): Flow<AyahNoteEntity?> {
        return ayahNoteDao.getNoteForAyah(surah, ayah)
    }

    suspend fun saveNote(surah: Int, ayah: Int, noteText: String): Long {
        // The time is read once so that a new note gets identical createdAt and updatedAt values.
        val now = System.currentTimeMillis()
        val existing = ayahNoteDao.findNote(surah, ayah)
        return if (existing == null) {
            val newNote = AyahNoteEntity(
                surahNumber = surah,
                ayahNumber = ayah,
                noteText = noteText,
                createdAt = now,
                updatedAt = now
            )
            ayahNoteDao.insertNote(newNote)
        } else {
            // copy keeps id and createdAt, so an edit changes only the text and the update time.
            ayahNoteDao.updateNote(existing.copy(noteText = noteText, updatedAt = now))
            // The existing id is returned, so both branches hand back the note's row id.
            existing.id
        }
    }

    suspend fun deleteNote(note: AyahNoteEntity) {
        ayahNoteDao.deleteNote(note)
    }

    suspend fun deleteNoteByAyah(surah: Int, ayah: Int) {
        ayahNoteDao.deleteNoteByAyah(surah, ayah)
    }
}
