/*
 * Stores reading goals and reports them, including the single goal read back as active. Init
 * builds insert, update and delete adapters whose bind steps must keep the same field order as
 * their SQL, and the suspend writers run them in a write transaction. The two flows query again on
 * any write to reading_goals and map rows through one shared converter. disableAllGoals clears
 * every enabled flag in one statement, after which getActiveGoal emits null until a goal is again
 * stored as enabled.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.ReadingGoalEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements ReadingGoalDao directly against RoomDatabase, binding and reading each column by
 * hand.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ReadingGoalDao_Impl(
  __db: RoomDatabase,
) : ReadingGoalDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfReadingGoalEntity: EntityInsertAdapter<ReadingGoalEntity>

  private val __deleteAdapterOfReadingGoalEntity: EntityDeleteOrUpdateAdapter<ReadingGoalEntity>

  private val __updateAdapterOfReadingGoalEntity: EntityDeleteOrUpdateAdapter<ReadingGoalEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfReadingGoalEntity = object : EntityInsertAdapter<ReadingGoalEntity>() {
      // An id of 0 is bound as NULL through nullif, so SQLite assigns a new id; a nonzero id
      // replaces the row that already has it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `reading_goals` (`id`,`targetType`,`targetValue`,`enabled`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReadingGoalEntity) {
        statement.bindLong(1, entity.id)
        // targetType is bound as text and read back with getText.
        statement.bindText(2, entity.targetType)
        statement.bindLong(3, entity.targetValue.toLong())
        // Stored as 1 or 0; getActiveGoal filters on enabled = 1.
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindLong(5, entity.createdAt)
      }
    }
    this.__deleteAdapterOfReadingGoalEntity = object : EntityDeleteOrUpdateAdapter<ReadingGoalEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `reading_goals` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ReadingGoalEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfReadingGoalEntity = object : EntityDeleteOrUpdateAdapter<ReadingGoalEntity>() {
      // The trailing placeholder repeats the id to pick the row; if no row has that id, the update
      // changes nothing and raises no error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `reading_goals` SET `id` = ?,`targetType` = ?,`targetValue` = ?,`enabled` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ReadingGoalEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.targetType)
        statement.bindLong(3, entity.targetValue.toLong())
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Returns the new or replaced row's id; a goal passed with id 0 comes back with the id SQLite
   * assigned.
   */
  public override suspend fun insertGoal(goal: ReadingGoalEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfReadingGoalEntity.insertAndReturnId(_connection, goal)
    _result
  }

  public override suspend fun updateGoal(goal: ReadingGoalEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfReadingGoalEntity.handle(_connection, goal)
  }

  public override suspend fun deleteGoal(goal: ReadingGoalEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfReadingGoalEntity.handle(_connection, goal)
  }

  public override fun getAllGoals(): Flow<List<ReadingGoalEntity>> {
    // Enabled goals (1) sort ahead of disabled ones (0), and within each group the newest
    // createdAt comes first.
    val _sql: String = "SELECT * FROM reading_goals ORDER BY enabled DESC, createdAt DESC"
    return createFlow(__db, false, arrayOf("reading_goals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<ReadingGoalEntity> = mutableListOf()
        while (_stmt.step()) {
          // The converter looks up the column indexes again for every row.
          _result.add(__entityStatementConverter_comExampleDataLocalEntityReadingGoalEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getActiveGoal(): Flow<ReadingGoalEntity?> {
    // With no ORDER BY, the query does not fix which goal is returned when several are enabled;
    // with none enabled, the flow emits null.
    val _sql: String = "SELECT * FROM reading_goals WHERE enabled = 1 LIMIT 1"
    return createFlow(__db, false, arrayOf("reading_goals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: ReadingGoalEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityReadingGoalEntity(_stmt)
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
   * A single UPDATE with no WHERE resets every row at once, and observers of both flows query
   * again afterwards.
   */
  public override suspend fun disableAllGoals(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE reading_goals SET enabled = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // One step runs the whole UPDATE, which returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the current row by column name; enabled is stored as 0 or 1 and any nonzero value reads
   * as true.
   */
  private fun __entityStatementConverter_comExampleDataLocalEntityReadingGoalEntity(statement: SQLiteStatement): ReadingGoalEntity {
    val _tmpId: Long = statement.getLong(getColumnIndexOrThrow(statement, "id"))
    val _tmpTargetType: String = statement.getText(getColumnIndexOrThrow(statement, "targetType"))
    // toInt keeps the low 32 bits of the stored number.
    val _tmpTargetValue: Int = statement.getLong(getColumnIndexOrThrow(statement, "targetValue")).toInt()
    val _tmp: Int = statement.getLong(getColumnIndexOrThrow(statement, "enabled")).toInt()
    val _tmpEnabled: Boolean = _tmp != 0
    val _tmpCreatedAt: Long = statement.getLong(getColumnIndexOrThrow(statement, "createdAt"))
    return ReadingGoalEntity(_tmpId, _tmpTargetType, _tmpTargetValue, _tmpEnabled, _tmpCreatedAt)
  }

  public companion object {
    /**
     * Empty since targetType is a plain String and the other columns are numbers or a flag.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
