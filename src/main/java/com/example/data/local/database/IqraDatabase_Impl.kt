/*
 * Defines the concrete Room database that creates, checks and tracks eleven SQLite tables,
 * covering bookmarks, reading history and position, ayah notes, audio downloads, reading goals,
 * daily progress, prayer settings, khatmah plans and pages, and memorization ranges, and hands out
 * one lazily built DAO per interface. Room gets its opening hooks from createOpenDelegate: a file
 * with no schema gets every table from createAllTables plus the identity hash, every open starts
 * the invalidation tracker, and after a migration onValidateSchema compares each table with the
 * expected layout. createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables each name the same eleven tables, so a table added to one of them has to be added
 * to all five. Apart from the DAO holders, the class keeps no state of its own.
 */
package com.example.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.example.data.local.dao.AudioDownloadDao
import com.example.data.local.dao.AudioDownloadDao_Impl
import com.example.data.local.dao.AyahNoteDao
import com.example.data.local.dao.AyahNoteDao_Impl
import com.example.data.local.dao.BookmarkDao
import com.example.data.local.dao.BookmarkDao_Impl
import com.example.data.local.dao.KhatmahDao
import com.example.data.local.dao.KhatmahDao_Impl
import com.example.data.local.dao.MemorizationDao
import com.example.data.local.dao.MemorizationDao_Impl
import com.example.data.local.dao.PrayerSettingsDao
import com.example.data.local.dao.PrayerSettingsDao_Impl
import com.example.data.local.dao.ReaderPositionDao
import com.example.data.local.dao.ReaderPositionDao_Impl
import com.example.data.local.dao.ReadingGoalDao
import com.example.data.local.dao.ReadingGoalDao_Impl
import com.example.data.local.dao.ReadingHistoryDao
import com.example.data.local.dao.ReadingHistoryDao_Impl
import com.example.data.local.dao.ReadingProgressDao
import com.example.data.local.dao.ReadingProgressDao_Impl

import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL"])
/**
 * Implements IqraDatabase by supplying the schema delegate, the invalidation tracker, table
 * clearing, the converter and auto-migration lists, and ten DAO getters. Its only fields are the
 * lazy DAO holders, each of which receives this database instance as the one thing it is built
 * from.
 */
public class IqraDatabase_Impl : IqraDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so the first bookmarkDao() call builds BookmarkDao_Impl
   * exactly once even if two threads ask at the same moment, and every later call returns that
   * same instance. Nothing is constructed while the database object itself is being created.
   */
  private val _bookmarkDao: Lazy<BookmarkDao> = lazy {
    BookmarkDao_Impl(this)
  }

  private val _readingHistoryDao: Lazy<ReadingHistoryDao> = lazy {
    ReadingHistoryDao_Impl(this)
  }

  private val _readerPositionDao: Lazy<ReaderPositionDao> = lazy {
    ReaderPositionDao_Impl(this)
  }

  private val _ayahNoteDao: Lazy<AyahNoteDao> = lazy {
    AyahNoteDao_Impl(this)
  }

  private val _audioDownloadDao: Lazy<AudioDownloadDao> = lazy {
    AudioDownloadDao_Impl(this)
  }

  private val _readingGoalDao: Lazy<ReadingGoalDao> = lazy {
    ReadingGoalDao_Impl(this)
  }

  private val _readingProgressDao: Lazy<ReadingProgressDao> = lazy {
    ReadingProgressDao_Impl(this)
  }

  private val _prayerSettingsDao: Lazy<PrayerSettingsDao> = lazy {
    PrayerSettingsDao_Impl(this)
  }

  private val _khatmahDao: Lazy<KhatmahDao> = lazy {
    KhatmahDao_Impl(this)
  }

  /**
   * Last of the ten holders, all built the same way; none is touched outside its getter at the
   * bottom of the class, so a DAO that no caller asks for is never instantiated.
   */
  private val _memorizationDao: Lazy<MemorizationDao> = lazy {
    MemorizationDao_Impl(this)
  }

  /**
   * Supplies the hooks Room runs while opening the file. The schema version and identity hash
   * passed here have to agree with what the file holds, and the hash is the same text
   * createAllTables writes into room_master_table, so a freshly built file always matches this
   * class.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The arguments are the schema version (2), the identity hash and a legacy hash. Room compares
    // the hash stored in the file against these when it opens, which catches a file whose layout
    // differs from this schema even though the version number is the same.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "19a29bec01e24847f663ec89373bc9f5", "46f7926e220a40bc01b40d2532513587") {
      // Runs only for a file that has no schema yet. Every statement uses IF NOT EXISTS, so a
      // table that already exists is skipped rather than raising an error. Each index is created
      // directly after its own table, because CREATE INDEX fails if the table does not exist yet.
      public override fun createAllTables(connection: SQLiteConnection) {
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row. If bookmarks 1 to 5
        // exist and 5 is deleted, the next insert receives id 6, not 5.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surahNumber` INTEGER NOT NULL, `ayahNumber` INTEGER NOT NULL, `label` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // The index is not unique, so several bookmarks may point at the same surah and ayah.
        // Because it is composite, it serves filters on surahNumber alone or on surahNumber with
        // ayahNumber, but not on ayahNumber alone.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_bookmarks_surahNumber_ayahNumber` ON `bookmarks` (`surahNumber`, `ayahNumber`)")
        // Has no index and no unique constraint, so the same surah and ayah pair may appear in any
        // number of rows, and lookups by position scan the whole table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reading_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surahNumber` INTEGER NOT NULL, `ayahNumber` INTEGER NOT NULL, `visitedAt` INTEGER NOT NULL)")
        // id is a plain primary key without AUTOINCREMENT, so the caller chooses the id. Writing
        // the same id again targets the same row, which means a fixed id can hold a single saved
        // position that is overwritten in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reader_position` (`id` INTEGER NOT NULL, `surahNumber` INTEGER NOT NULL, `ayahNumber` INTEGER NOT NULL, `scrollOffset` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ayah_notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surahNumber` INTEGER NOT NULL, `ayahNumber` INTEGER NOT NULL, `noteText` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // Same non-unique composite index shape as bookmarks, so several notes on one ayah are
        // allowed and filters led by surahNumber can use it.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_ayah_notes_surahNumber_ayahNumber` ON `ayah_notes` (`surahNumber`, `ayahNumber`)")
        // downloadStatus is unconstrained TEXT, so the database accepts any string for it.
        // fileSize is an SQLite INTEGER, which holds up to 64 bits and therefore fits byte counts
        // of very large files.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `audio_downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reciterId` TEXT NOT NULL, `mushafId` TEXT NOT NULL, `surahNumber` INTEGER NOT NULL, `localFilePath` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `downloadStatus` TEXT NOT NULL, `downloadedAt` INTEGER NOT NULL)")
        // UNIQUE covers reciterId and surahNumber only. A row for reciter a, surah 1, mushaf x
        // followed by a row for reciter a, surah 1, mushaf y violates the index, because mushafId
        // plays no part in it.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_audio_downloads_reciterId_surahNumber` ON `audio_downloads` (`reciterId`, `surahNumber`)")
        // Nothing here is unique except id, so several goals with the same targetType can exist
        // side by side.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reading_goals` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `targetType` TEXT NOT NULL, `targetValue` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reading_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `completedAyahs` INTEGER NOT NULL, `completedPages` INTEGER NOT NULL, `readingDurationSeconds` INTEGER NOT NULL)")
        // Allows one row per exact date text. Two rows with identical text collide, while texts
        // that differ only in format, such as one with a leading zero and one without, count as
        // different dates.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_reading_progress_date` ON `reading_progress` (`date`)")
        // id and the eighteen columns after it have no DEFAULT, so every INSERT must supply them.
        // The last eleven columns do carry defaults: a row that leaves them out gets sound and
        // vibration set to 1, the three reminder flags set to 0, a pre-prayer lead of 10, a daily
        // reading reminder at hour 20 minute 0, a custom reminder at hour 9 minute 0, and a fixed
        // text label.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `prayer_settings` (`id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `locationName` TEXT NOT NULL, `isAutoLocation` INTEGER NOT NULL, `calculationMethod` TEXT NOT NULL, `asrMethod` TEXT NOT NULL, `fajrAdjustmentMinutes` INTEGER NOT NULL, `sunriseAdjustmentMinutes` INTEGER NOT NULL, `dhuhrAdjustmentMinutes` INTEGER NOT NULL, `asrAdjustmentMinutes` INTEGER NOT NULL, `maghribAdjustmentMinutes` INTEGER NOT NULL, `ishaAdjustmentMinutes` INTEGER NOT NULL, `athanNotificationsEnabled` INTEGER NOT NULL, `fajrNotificationEnabled` INTEGER NOT NULL, `dhuhrNotificationEnabled` INTEGER NOT NULL, `asrNotificationEnabled` INTEGER NOT NULL, `maghribNotificationEnabled` INTEGER NOT NULL, `ishaNotificationEnabled` INTEGER NOT NULL, `prayerSoundEnabled` INTEGER NOT NULL DEFAULT 1, `prayerVibrationEnabled` INTEGER NOT NULL DEFAULT 1, `prePrayerReminderEnabled` INTEGER NOT NULL DEFAULT 0, `prePrayerReminderMinutes` INTEGER NOT NULL DEFAULT 10, `dailyReadingReminderEnabled` INTEGER NOT NULL DEFAULT 0, `dailyReadingReminderHour` INTEGER NOT NULL DEFAULT 20, `dailyReadingReminderMinute` INTEGER NOT NULL DEFAULT 0, `customReminderEnabled` INTEGER NOT NULL DEFAULT 0, `customReminderHour` INTEGER NOT NULL DEFAULT 9, `customReminderMinute` INTEGER NOT NULL DEFAULT 0, `customReminderLabel` TEXT NOT NULL DEFAULT 'تذكير', PRIMARY KEY(`id`))")
        // completedAt is the only column in the whole schema that accepts NULL. id has no
        // AUTOINCREMENT, so plan ids are chosen by whoever inserts the row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `khatmah_plans` (`id` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `targetDays` INTEGER NOT NULL, `completedAt` INTEGER, PRIMARY KEY(`id`))")
        // The composite key records each page at most once per plan. Inserting (khatmahId 1,
        // pageNumber 5) twice collides, while (2, 5) is a separate row. No foreign key links
        // khatmahId to khatmah_plans, so the database does not check that the plan exists and does
        // not remove pages when a plan row is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `khatmah_pages` (`khatmahId` INTEGER NOT NULL, `pageNumber` INTEGER NOT NULL, `readAt` INTEGER NOT NULL, PRIMARY KEY(`khatmahId`, `pageNumber`))")
        // The primary key already begins with khatmahId. This separate index is still part of the
        // expected layout, so dropping it from createAllTables without also dropping it from
        // onValidateSchema makes validation fail.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_khatmah_pages_khatmahId` ON `khatmah_pages` (`khatmahId`)")
        // startAyah and endAyah are unconstrained integers; the table itself places no ordering
        // rule between them, and nothing enforces one range per surah.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `memorization_ranges` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `surahNumber` INTEGER NOT NULL, `startAyah` INTEGER NOT NULL, `endAyah` INTEGER NOT NULL, `repeatCount` INTEGER NOT NULL, `reviewCount` INTEGER NOT NULL, `isMemorized` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // Room's bookkeeping table is created here, outside the entity tables. dropAllTables
        // leaves it in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Because the id is fixed, INSERT OR REPLACE overwrites one row instead of adding rows, so
        // repeated runs keep a single stored hash. That hash equals the identity hash given to the
        // delegate above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19a29bec01e24847f663ec89373bc9f5')")
      }

      // Drops the eleven entity tables in the same order they are created. IF EXISTS lets this run
      // on a file where some of those tables were never made. Room calls it when it rebuilds the
      // schema destructively, and createAllTables then builds the tables again.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `bookmarks`")
        connection.execSQL("DROP TABLE IF EXISTS `reading_history`")
        connection.execSQL("DROP TABLE IF EXISTS `reader_position`")
        connection.execSQL("DROP TABLE IF EXISTS `ayah_notes`")
        connection.execSQL("DROP TABLE IF EXISTS `audio_downloads`")
        connection.execSQL("DROP TABLE IF EXISTS `reading_goals`")
        connection.execSQL("DROP TABLE IF EXISTS `reading_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `prayer_settings`")
        connection.execSQL("DROP TABLE IF EXISTS `khatmah_plans`")
        connection.execSQL("DROP TABLE IF EXISTS `khatmah_pages`")
        connection.execSQL("DROP TABLE IF EXISTS `memorization_ranges`")
      }

      // Empty: no seed rows are written when the file is first created, so prayer_settings and
      // reader_position hold no row until something inserts one.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open. It starts the invalidation tracker on this connection so that
      // observers of the tables listed in createInvalidationTracker learn about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Before migration SQL runs, Room's FTS sync triggers are dropped so that the migration does
      // not fire them. onPostMigrate below adds nothing back afterwards.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Rebuilds the expected layout of each table and compares it with what TableInfo.read finds
      // in the file, going in creation order. The first mismatch returns a failed result whose
      // message names the table, its entity class and both layouts; tables after that one are not
      // checked.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsBookmarks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are the name, the SQL type, the NOT NULL flag, the column's position in
        // the primary key (0 when it is not part of the key), the default value as SQL text, and
        // the origin. id is the only key column, so its position is 1.
        _columnsBookmarks.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("surahNumber", TableInfo.Column("surahNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("ayahNumber", TableInfo.Column("ayahNumber", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("label", TableInfo.Column("label", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBookmarks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBookmarks: MutableSet<TableInfo.Index> = mutableSetOf()
        // Mirrors the CREATE INDEX statement: not unique, two columns, both ascending. The name
        // must match exactly, so renaming the index in createAllTables alone makes this table fail
        // validation.
        _indicesBookmarks.add(TableInfo.Index("index_bookmarks_surahNumber_ayahNumber", false,
            listOf("surahNumber", "ayahNumber"), listOf("ASC", "ASC")))
        val _infoBookmarks: TableInfo = TableInfo("bookmarks", _columnsBookmarks,
            _foreignKeysBookmarks, _indicesBookmarks)
        // Reads the live columns, foreign keys and indices of bookmarks from the open connection,
        // in the same shape as the expected TableInfo.
        val _existingBookmarks: TableInfo = TableInfo.read(connection, "bookmarks")
        // TableInfo equality compares columns, foreign keys and indices. A missing, extra or
        // retyped column, or an index that was added, removed or changed, therefore lands in this
        // branch.
        if (!_infoBookmarks.equals(_existingBookmarks)) {
          // The expected layout is printed before the found one. trimMargin strips the leading
          // pipe characters, so each line of the message starts at its text.
          return ValidationResult(false, """
              |bookmarks(com.example.data.local.entity.BookmarkEntity).
              | Expected:
              |""".trimMargin() + _infoBookmarks + """
              |
              | Found:
              |""".trimMargin() + _existingBookmarks)
        }
        // This table expects an empty index set, so a migration that adds an index to
        // reading_history without a matching entry here produces a file that fails validation.
        val _columnsReadingHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReadingHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingHistory.put("surahNumber", TableInfo.Column("surahNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingHistory.put("ayahNumber", TableInfo.Column("ayahNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingHistory.put("visitedAt", TableInfo.Column("visitedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReadingHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReadingHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReadingHistory: TableInfo = TableInfo("reading_history", _columnsReadingHistory,
            _foreignKeysReadingHistory, _indicesReadingHistory)
        val _existingReadingHistory: TableInfo = TableInfo.read(connection, "reading_history")
        if (!_infoReadingHistory.equals(_existingReadingHistory)) {
          return ValidationResult(false, """
              |reading_history(com.example.data.local.entity.ReadingHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoReadingHistory + """
              |
              | Found:
              |""".trimMargin() + _existingReadingHistory)
        }
        val _columnsReaderPosition: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReaderPosition.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaderPosition.put("surahNumber", TableInfo.Column("surahNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReaderPosition.put("ayahNumber", TableInfo.Column("ayahNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReaderPosition.put("scrollOffset", TableInfo.Column("scrollOffset", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReaderPosition.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReaderPosition: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReaderPosition: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReaderPosition: TableInfo = TableInfo("reader_position", _columnsReaderPosition,
            _foreignKeysReaderPosition, _indicesReaderPosition)
        val _existingReaderPosition: TableInfo = TableInfo.read(connection, "reader_position")
        if (!_infoReaderPosition.equals(_existingReaderPosition)) {
          return ValidationResult(false, """
              |reader_position(com.example.data.local.entity.ReaderPositionEntity).
              | Expected:
              |""".trimMargin() + _infoReaderPosition + """
              |
              | Found:
              |""".trimMargin() + _existingReaderPosition)
        }
        val _columnsAyahNotes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAyahNotes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAyahNotes.put("surahNumber", TableInfo.Column("surahNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAyahNotes.put("ayahNumber", TableInfo.Column("ayahNumber", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAyahNotes.put("noteText", TableInfo.Column("noteText", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAyahNotes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAyahNotes.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAyahNotes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAyahNotes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAyahNotes.add(TableInfo.Index("index_ayah_notes_surahNumber_ayahNumber", false,
            listOf("surahNumber", "ayahNumber"), listOf("ASC", "ASC")))
        val _infoAyahNotes: TableInfo = TableInfo("ayah_notes", _columnsAyahNotes,
            _foreignKeysAyahNotes, _indicesAyahNotes)
        val _existingAyahNotes: TableInfo = TableInfo.read(connection, "ayah_notes")
        if (!_infoAyahNotes.equals(_existingAyahNotes)) {
          return ValidationResult(false, """
              |ayah_notes(com.example.data.local.entity.AyahNoteEntity).
              | Expected:
              |""".trimMargin() + _infoAyahNotes + """
              |
              | Found:
              |""".trimMargin() + _existingAyahNotes)
        }
        // Same pattern as bookmarks, with eight columns; reciterId, mushafId, localFilePath and
        // downloadStatus are expected to be TEXT and the rest INTEGER.
        val _columnsAudioDownloads: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAudioDownloads.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioDownloads.put("reciterId", TableInfo.Column("reciterId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioDownloads.put("mushafId", TableInfo.Column("mushafId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioDownloads.put("surahNumber", TableInfo.Column("surahNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioDownloads.put("localFilePath", TableInfo.Column("localFilePath", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioDownloads.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioDownloads.put("downloadStatus", TableInfo.Column("downloadStatus", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioDownloads.put("downloadedAt", TableInfo.Column("downloadedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAudioDownloads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAudioDownloads: MutableSet<TableInfo.Index> = mutableSetOf()
        // true marks the index as unique. A migration that builds an index with this name and
        // these columns but without UNIQUE would still fail the comparison here.
        _indicesAudioDownloads.add(TableInfo.Index("index_audio_downloads_reciterId_surahNumber",
            true, listOf("reciterId", "surahNumber"), listOf("ASC", "ASC")))
        val _infoAudioDownloads: TableInfo = TableInfo("audio_downloads", _columnsAudioDownloads,
            _foreignKeysAudioDownloads, _indicesAudioDownloads)
        val _existingAudioDownloads: TableInfo = TableInfo.read(connection, "audio_downloads")
        if (!_infoAudioDownloads.equals(_existingAudioDownloads)) {
          return ValidationResult(false, """
              |audio_downloads(com.example.data.local.entity.AudioDownloadEntity).
              | Expected:
              |""".trimMargin() + _infoAudioDownloads + """
              |
              | Found:
              |""".trimMargin() + _existingAudioDownloads)
        }
        val _columnsReadingGoals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReadingGoals.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingGoals.put("targetType", TableInfo.Column("targetType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingGoals.put("targetValue", TableInfo.Column("targetValue", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingGoals.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingGoals.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReadingGoals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReadingGoals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReadingGoals: TableInfo = TableInfo("reading_goals", _columnsReadingGoals,
            _foreignKeysReadingGoals, _indicesReadingGoals)
        val _existingReadingGoals: TableInfo = TableInfo.read(connection, "reading_goals")
        if (!_infoReadingGoals.equals(_existingReadingGoals)) {
          return ValidationResult(false, """
              |reading_goals(com.example.data.local.entity.ReadingGoalEntity).
              | Expected:
              |""".trimMargin() + _infoReadingGoals + """
              |
              | Found:
              |""".trimMargin() + _existingReadingGoals)
        }
        val _columnsReadingProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReadingProgress.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // date is expected as TEXT, so any ordering by this column is string ordering. The unique
        // index below is what prevents two rows for the same date.
        _columnsReadingProgress.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingProgress.put("completedAyahs", TableInfo.Column("completedAyahs", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingProgress.put("completedPages", TableInfo.Column("completedPages", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingProgress.put("readingDurationSeconds", TableInfo.Column("readingDurationSeconds",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReadingProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReadingProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        // A single-column unique index; it has to match index_reading_progress_date in
        // createAllTables, including the UNIQUE keyword.
        _indicesReadingProgress.add(TableInfo.Index("index_reading_progress_date", true,
            listOf("date"), listOf("ASC")))
        val _infoReadingProgress: TableInfo = TableInfo("reading_progress", _columnsReadingProgress,
            _foreignKeysReadingProgress, _indicesReadingProgress)
        val _existingReadingProgress: TableInfo = TableInfo.read(connection, "reading_progress")
        if (!_infoReadingProgress.equals(_existingReadingProgress)) {
          return ValidationResult(false, """
              |reading_progress(com.example.data.local.entity.ReadingProgressEntity).
              | Expected:
              |""".trimMargin() + _infoReadingProgress + """
              |
              | Found:
              |""".trimMargin() + _existingReadingProgress)
        }
        // Columns up to ishaNotificationEnabled expect no default (null). The eleven columns from
        // prayerSoundEnabled on expect the exact default text used in the CREATE statement.
        val _columnsPrayerSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPrayerSettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("locationName", TableInfo.Column("locationName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("isAutoLocation", TableInfo.Column("isAutoLocation", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("calculationMethod", TableInfo.Column("calculationMethod", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("asrMethod", TableInfo.Column("asrMethod", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("fajrAdjustmentMinutes",
            TableInfo.Column("fajrAdjustmentMinutes", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("sunriseAdjustmentMinutes",
            TableInfo.Column("sunriseAdjustmentMinutes", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("dhuhrAdjustmentMinutes",
            TableInfo.Column("dhuhrAdjustmentMinutes", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("asrAdjustmentMinutes",
            TableInfo.Column("asrAdjustmentMinutes", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("maghribAdjustmentMinutes",
            TableInfo.Column("maghribAdjustmentMinutes", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("ishaAdjustmentMinutes",
            TableInfo.Column("ishaAdjustmentMinutes", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("athanNotificationsEnabled",
            TableInfo.Column("athanNotificationsEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("fajrNotificationEnabled",
            TableInfo.Column("fajrNotificationEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("dhuhrNotificationEnabled",
            TableInfo.Column("dhuhrNotificationEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("asrNotificationEnabled",
            TableInfo.Column("asrNotificationEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("maghribNotificationEnabled",
            TableInfo.Column("maghribNotificationEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("ishaNotificationEnabled",
            TableInfo.Column("ishaNotificationEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The default "1" is SQL text matching DEFAULT 1 in createAllTables. A migration that adds
        // this column with a different default, or with none, leaves a file that fails here.
        _columnsPrayerSettings.put("prayerSoundEnabled", TableInfo.Column("prayerSoundEnabled",
            "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("prayerVibrationEnabled",
            TableInfo.Column("prayerVibrationEnabled", "INTEGER", true, 0, "1",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("prePrayerReminderEnabled",
            TableInfo.Column("prePrayerReminderEnabled", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        // The expected default "10" must match DEFAULT 10 exactly. Changing the lead time in only
        // one of the two places makes validation fail for every existing file.
        _columnsPrayerSettings.put("prePrayerReminderMinutes",
            TableInfo.Column("prePrayerReminderMinutes", "INTEGER", true, 0, "10",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("dailyReadingReminderEnabled",
            TableInfo.Column("dailyReadingReminderEnabled", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("dailyReadingReminderHour",
            TableInfo.Column("dailyReadingReminderHour", "INTEGER", true, 0, "20",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("dailyReadingReminderMinute",
            TableInfo.Column("dailyReadingReminderMinute", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("customReminderEnabled",
            TableInfo.Column("customReminderEnabled", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("customReminderHour", TableInfo.Column("customReminderHour",
            "INTEGER", true, 0, "9", TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerSettings.put("customReminderMinute",
            TableInfo.Column("customReminderMinute", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        // The expected default keeps its single quotes because it is compared with the SQL literal
        // as written in the CREATE statement, not with the bare text.
        _columnsPrayerSettings.put("customReminderLabel", TableInfo.Column("customReminderLabel",
            "TEXT", true, 0, "'تذكير'", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPrayerSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPrayerSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPrayerSettings: TableInfo = TableInfo("prayer_settings", _columnsPrayerSettings,
            _foreignKeysPrayerSettings, _indicesPrayerSettings)
        val _existingPrayerSettings: TableInfo = TableInfo.read(connection, "prayer_settings")
        if (!_infoPrayerSettings.equals(_existingPrayerSettings)) {
          return ValidationResult(false, """
              |prayer_settings(com.example.data.local.entity.PrayerSettingsEntity).
              | Expected:
              |""".trimMargin() + _infoPrayerSettings + """
              |
              | Found:
              |""".trimMargin() + _existingPrayerSettings)
        }
        val _columnsKhatmahPlans: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsKhatmahPlans.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKhatmahPlans.put("startedAt", TableInfo.Column("startedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKhatmahPlans.put("targetDays", TableInfo.Column("targetDays", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // false is the NOT NULL flag, matching the one column created without NOT NULL. A
        // migration that declares completedAt NOT NULL would fail this check.
        _columnsKhatmahPlans.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKhatmahPlans: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesKhatmahPlans: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoKhatmahPlans: TableInfo = TableInfo("khatmah_plans", _columnsKhatmahPlans,
            _foreignKeysKhatmahPlans, _indicesKhatmahPlans)
        val _existingKhatmahPlans: TableInfo = TableInfo.read(connection, "khatmah_plans")
        if (!_infoKhatmahPlans.equals(_existingKhatmahPlans)) {
          return ValidationResult(false, """
              |khatmah_plans(com.example.data.local.entity.KhatmahPlanEntity).
              | Expected:
              |""".trimMargin() + _infoKhatmahPlans + """
              |
              | Found:
              |""".trimMargin() + _existingKhatmahPlans)
        }
        val _columnsKhatmahPages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Key position 1 here and 2 on pageNumber record the column order of PRIMARY
        // KEY(khatmahId, pageNumber). Swapping the two positions describes a different key and
        // fails the comparison.
        _columnsKhatmahPages.put("khatmahId", TableInfo.Column("khatmahId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKhatmahPages.put("pageNumber", TableInfo.Column("pageNumber", "INTEGER", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKhatmahPages.put("readAt", TableInfo.Column("readAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKhatmahPages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesKhatmahPages: MutableSet<TableInfo.Index> = mutableSetOf()
        // Expected alongside the composite key, so both the key and this index must exist in the
        // file for the table to pass.
        _indicesKhatmahPages.add(TableInfo.Index("index_khatmah_pages_khatmahId", false,
            listOf("khatmahId"), listOf("ASC")))
        val _infoKhatmahPages: TableInfo = TableInfo("khatmah_pages", _columnsKhatmahPages,
            _foreignKeysKhatmahPages, _indicesKhatmahPages)
        val _existingKhatmahPages: TableInfo = TableInfo.read(connection, "khatmah_pages")
        if (!_infoKhatmahPages.equals(_existingKhatmahPages)) {
          return ValidationResult(false, """
              |khatmah_pages(com.example.data.local.entity.KhatmahPageEntity).
              | Expected:
              |""".trimMargin() + _infoKhatmahPages + """
              |
              | Found:
              |""".trimMargin() + _existingKhatmahPages)
        }
        val _columnsMemorizationRanges: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMemorizationRanges.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMemorizationRanges.put("surahNumber", TableInfo.Column("surahNumber", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemorizationRanges.put("startAyah", TableInfo.Column("startAyah", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemorizationRanges.put("endAyah", TableInfo.Column("endAyah", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemorizationRanges.put("repeatCount", TableInfo.Column("repeatCount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemorizationRanges.put("reviewCount", TableInfo.Column("reviewCount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemorizationRanges.put("isMemorized", TableInfo.Column("isMemorized", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemorizationRanges.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemorizationRanges.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMemorizationRanges: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMemorizationRanges: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMemorizationRanges: TableInfo = TableInfo("memorization_ranges",
            _columnsMemorizationRanges, _foreignKeysMemorizationRanges, _indicesMemorizationRanges)
        // memorization_ranges is checked last. A failure here means all ten tables before it
        // already matched.
        val _existingMemorizationRanges: TableInfo = TableInfo.read(connection,
            "memorization_ranges")
        if (!_infoMemorizationRanges.equals(_existingMemorizationRanges)) {
          return ValidationResult(false, """
              |memorization_ranges(com.example.data.local.entity.MemorizationRangeEntity).
              | Expected:
              |""".trimMargin() + _infoMemorizationRanges + """
              |
              | Found:
              |""".trimMargin() + _existingMemorizationRanges)
        }
        // Reached only after all eleven comparisons pass; a null message means there is nothing to
        // report.
        return ValidationResult(true, null)
      }

      // Empty: after migrations Room continues with no extra steps from this class.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * The empty shadow-table and view maps mean no FTS table or view has to be mapped, so each write
   * is tracked under its own table name. The vararg list holds the same eleven tables as
   * createAllTables; a table left out of it would never notify its observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookmarks", "reading_history",
        "reader_position", "ayah_notes", "audio_downloads", "reading_goals", "reading_progress",
        "prayer_settings", "khatmah_plans", "khatmah_pages", "memorization_ranges")
  }

  /**
   * Deletes every row from the eleven tables and keeps their structure. false tells performClear
   * that no table has foreign keys, which matches the empty foreign-key sets in onValidateSchema,
   * so it does not need to defer foreign-key checks during the delete.
   */
  public override fun clearAllTables() {
    super.performClear(false, "bookmarks", "reading_history", "reader_position", "ayah_notes",
        "audio_downloads", "reading_goals", "reading_progress", "prayer_settings", "khatmah_plans",
        "khatmah_pages", "memorization_ranges")
  }

  /**
   * Maps each of the ten DAO interfaces to the converter classes its implementation reports it
   * needs. Room checks this map against the converters supplied when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(BookmarkDao::class, BookmarkDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReadingHistoryDao::class, ReadingHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReaderPositionDao::class, ReaderPositionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AyahNoteDao::class, AyahNoteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AudioDownloadDao::class, AudioDownloadDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReadingGoalDao::class, ReadingGoalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReadingProgressDao::class,
        ReadingProgressDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PrayerSettingsDao::class, PrayerSettingsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(KhatmahDao::class, KhatmahDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MemorizationDao::class, MemorizationDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so Room has nothing to instantiate for them.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Returns an empty list, so Room receives no automatic upgrade steps from this method,
       * whatever specs it passes in.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter reads its lazy holder: the first call builds the DAO, and later calls return the
   * same object for the life of this database instance.
   */
  public override fun bookmarkDao(): BookmarkDao = _bookmarkDao.value

  public override fun readingHistoryDao(): ReadingHistoryDao = _readingHistoryDao.value

  public override fun readerPositionDao(): ReaderPositionDao = _readerPositionDao.value

  public override fun ayahNoteDao(): AyahNoteDao = _ayahNoteDao.value

  public override fun audioDownloadDao(): AudioDownloadDao = _audioDownloadDao.value

  public override fun readingGoalDao(): ReadingGoalDao = _readingGoalDao.value

  public override fun readingProgressDao(): ReadingProgressDao = _readingProgressDao.value

  public override fun prayerSettingsDao(): PrayerSettingsDao = _prayerSettingsDao.value

  public override fun khatmahDao(): KhatmahDao = _khatmahDao.value

  /**
   * Like the other nine getters, it never builds a second MemorizationDao_Impl for the same
   * database instance.
   */
  public override fun memorizationDao(): MemorizationDao = _memorizationDao.value
}
