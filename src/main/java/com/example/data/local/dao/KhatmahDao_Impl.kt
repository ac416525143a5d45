/*
 * Implements KhatmahDao against a RoomDatabase, with the SQL and the column mapping written out
 * explicitly. Two insert adapters are built once in init; each holds an INSERT statement and binds
 * entity fields to its placeholders. The write methods run those adapters through
 * performSuspending as write transactions. Each read prepares a statement, maps the current row to
 * a KhatmahPlanEntity or a count, and closes the statement in finally. The observe variants wrap
 * the same logic in createFlow, so it runs again whenever the named table changes.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.KhatmahPageEntity
import com.example.data.local.entity.KhatmahPlanEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class KhatmahDao_Impl(
  __db: RoomDatabase,
) : KhatmahDao {
  /**
   * This is the database every method runs against, set in init from the constructor argument.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfKhatmahPlanEntity: EntityInsertAdapter<KhatmahPlanEntity>

  private val __insertAdapterOfKhatmahPageEntity: EntityInsertAdapter<KhatmahPageEntity>
  init {
    this.__db = __db
    // Binds the four plan columns in the order the query lists them; INSERT OR REPLACE matches the
    // REPLACE strategy declared on savePlan.
    this.__insertAdapterOfKhatmahPlanEntity = object : EntityInsertAdapter<KhatmahPlanEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `khatmah_plans` (`id`,`startedAt`,`targetDays`,`completedAt`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: KhatmahPlanEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.startedAt)
        statement.bindLong(3, entity.targetDays.toLong())
        // completedAt is nullable, so a null is written with bindNull rather than bindLong.
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpCompletedAt)
        }
      }
    }
    this.__insertAdapterOfKhatmahPageEntity = object : EntityInsertAdapter<KhatmahPageEntity>() {
      // OR IGNORE turns a repeat of an existing key into a no-op rather than an error.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `khatmah_pages` (`khatmahId`,`pageNumber`,`readAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: KhatmahPageEntity) {
        statement.bindLong(1, entity.khatmahId.toLong())
        statement.bindLong(2, entity.pageNumber.toLong())
        statement.bindLong(3, entity.readAt)
      }
    }
  }

  /**
   * The flags mean the call is not read-only and runs inside a transaction.
   */
  public override suspend fun savePlan(plan: KhatmahPlanEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfKhatmahPlanEntity.insert(_connection, plan)
  }

  public override suspend fun markPageRead(page: KhatmahPageEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfKhatmahPageEntity.insertAndReturnId(_connection, page)
    _result
  }

  public override fun observeActivePlan(): Flow<KhatmahPlanEntity?> {
    val _sql: String = "SELECT * FROM khatmah_plans WHERE id = 1 LIMIT 1"
    // createFlow runs the block again each time khatmah_plans is invalidated; false means the read
    // is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("khatmah_plans")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are resolved by name, so a missing column throws here instead of reading the
        // wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfTargetDays: Int = getColumnIndexOrThrow(_stmt, "targetDays")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: KhatmahPlanEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // SQLite integers are read as Long and narrowed with toInt(), so a value outside Int
          // range would wrap.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpTargetDays: Int
          _tmpTargetDays = _stmt.getLong(_columnIndexOfTargetDays).toInt()
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _result = KhatmahPlanEntity(_tmpId, _tmpStartedAt, _tmpTargetDays, _tmpCompletedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even if mapping throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getActivePlan(): KhatmahPlanEntity? {
    val _sql: String = "SELECT * FROM khatmah_plans WHERE id = 1 LIMIT 1"
    // The block runs read-only and outside a transaction, since it is a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfTargetDays: Int = getColumnIndexOrThrow(_stmt, "targetDays")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: KhatmahPlanEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpTargetDays: Int
          _tmpTargetDays = _stmt.getLong(_columnIndexOfTargetDays).toInt()
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _result = KhatmahPlanEntity(_tmpId, _tmpStartedAt, _tmpTargetDays, _tmpCompletedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeReadPageCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM khatmah_pages WHERE khatmahId = 1"
    // This flow listens to khatmah_pages, so it re-counts after markPageRead or clearReadPages.
    return createFlow(__db, false, arrayOf("khatmah_pages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) without GROUP BY always returns one row, so the 0 branch is only a fallback.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 holds the count.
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

  public override suspend fun getReadPageCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM khatmah_pages WHERE khatmahId = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  /**
   * Runs in a write transaction; step() executes the DELETE, and the affected row count is not
   * read.
   */
  public override suspend fun clearReadPages(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM khatmah_pages WHERE khatmahId = 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column maps to Int or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
