/*
 * Keeps a saved reading position and reads it back, either as a live stream or once. savePosition
 * writes through a single insert adapter built in init. Both readers share the same SELECT and
 * hand the row to one mapping function. Both readers look only at id 1, so a position is seen by
 * them only when it is saved under that id.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.ReaderPositionEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements ReaderPositionDao directly against RoomDatabase, binding and reading each column by
 * hand.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ReaderPositionDao_Impl(
  __db: RoomDatabase,
) : ReaderPositionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfReaderPositionEntity: EntityInsertAdapter<ReaderPositionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfReaderPositionEntity = object : EntityInsertAdapter<ReaderPositionEntity>() {
      // id is not auto-generated, so it is bound as given (no nullif).
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `reader_position` (`id`,`surahNumber`,`ayahNumber`,`scrollOffset`,`updatedAt`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReaderPositionEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.surahNumber.toLong())
        statement.bindLong(3, entity.ayahNumber.toLong())
        statement.bindLong(4, entity.scrollOffset.toLong())
        statement.bindLong(5, entity.updatedAt)
      }
    }
  }

  /**
   * OR REPLACE makes this an upsert: saving with an id that is already present replaces that row,
   * so repeated saves under id 1 keep a single row.
   */
  public override suspend fun savePosition(position: ReaderPositionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReaderPositionEntity.insert(_connection, position)
  }

  public override fun getLastPosition(): Flow<ReaderPositionEntity?> {
    // Only the row with id 1 is read; rows saved under any other id stay in the table but are
    // never returned here.
    val _sql: String = "SELECT * FROM reader_position WHERE id = 1 LIMIT 1"
    // Queries again whenever reader_position is written, so each savePosition leads to a fresh
    // emission.
    return createFlow(__db, false, arrayOf("reader_position")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: ReaderPositionEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityReaderPositionEntity(_stmt)
        } else {
          // Before the first save, the flow emits null rather than failing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLastPositionDirect(): ReaderPositionEntity? {
    val _sql: String = "SELECT * FROM reader_position WHERE id = 1 LIMIT 1"
    // Read-only, with no transaction and no observation: it returns the row as it stands at the
    // moment of the call, or null.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: ReaderPositionEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityReaderPositionEntity(_stmt)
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
   * Maps the current row by column name, so it serves both SELECT * reads.
   */
  private fun __entityStatementConverter_comExampleDataLocalEntityReaderPositionEntity(statement: SQLiteStatement): ReaderPositionEntity {
    // Each column lookup throws if that name is not in the result, and the stored numbers are
    // narrowed to Int with toInt.
    val _tmpId: Int = statement.getLong(getColumnIndexOrThrow(statement, "id")).toInt()
    val _tmpSurahNumber: Int = statement.getLong(getColumnIndexOrThrow(statement, "surahNumber")).toInt()
    val _tmpAyahNumber: Int = statement.getLong(getColumnIndexOrThrow(statement, "ayahNumber")).toInt()
    val _tmpScrollOffset: Int = statement.getLong(getColumnIndexOrThrow(statement, "scrollOffset")).toInt()
    val _tmpUpdatedAt: Long = statement.getLong(getColumnIndexOrThrow(statement, "updatedAt"))
    return ReaderPositionEntity(_tmpId, _tmpSurahNumber, _tmpAyahNumber, _tmpScrollOffset, _tmpUpdatedAt)
  }

  public companion object {
    /**
     * Empty because all columns are plain integers.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
