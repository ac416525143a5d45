/*
 * Records which surah and ayah were visited and when, and reads that log back. Insert and update
 * go through adapters built once in init, each inside a write transaction. getRecentHistory is a
 * live list bounded by the caller's limit that queries again on any write to reading_history.
 * getLatestVisit is a one-time read for a single surah and ayah pair. clearHistory empties the
 * table, after which the live list emits an empty list.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.ReadingHistoryEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements ReadingHistoryDao directly against RoomDatabase, binding and reading each column by
 * hand.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ReadingHistoryDao_Impl(
  __db: RoomDatabase,
) : ReadingHistoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfReadingHistoryEntity: EntityInsertAdapter<ReadingHistoryEntity>

  private val __updateAdapterOfReadingHistoryEntity: EntityDeleteOrUpdateAdapter<ReadingHistoryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfReadingHistoryEntity = object : EntityInsertAdapter<ReadingHistoryEntity>() {
      // nullif maps id 0 to NULL so each new entry gets its own id; passing an existing id
      // replaces that row instead of adding one.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `reading_history` (`id`,`surahNumber`,`ayahNumber`,`visitedAt`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReadingHistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.surahNumber.toLong())
        statement.bindLong(3, entity.ayahNumber.toLong())
        statement.bindLong(4, entity.visitedAt)
      }
    }
    this.__updateAdapterOfReadingHistoryEntity = object : EntityDeleteOrUpdateAdapter<ReadingHistoryEntity>() {
      // Matched by id, which is bound both as the SET value and in WHERE; an id with no row
      // changes nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `reading_history` SET `id` = ?,`surahNumber` = ?,`ayahNumber` = ?,`visitedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ReadingHistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.surahNumber.toLong())
        statement.bindLong(3, entity.ayahNumber.toLong())
        statement.bindLong(4, entity.visitedAt)
        statement.bindLong(5, entity.id)
      }
    }
  }

  /**
   * Runs in a write transaction and returns the entry's row id.
   */
  public override suspend fun insertHistory(entry: ReadingHistoryEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfReadingHistoryEntity.insertAndReturnId(_connection, entry)
    _result
  }

  public override suspend fun updateHistory(entry: ReadingHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfReadingHistoryEntity.handle(_connection, entry)
  }

  public override fun getRecentHistory(limit: Int): Flow<List<ReadingHistoryEntity>> {
    // Newest visit first, and LIMIT keeps at most limit rows: limit 20 on a table of 50 gives the
    // 20 latest visits, and limit 0 gives an empty list.
    val _sql: String = "SELECT * FROM reading_history ORDER BY visitedAt DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("reading_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same captured limit is bound each time the query runs, so every emission of this
        // flow uses one value.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<ReadingHistoryEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDataLocalEntityReadingHistoryEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLatestVisit(surah: Int, ayah: Int): ReadingHistoryEntity? {
    // Several rows can share a surah and ayah; sorting by visitedAt and taking one returns the
    // most recent of them.
    val _sql: String = "SELECT * FROM reading_history WHERE surahNumber = ? AND ayahNumber = ? ORDER BY visitedAt DESC LIMIT 1"
    // Read-only and without a transaction; returns null when that pair was never visited.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, surah.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, ayah.toLong())
        val _result: ReadingHistoryEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityReadingHistoryEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearHistory(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM reading_history"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the current row by column name, so it serves every SELECT * on reading_history.
   */
  private fun __entityStatementConverter_comExampleDataLocalEntityReadingHistoryEntity(statement: SQLiteStatement): ReadingHistoryEntity {
    val _tmpId: Long = statement.getLong(getColumnIndexOrThrow(statement, "id"))
    // Stored as integers and narrowed to Int with toInt.
    val _tmpSurahNumber: Int = statement.getLong(getColumnIndexOrThrow(statement, "surahNumber")).toInt()
    val _tmpAyahNumber: Int = statement.getLong(getColumnIndexOrThrow(statement, "ayahNumber")).toInt()
    val _tmpVisitedAt: Long = statement.getLong(getColumnIndexOrThrow(statement, "visitedAt"))
    return ReadingHistoryEntity(_tmpId, _tmpSurahNumber, _tmpAyahNumber, _tmpVisitedAt)
  }

  public companion object {
    /**
     * Empty since every column is a number.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
