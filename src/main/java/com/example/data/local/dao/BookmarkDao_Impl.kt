/*
 * Runs the bookmarks queries with hand-bound SQLite statements on one RoomDatabase. Insert, update
 * and delete reuse adapters built once in init and run inside read-write transactional
 * performSuspending calls. The three Flow reads re-run through createFlow whenever bookmarks
 * changes, and findBookmark is a one-shot, read-only lookup. Rows are mapped by the converter at
 * the end, and every statement is closed in a finally block.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.BookmarkEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements BookmarkDao directly against RoomDatabase, binding and reading each column by hand.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class BookmarkDao_Impl(
  __db: RoomDatabase,
) : BookmarkDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfBookmarkEntity: EntityInsertAdapter<BookmarkEntity>

  private val __deleteAdapterOfBookmarkEntity: EntityDeleteOrUpdateAdapter<BookmarkEntity>

  private val __updateAdapterOfBookmarkEntity: EntityDeleteOrUpdateAdapter<BookmarkEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBookmarkEntity = object : EntityInsertAdapter<BookmarkEntity>() {
      // With nullif, an id of 0 is stored as NULL so SQLite assigns a new id. A nonzero id writes
      // that id, and OR REPLACE replaces an existing row holding it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `bookmarks` (`id`,`surahNumber`,`ayahNumber`,`label`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BookmarkEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.surahNumber.toLong())
        statement.bindLong(3, entity.ayahNumber.toLong())
        statement.bindText(4, entity.label)
        statement.bindLong(5, entity.createdAt)
      }
    }
    this.__deleteAdapterOfBookmarkEntity = object : EntityDeleteOrUpdateAdapter<BookmarkEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `bookmarks` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BookmarkEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfBookmarkEntity = object : EntityDeleteOrUpdateAdapter<BookmarkEntity>() {
      // Writes all columns from the entity and matches on the entity's id, bound at positions 1
      // and 6. No row with that id means no change, and OR ABORT turns a constraint failure into
      // an exception that undoes this statement.
      protected override fun createQuery(): String = "UPDATE OR ABORT `bookmarks` SET `id` = ?,`surahNumber` = ?,`ayahNumber` = ?,`label` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BookmarkEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.surahNumber.toLong())
        statement.bindLong(3, entity.ayahNumber.toLong())
        statement.bindText(4, entity.label)
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Returns the id from insertAndReturnId: a fresh id when the bookmark had id 0, otherwise the id
   * it carried.
   */
  public override suspend fun insertBookmark(bookmark: BookmarkEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfBookmarkEntity.insertAndReturnId(_connection, bookmark)
    _result
  }

  /**
   * The count of updated rows is dropped, so a missing row goes unnoticed.
   */
  public override suspend fun updateBookmark(bookmark: BookmarkEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfBookmarkEntity.handle(_connection, bookmark)
  }

  /**
   * Only the id is bound, so the label and other fields of the passed bookmark do not matter.
   */
  public override suspend fun deleteBookmark(bookmark: BookmarkEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBookmarkEntity.handle(_connection, bookmark)
  }

  public override fun getAllBookmarks(): Flow<List<BookmarkEntity>> {
    // Newest createdAt first. An update that keeps createdAt does not change a bookmark's place.
    val _sql: String = "SELECT * FROM bookmarks ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("bookmarks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<BookmarkEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDataLocalEntityBookmarkEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun isBookmarked(surah: Int, ayah: Int): Flow<Boolean> {
    // EXISTS returns a single 0 or 1 row, mapped to false or true. It re-emits after any change to
    // bookmarks, even for other ayahs.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM bookmarks WHERE surahNumber = ? AND ayahNumber = ?)"
    return createFlow(__db, false, arrayOf("bookmarks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, surah.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, ayah.toLong())
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getBookmark(surah: Int, ayah: Int): Flow<BookmarkEntity?> {
    // Has no LIMIT, but only the first row stepped is read, so with duplicates one arbitrary row
    // is returned; null when none.
    val _sql: String = "SELECT * FROM bookmarks WHERE surahNumber = ? AND ayahNumber = ?"
    return createFlow(__db, false, arrayOf("bookmarks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, surah.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, ayah.toLong())
        val _result: BookmarkEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityBookmarkEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findBookmark(surah: Int, ayah: Int): BookmarkEntity? {
    // One-shot lookup with the same match as getBookmark, run once in a read-only call.
    val _sql: String = "SELECT * FROM bookmarks WHERE surahNumber = ? AND ayahNumber = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, surah.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, ayah.toLong())
        val _result: BookmarkEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityBookmarkEntity(_stmt)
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
   * Removes every bookmark on that surah and ayah, including any duplicates.
   */
  public override suspend fun deleteBookmarkByAyah(surah: Int, ayah: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM bookmarks WHERE surahNumber = ? AND ayahNumber = ?"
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
   * Maps the current row by column name, so it serves every SELECT * on bookmarks.
   */
  private fun __entityStatementConverter_comExampleDataLocalEntityBookmarkEntity(statement: SQLiteStatement): BookmarkEntity {
    val _tmpId: Long = statement.getLong(getColumnIndexOrThrow(statement, "id"))
    val _tmpSurahNumber: Int = statement.getLong(getColumnIndexOrThrow(statement, "surahNumber")).toInt()
    val _tmpAyahNumber: Int = statement.getLong(getColumnIndexOrThrow(statement, "ayahNumber")).toInt()
    val _tmpLabel: String = statement.getText(getColumnIndexOrThrow(statement, "label"))
    val _tmpCreatedAt: Long = statement.getLong(getColumnIndexOrThrow(statement, "createdAt"))
    // The arguments are positional and must follow the BookmarkEntity constructor's parameter
    // order; surah and ayah numbers are narrowed from Long with toInt.
    return BookmarkEntity(_tmpId, _tmpSurahNumber, _tmpAyahNumber, _tmpLabel, _tmpCreatedAt)
  }

  public companion object {
    /**
     * All columns are Long, Int or String, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
