/*
 * Implements the reading-progress DAO by running each query on a prepared SQLite statement taken
 * from the database. Writes go through one insert adapter built in init, which binds an entity's
 * five fields into an INSERT OR REPLACE statement. Reads bind their argument, find columns by name
 * and map each row back into a ReadingProgressEntity. The three Flow queries are wrapped in
 * createFlow over reading_progress, so they run again after that table changes. The two suspending
 * methods run once through performSuspending, and each read closes its statement in a finally
 * block, even when mapping throws.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.local.entity.ReadingProgressEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ReadingProgressDao_Impl(
  __db: RoomDatabase,
) : ReadingProgressDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert; it holds the SQL text and how entity fields
   * fill its five placeholders.
   */
  private val __insertAdapterOfReadingProgressEntity:
      EntityInsertAdapter<ReadingProgressEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfReadingProgressEntity = object :
        EntityInsertAdapter<ReadingProgressEntity>() {
      // OR REPLACE deletes a row that clashes on a unique or primary key and inserts this one, so
      // the call acts as an upsert. nullif binds an id of 0 as NULL, so such an entity does not
      // store 0 as its key and the table supplies one; a non-zero id is written as given and
      // replaces any row already holding it.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `reading_progress` (`id`,`date`,`completedAyahs`,`completedPages`,`readingDurationSeconds`) VALUES (nullif(?, 0),?,?,?,?)"

      // Placeholder positions follow the column list in createQuery, so changing one needs the
      // same change in the other; Int counts are widened to Long for binding.
      protected override fun bind(statement: SQLiteStatement, entity: ReadingProgressEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.date)
        statement.bindLong(3, entity.completedAyahs.toLong())
        statement.bindLong(4, entity.completedPages.toLong())
        statement.bindLong(5, entity.readingDurationSeconds)
      }
    }
  }

  /**
   * Runs writable and inside a transaction; the returned Long is the row id of the row now holding
   * the data, including after a replace.
   */
  public override suspend fun insertOrUpdateProgress(progress: ReadingProgressEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfReadingProgressEntity.insertAndReturnId(_connection,
        progress)
    _result
  }

  public override fun getProgressForDate(date: String): Flow<ReadingProgressEntity?> {
    val _sql: String = "SELECT * FROM reading_progress WHERE date = ? LIMIT 1"
    // createFlow reruns this block after every change to reading_progress, so collectors get a
    // fresh row or null after any write to the table, even one for another date.
    return createFlow(__db, false, arrayOf("reading_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        // Columns are looked up by name, so the column order of SELECT * does not matter; a
        // missing column throws here instead of a wrong column being read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfCompletedAyahs: Int = getColumnIndexOrThrow(_stmt, "completedAyahs")
        val _columnIndexOfCompletedPages: Int = getColumnIndexOrThrow(_stmt, "completedPages")
        val _columnIndexOfReadingDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
            "readingDurationSeconds")
        // With LIMIT 1 at most one row comes back; no row for the date yields null, not an
        // exception.
        val _result: ReadingProgressEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpCompletedAyahs: Int
          // Integer columns are read as Long and narrowed, so a stored value outside the Int range
          // would wrap.
          _tmpCompletedAyahs = _stmt.getLong(_columnIndexOfCompletedAyahs).toInt()
          val _tmpCompletedPages: Int
          _tmpCompletedPages = _stmt.getLong(_columnIndexOfCompletedPages).toInt()
          val _tmpReadingDurationSeconds: Long
          _tmpReadingDurationSeconds = _stmt.getLong(_columnIndexOfReadingDurationSeconds)
          _result = ReadingProgressEntity(
              id = _tmpId,
              date = _tmpDate,
              completedAyahs = _tmpCompletedAyahs,
              completedPages = _tmpCompletedPages,
              readingDurationSeconds = _tmpReadingDurationSeconds,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getProgressForDateDirect(date: String): ReadingProgressEntity? {
    val _sql: String = "SELECT * FROM reading_progress WHERE date = ? LIMIT 1"
    // Same query as getProgressForDate, but run once, read-only and outside a transaction, for
    // callers that need the current row without collecting a stream.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfCompletedAyahs: Int = getColumnIndexOrThrow(_stmt, "completedAyahs")
        val _columnIndexOfCompletedPages: Int = getColumnIndexOrThrow(_stmt, "completedPages")
        val _columnIndexOfReadingDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
            "readingDurationSeconds")
        val _result: ReadingProgressEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpCompletedAyahs: Int
          _tmpCompletedAyahs = _stmt.getLong(_columnIndexOfCompletedAyahs).toInt()
          val _tmpCompletedPages: Int
          _tmpCompletedPages = _stmt.getLong(_columnIndexOfCompletedPages).toInt()
          val _tmpReadingDurationSeconds: Long
          _tmpReadingDurationSeconds = _stmt.getLong(_columnIndexOfReadingDurationSeconds)
          _result = ReadingProgressEntity(
              id = _tmpId,
              date = _tmpDate,
              completedAyahs = _tmpCompletedAyahs,
              completedPages = _tmpCompletedPages,
              readingDurationSeconds = _tmpReadingDurationSeconds,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getRecentProgress(days: Int): Flow<List<ReadingProgressEntity>> {
    // SQLite treats a negative limit as no limit and 0 as an empty result. For example, the
    // default of 30 with 45 stored rows returns the 30 greatest date strings, newest first.
    val _sql: String = "SELECT * FROM reading_progress ORDER BY date DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("reading_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, days.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfCompletedAyahs: Int = getColumnIndexOrThrow(_stmt, "completedAyahs")
        val _columnIndexOfCompletedPages: Int = getColumnIndexOrThrow(_stmt, "completedPages")
        val _columnIndexOfReadingDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
            "readingDurationSeconds")
        val _result: MutableList<ReadingProgressEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReadingProgressEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpCompletedAyahs: Int
          _tmpCompletedAyahs = _stmt.getLong(_columnIndexOfCompletedAyahs).toInt()
          val _tmpCompletedPages: Int
          _tmpCompletedPages = _stmt.getLong(_columnIndexOfCompletedPages).toInt()
          val _tmpReadingDurationSeconds: Long
          _tmpReadingDurationSeconds = _stmt.getLong(_columnIndexOfReadingDurationSeconds)
          // Arguments are positional here, so they depend on the constructor order id, date,
          // completedAyahs, completedPages, readingDurationSeconds.
          _item = ReadingProgressEntity(_tmpId,_tmpDate,_tmpCompletedAyahs,_tmpCompletedPages,_tmpReadingDurationSeconds)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTotalActiveDays(): Flow<Int> {
    val _sql: String = "SELECT COUNT(DISTINCT date) FROM reading_progress WHERE completedAyahs > 0"
    return createFlow(__db, false, arrayOf("reading_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // An aggregate without GROUP BY always yields one row, so the else branch is only a
        // fallback. Example: rows (d1, 5), (d1, 3) and (d2, 0) give 1.
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are listed because every column maps directly to Long, Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
