/*
 * Runs the ayah_notes queries with hand-bound SQLite statements on one RoomDatabase. Insert,
 * update and delete reuse adapters built once in init, inside read-write transactional
 * performSuspending calls. The two Flow reads re-run through createFlow whenever ayah_notes
 * changes, and findNote is their one-shot, read-only counterpart. Each row is mapped by the
 * converter at the end, and each statement is closed in a finally block.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.AyahNoteEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements AyahNoteDao directly against RoomDatabase, binding and reading each column by hand.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AyahNoteDao_Impl(
  __db: RoomDatabase,
) : AyahNoteDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAyahNoteEntity: EntityInsertAdapter<AyahNoteEntity>

  private val __deleteAdapterOfAyahNoteEntity: EntityDeleteOrUpdateAdapter<AyahNoteEntity>

  private val __updateAdapterOfAyahNoteEntity: EntityDeleteOrUpdateAdapter<AyahNoteEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAyahNoteEntity = object : EntityInsertAdapter<AyahNoteEntity>() {
      // An id of 0 turns into NULL through nullif, so SQLite assigns a new id. A nonzero id writes
      // that id, and OR REPLACE replaces any row that already holds it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ayah_notes` (`id`,`surahNumber`,`ayahNumber`,`noteText`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AyahNoteEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.surahNumber.toLong())
        statement.bindLong(3, entity.ayahNumber.toLong())
        statement.bindText(4, entity.noteText)
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
      }
    }
    this.__deleteAdapterOfAyahNoteEntity = object : EntityDeleteOrUpdateAdapter<AyahNoteEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `ayah_notes` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AyahNoteEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfAyahNoteEntity = object : EntityDeleteOrUpdateAdapter<AyahNoteEntity>() {
      // Sets every column, id included, from the entity and finds the row by that same id, which
      // is bound at positions 1 and 7. A note whose id has no row changes nothing. OR ABORT makes
      // a constraint failure throw and undo this statement.
      protected override fun createQuery(): String = "UPDATE OR ABORT `ayah_notes` SET `id` = ?,`surahNumber` = ?,`ayahNumber` = ?,`noteText` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AyahNoteEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.surahNumber.toLong())
        statement.bindLong(3, entity.ayahNumber.toLong())
        statement.bindText(4, entity.noteText)
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Returns the id from insertAndReturnId: a new id for an entity with id 0, or the entity's own
   * id otherwise.
   */
  public override suspend fun insertNote(note: AyahNoteEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfAyahNoteEntity.insertAndReturnId(_connection, note)
    _result
  }

  /**
   * The number of updated rows from handle is dropped, so an update that matched no row looks the
   * same as one that did.
   */
  public override suspend fun updateNote(note: AyahNoteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAyahNoteEntity.handle(_connection, note)
  }

  /**
   * Deletes by id only; the entity's other fields play no part.
   */
  public override suspend fun deleteNote(note: AyahNoteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAyahNoteEntity.handle(_connection, note)
  }

  public override fun getAllNotes(): Flow<List<AyahNoteEntity>> {
    // Newest updatedAt first, so a note moves to the top only when its updatedAt is raised.
    val _sql: String = "SELECT * FROM ayah_notes ORDER BY updatedAt DESC"
    return createFlow(__db, false, arrayOf("ayah_notes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<AyahNoteEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDataLocalEntityAyahNoteEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getNoteForAyah(surah: Int, ayah: Int): Flow<AyahNoteEntity?> {
    // Has no ORDER BY, so when several notes share the surah and ayah, LIMIT 1 returns one of them
    // with no set choice; null when there is none.
    val _sql: String = "SELECT * FROM ayah_notes WHERE surahNumber = ? AND ayahNumber = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("ayah_notes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, surah.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, ayah.toLong())
        val _result: AyahNoteEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityAyahNoteEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getNoteForAyah with the same query and the same null result.
   */
  public override suspend fun findNote(surah: Int, ayah: Int): AyahNoteEntity? {
    val _sql: String = "SELECT * FROM ayah_notes WHERE surahNumber = ? AND ayahNumber = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, surah.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, ayah.toLong())
        val _result: AyahNoteEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityAyahNoteEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every note on that surah and ayah, not only the single row the lookups return.
   */
  public override suspend fun deleteNoteByAyah(surah: Int, ayah: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM ayah_notes WHERE surahNumber = ? AND ayahNumber = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, surah.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, ayah.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the current row by column name, so it serves every SELECT * on ayah_notes.
   */
  private fun __entityStatementConverter_comExampleDataLocalEntityAyahNoteEntity(statement: SQLiteStatement): AyahNoteEntity {
    val _tmpId: Long = statement.getLong(getColumnIndexOrThrow(statement, "id"))
    val _tmpSurahNumber: Int = statement.getLong(getColumnIndexOrThrow(statement, "surahNumber")).toInt()
    val _tmpAyahNumber: Int = statement.getLong(getColumnIndexOrThrow(statement, "ayahNumber")).toInt()
    val _tmpNoteText: String = statement.getText(getColumnIndexOrThrow(statement, "noteText"))
    val _tmpCreatedAt: Long = statement.getLong(getColumnIndexOrThrow(statement, "createdAt"))
    val _tmpUpdatedAt: Long = statement.getLong(getColumnIndexOrThrow(statement, "updatedAt"))
    // The arguments are positional and must follow the AyahNoteEntity constructor's parameter
    // order; the Int fields are narrowed from the stored Long with toInt.
    return AyahNoteEntity(_tmpId, _tmpSurahNumber, _tmpAyahNumber, _tmpNoteText, _tmpCreatedAt, _tmpUpdatedAt)
  }

  public companion object {
    /**
     * All columns are Long, Int or String, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
