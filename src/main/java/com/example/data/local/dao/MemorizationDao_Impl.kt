/*
 * Stores, changes and watches rows of memorization_ranges. The init block builds three statement
 * adapters once, and each pairs a fixed SQL string with a bind step that copies an entity's fields
 * into numbered placeholders. The suspend insert, update and delete methods pass the connection
 * from performSuspending to one of those adapters inside a write transaction. observeRanges works
 * the other way: it reads every row into entities and runs again whenever memorization_ranges is
 * written, so writes made through this class reach its observers.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.MemorizationRangeEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements MemorizationDao directly against RoomDatabase, binding and reading each column by
 * hand.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class MemorizationDao_Impl(
  __db: RoomDatabase,
) : MemorizationDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert; the placeholder order in its SQL must match
   * bind indexes 1 to 9.
   */
  private val __insertAdapterOfMemorizationRangeEntity: EntityInsertAdapter<MemorizationRangeEntity>

  private val __deleteAdapterOfMemorizationRangeEntity: EntityDeleteOrUpdateAdapter<MemorizationRangeEntity>

  private val __updateAdapterOfMemorizationRangeEntity: EntityDeleteOrUpdateAdapter<MemorizationRangeEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMemorizationRangeEntity = object : EntityInsertAdapter<MemorizationRangeEntity>() {
      // nullif turns a bound id of 0 into NULL, which lets SQLite pick a new row id; any other id
      // is kept as given. OR REPLACE then removes an existing row with that id before writing, so
      // id 0 adds a fresh row while id 7 overwrites row 7.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `memorization_ranges` (`id`,`surahNumber`,`startAyah`,`endAyah`,`repeatCount`,`reviewCount`,`isMemorized`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MemorizationRangeEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.surahNumber.toLong())
        statement.bindLong(3, entity.startAyah.toLong())
        statement.bindLong(4, entity.endAyah.toLong())
        statement.bindLong(5, entity.repeatCount.toLong())
        statement.bindLong(6, entity.reviewCount.toLong())
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        val _tmp: Int = if (entity.isMemorized) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
      }
    }
    // Matches on id alone; every other field of the passed entity is ignored.
    this.__deleteAdapterOfMemorizationRangeEntity = object : EntityDeleteOrUpdateAdapter<MemorizationRangeEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `memorization_ranges` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MemorizationRangeEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfMemorizationRangeEntity = object : EntityDeleteOrUpdateAdapter<MemorizationRangeEntity>() {
      // The id is bound twice, once as the new value and once in WHERE to find the row. If no row
      // has that id, nothing changes and no error is raised; OR ABORT stops the statement on a
      // constraint conflict.
      protected override fun createQuery(): String = "UPDATE OR ABORT `memorization_ranges` SET `id` = ?,`surahNumber` = ?,`startAyah` = ?,`endAyah` = ?,`repeatCount` = ?,`reviewCount` = ?,`isMemorized` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MemorizationRangeEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.surahNumber.toLong())
        statement.bindLong(3, entity.startAyah.toLong())
        statement.bindLong(4, entity.endAyah.toLong())
        statement.bindLong(5, entity.repeatCount.toLong())
        statement.bindLong(6, entity.reviewCount.toLong())
        val _tmp: Int = if (entity.isMemorized) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        statement.bindLong(10, entity.id)
      }
    }
  }

  /**
   * performSuspending(__db, false, true) opens a writable connection and runs the block in a
   * transaction. It returns the row id of the written row, for example the fresh id when range.id
   * was 0.
   */
  public override suspend fun insertRange(range: MemorizationRangeEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfMemorizationRangeEntity.insertAndReturnId(_connection, range)
    _result
  }

  public override suspend fun updateRange(range: MemorizationRangeEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfMemorizationRangeEntity.handle(_connection, range)
  }

  public override suspend fun deleteRange(range: MemorizationRangeEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfMemorizationRangeEntity.handle(_connection, range)
  }

  public override fun observeRanges(): Flow<List<MemorizationRangeEntity>> {
    // Ascending updatedAt puts the least recently updated range first.
    val _sql: String = "SELECT * FROM memorization_ranges ORDER BY updatedAt ASC"
    // The false argument reads without a transaction; the table list tells Room which writes make
    // the flow query again and emit a fresh list.
    return createFlow(__db, false, arrayOf("memorization_ranges")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up once before the loop rather than per row; each lookup throws if
        // the column is absent from the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSurahNumber: Int = getColumnIndexOrThrow(_stmt, "surahNumber")
        val _columnIndexOfStartAyah: Int = getColumnIndexOrThrow(_stmt, "startAyah")
        val _columnIndexOfEndAyah: Int = getColumnIndexOrThrow(_stmt, "endAyah")
        val _columnIndexOfRepeatCount: Int = getColumnIndexOrThrow(_stmt, "repeatCount")
        val _columnIndexOfReviewCount: Int = getColumnIndexOrThrow(_stmt, "reviewCount")
        val _columnIndexOfIsMemorized: Int = getColumnIndexOrThrow(_stmt, "isMemorized")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // An empty table yields an empty list, not null.
        val _result: MutableList<MemorizationRangeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MemorizationRangeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSurahNumber: Int
          // toInt keeps only the low 32 bits of the stored number.
          _tmpSurahNumber = _stmt.getLong(_columnIndexOfSurahNumber).toInt()
          val _tmpStartAyah: Int
          _tmpStartAyah = _stmt.getLong(_columnIndexOfStartAyah).toInt()
          val _tmpEndAyah: Int
          _tmpEndAyah = _stmt.getLong(_columnIndexOfEndAyah).toInt()
          val _tmpRepeatCount: Int
          _tmpRepeatCount = _stmt.getLong(_columnIndexOfRepeatCount).toInt()
          val _tmpReviewCount: Int
          _tmpReviewCount = _stmt.getLong(_columnIndexOfReviewCount).toInt()
          val _tmpIsMemorized: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMemorized).toInt()
          // Any nonzero stored value reads as true, for example 1 or 2; only 0 reads as false.
          _tmpIsMemorized = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = MemorizationRangeEntity(_tmpId,_tmpSurahNumber,_tmpStartAyah,_tmpEndAyah,_tmpRepeatCount,_tmpReviewCount,_tmpIsMemorized,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a row mapping
        // throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps straight to Long, Int or Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
