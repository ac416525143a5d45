/*
 * Runs the audio_downloads queries with hand-bound SQLite statements on one RoomDatabase. Writes
 * go through performSuspending as read-write and in a transaction, while one-shot reads run
 * read-only without a transaction. Flow methods use createFlow over audio_downloads, so they
 * re-run their query and emit again whenever that table changes. Every SELECT * row is mapped by
 * the converter at the bottom of the class. Every prepared statement is closed in a finally block,
 * even when binding or stepping throws. The insert and delete adapters are built once in init and
 * reused by each call.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.AudioDownloadEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements AudioDownloadDao directly against RoomDatabase, binding and reading each column by
 * hand.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AudioDownloadDao_Impl(
  __db: RoomDatabase,
) : AudioDownloadDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAudioDownloadEntity: EntityInsertAdapter<AudioDownloadEntity>

  private val __deleteAdapterOfAudioDownloadEntity: EntityDeleteOrUpdateAdapter<AudioDownloadEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAudioDownloadEntity = object : EntityInsertAdapter<AudioDownloadEntity>() {
      // OR REPLACE also removes a row that clashes on the unique (reciterId, surahNumber) index.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `audio_downloads` (`id`,`reciterId`,`mushafId`,`surahNumber`,`localFilePath`,`fileSize`,`downloadStatus`,`downloadedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Binds in the INSERT's column order. An id of 0 becomes NULL through nullif, so SQLite
      // assigns a new id. Any other id writes that exact id, and OR REPLACE replaces a row that
      // already has it.
      protected override fun bind(statement: SQLiteStatement, entity: AudioDownloadEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.reciterId)
        statement.bindText(3, entity.mushafId)
        statement.bindLong(4, entity.surahNumber.toLong())
        statement.bindText(5, entity.localFilePath)
        statement.bindLong(6, entity.fileSize)
        statement.bindText(7, entity.downloadStatus)
        statement.bindLong(8, entity.downloadedAt)
      }
    }
    this.__deleteAdapterOfAudioDownloadEntity = object : EntityDeleteOrUpdateAdapter<AudioDownloadEntity>() {
      // Matches on id alone, so the entity's other fields are ignored. An id with no row, such as
      // 0 from an unsaved entity, deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM `audio_downloads` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AudioDownloadEntity) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  /**
   * Returns the row id from insertAndReturnId. An entity with id 0 gets the newly assigned id
   * back; one with id 5 gets 5, whether the row was new or replaced.
   */
  public override suspend fun insertOrUpdateDownload(download: AudioDownloadEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfAudioDownloadEntity.insertAndReturnId(_connection, download)
    _result
  }

  /**
   * The count of deleted rows from handle is dropped, so the caller cannot tell whether anything
   * was removed.
   */
  public override suspend fun deleteDownload(download: AudioDownloadEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAudioDownloadEntity.handle(_connection, download)
  }

  public override fun getDownloadsForReciter(reciterId: String): Flow<List<AudioDownloadEntity>> {
    val _sql: String = "SELECT * FROM audio_downloads WHERE reciterId = ? ORDER BY surahNumber ASC"
    // Re-runs on any change to audio_downloads, even one for another reciter. It emits all of this
    // reciter's rows in every status, ordered by surah, and an empty list when there are none.
    return createFlow(__db, false, arrayOf("audio_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reciterId)
        val _result: MutableList<AudioDownloadEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDataLocalEntityAudioDownloadEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCompletedForReciterOnce(reciterId: String): List<AudioDownloadEntity> {
    // Only a status stored as exactly the text COMPLETED counts, so the status strings written
    // elsewhere must use this spelling and case.
    val _sql: String = "SELECT * FROM audio_downloads WHERE reciterId = ? AND downloadStatus = 'COMPLETED' ORDER BY surahNumber ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reciterId)
        val _result: MutableList<AudioDownloadEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDataLocalEntityAudioDownloadEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getDownload(reciterId: String, surah: Int): Flow<AudioDownloadEntity?> {
    // Has no ORDER BY or LIMIT: only the first row stepped is returned, and null when the reciter
    // has no row for that surah.
    val _sql: String = "SELECT * FROM audio_downloads WHERE reciterId = ? AND surahNumber = ?"
    return createFlow(__db, false, arrayOf("audio_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reciterId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, surah.toLong())
        val _result: AudioDownloadEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityAudioDownloadEntity(_stmt)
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
   * One-shot form of getDownload, with the same query and the same null when no row matches.
   */
  public override suspend fun getDownloadDirect(reciterId: String, surah: Int): AudioDownloadEntity? {
    val _sql: String = "SELECT * FROM audio_downloads WHERE reciterId = ? AND surahNumber = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reciterId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, surah.toLong())
        val _result: AudioDownloadEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataLocalEntityAudioDownloadEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllForReciterOnce(reciterId: String): List<AudioDownloadEntity> {
    // Unlike the other list queries this has no ORDER BY, so callers cannot rely on the row order.
    val _sql: String = "SELECT * FROM audio_downloads WHERE reciterId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reciterId)
        val _result: MutableList<AudioDownloadEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comExampleDataLocalEntityAudioDownloadEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun isSurahDownloaded(reciterId: String, surah: Int): Flow<Boolean> {
    // EXISTS always yields one row holding 0 or 1, which maps to false or true. The else branch
    // only covers a step that returns no row at all.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM audio_downloads WHERE reciterId = ? AND surahNumber = ? AND downloadStatus = 'COMPLETED')"
    return createFlow(__db, false, arrayOf("audio_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reciterId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, surah.toLong())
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

  /**
   * Removes the matching row whatever its status; nothing happens when none matches.
   */
  public override suspend fun deleteBySurah(reciterId: String, surah: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM audio_downloads WHERE reciterId = ? AND surahNumber = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, reciterId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, surah.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row of the reciter in any status; rows of other reciters are untouched.
   */
  public override suspend fun deleteAllForReciter(reciterId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM audio_downloads WHERE reciterId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, reciterId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The status text is written as given, with no check against the values the other queries
   * compare with; no matching row means no change.
   */
  public override suspend fun updateDownloadStatus(reciterId: String, surah: Int, status: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_downloads SET downloadStatus = ? WHERE reciterId = ? AND surahNumber = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Placeholders are bound in the order they stand in the SQL, so status comes first.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindText(_argIndex, reciterId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, surah.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Moves only unfinished rows (PENDING, DOWNLOADING, PAUSED) to CANCELLED. COMPLETED rows and
   * rows in any other status keep their status.
   */
  public override suspend fun markAllCancelled(reciterId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_downloads SET downloadStatus = 'CANCELLED' WHERE reciterId = ? AND downloadStatus IN ('PENDING','DOWNLOADING','PAUSED')"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, reciterId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Only DOWNLOADING rows become PAUSED; PENDING rows stay PENDING.
   */
  public override suspend fun pauseActive(reciterId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE audio_downloads SET downloadStatus = 'PAUSED' WHERE reciterId = ? AND downloadStatus = 'DOWNLOADING'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, reciterId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the current row by column name, so it serves every SELECT * on audio_downloads.
   */
  private fun __entityStatementConverter_comExampleDataLocalEntityAudioDownloadEntity(statement: SQLiteStatement): AudioDownloadEntity {
    // getColumnIndexOrThrow looks up each column by name and throws when the result lacks it. A
    // query returning fewer columns than SELECT * would therefore fail here instead of reading the
    // wrong column.
    val _tmpId: Long = statement.getLong(getColumnIndexOrThrow(statement, "id"))
    val _tmpReciterId: String = statement.getText(getColumnIndexOrThrow(statement, "reciterId"))
    val _tmpMushafId: String = statement.getText(getColumnIndexOrThrow(statement, "mushafId"))
    // surahNumber is read as a Long and narrowed with toInt, the reverse of the toLong used when
    // binding it.
    val _tmpSurahNumber: Int = statement.getLong(getColumnIndexOrThrow(statement, "surahNumber")).toInt()
    val _tmpLocalFilePath: String = statement.getText(getColumnIndexOrThrow(statement, "localFilePath"))
    val _tmpFileSize: Long = statement.getLong(getColumnIndexOrThrow(statement, "fileSize"))
    val _tmpDownloadStatus: String = statement.getText(getColumnIndexOrThrow(statement, "downloadStatus"))
    val _tmpDownloadedAt: Long = statement.getLong(getColumnIndexOrThrow(statement, "downloadedAt"))
    // The arguments are positional, so their order must match the AudioDownloadEntity
    // constructor's parameter order.
    return AudioDownloadEntity(_tmpId, _tmpReciterId, _tmpMushafId, _tmpSurahNumber, _tmpLocalFilePath, _tmpFileSize, _tmpDownloadStatus, _tmpDownloadedAt)
  }

  public companion object {
    /**
     * Every column is bound and read as Long, Int or String, so no type converters are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
