/*
 * Declares the app's database over eleven entity tables at schema version 2 and exposes one
 * abstract accessor per DAO, which the database implementation supplies. The companion builds one
 * instance per process on the first getDatabase call and caches it in INSTANCE. Opening a file at
 * version 1 runs MIGRATION_1_2, which adds reminder columns to prayer_settings and creates the
 * khatmah and memorization tables. exportSchema is off, so no schema file is written at build
 * time.
 */
package com.example.data.local.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.example.data.local.dao.AudioDownloadDao
import com.example.data.local.dao.AyahNoteDao
import com.example.data.local.dao.BookmarkDao
import com.example.data.local.dao.KhatmahDao
import com.example.data.local.dao.MemorizationDao
import com.example.data.local.dao.PrayerSettingsDao
import com.example.data.local.dao.ReaderPositionDao
import com.example.data.local.dao.ReadingGoalDao
import com.example.data.local.dao.ReadingHistoryDao
import com.example.data.local.dao.ReadingProgressDao
import com.example.data.local.entity.AudioDownloadEntity
import com.example.data.local.entity.AyahNoteEntity
import com.example.data.local.entity.BookmarkEntity
import com.example.data.local.entity.KhatmahPageEntity
import com.example.data.local.entity.KhatmahPlanEntity
import com.example.data.local.entity.MemorizationRangeEntity
import com.example.data.local.entity.PrayerSettingsEntity
import com.example.data.local.entity.ReaderPositionEntity
import com.example.data.local.entity.ReadingGoalEntity
import com.example.data.local.entity.ReadingHistoryEntity
import com.example.data.local.entity.ReadingProgressEntity

@Database(
    entities = [
        BookmarkEntity::class,
        ReadingProgressEntity::class,
        ReadingGoalEntity::class,
        ReadingHistoryEntity::class,
        ReaderPositionEntity::class,
        AudioDownloadEntity::class,
        PrayerSettingsEntity::class,
        AyahNoteEntity::class,
        KhatmahPlanEntity::class,
        KhatmahPageEntity::class,
        MemorizationRangeEntity::class
    ],
    version = 2,
    exportSchema = false
)
abstract class IqraDatabase : RoomDatabase() {
    abstract fun bookmarkDao(): BookmarkDao
    abstract fun readingProgressDao(): ReadingProgressDao
    abstract fun readingGoalDao(): ReadingGoalDao
    abstract fun readingHistoryDao(): ReadingHistoryDao
    abstract fun readerPositionDao(): ReaderPositionDao
    abstract fun audioDownloadDao(): AudioDownloadDao
    abstract fun prayerSettingsDao(): PrayerSettingsDao
    abstract fun ayahNoteDao(): AyahNoteDao
    abstract fun khatmahDao(): KhatmahDao
    abstract fun memorizationDao(): MemorizationDao

    companion object {
        /**
         * Volatile makes the stored instance visible to threads that read it outside the lock,
         * which the unlocked check in getDatabase depends on.
         */
        @Volatile
        private var INSTANCE: IqraDatabase? = null

        /**
         * Room checks the migrated schema against the entity classes after this runs, so each
         * column type, nullability, key and index here must match those entities or opening fails.
         * No other migration or destructive fallback is registered, so upgrading from any version
         * but 1, or downgrading, makes opening throw.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // New columns on the prayer_settings table
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN prayerSoundEnabled INTEGER NOT NULL DEFAULT 1")
                // SQLite requires a DEFAULT when adding a NOT NULL column, and that value also
                // fills existing rows; e.g. a stored row gets prePrayerReminderMinutes 10 and
                // dailyReadingReminderHour 20.
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN prayerVibrationEnabled INTEGER NOT NULL DEFAULT 1")
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN prePrayerReminderEnabled INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN prePrayerReminderMinutes INTEGER NOT NULL DEFAULT 10")
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN dailyReadingReminderEnabled INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN dailyReadingReminderHour INTEGER NOT NULL DEFAULT 20")
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN dailyReadingReminderMinute INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN customReminderEnabled INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN customReminderHour INTEGER NOT NULL DEFAULT 9")
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN customReminderMinute INTEGER NOT NULL DEFAULT 0")
                // Existing rows get a fixed Arabic label as their default text.
                db.execSQL("ALTER TABLE prayer_settings ADD COLUMN customReminderLabel TEXT NOT NULL DEFAULT 'تذكير'")

                // Create khatmah_plans table
                db.execSQL("CREATE TABLE IF NOT EXISTS khatmah_plans (id INTEGER NOT NULL PRIMARY KEY, startedAt INTEGER NOT NULL, targetDays INTEGER NOT NULL, completedAt INTEGER)")

                // Create khatmah_pages table
                db.execSQL("CREATE TABLE IF NOT EXISTS khatmah_pages (khatmahId INTEGER NOT NULL, pageNumber INTEGER NOT NULL, readAt INTEGER NOT NULL, PRIMARY KEY(khatmahId, pageNumber))")
                // The index name follows the pattern Room derives for an index on khatmahId, so
                // schema validation can match it.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_khatmah_pages_khatmahId ON khatmah_pages(khatmahId)")

                // Create memorization_ranges table
                db.execSQL("CREATE TABLE IF NOT EXISTS memorization_ranges (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, surahNumber INTEGER NOT NULL, startAyah INTEGER NOT NULL, endAyah INTEGER NOT NULL, repeatCount INTEGER NOT NULL, reviewCount INTEGER NOT NULL, isMemorized INTEGER NOT NULL, createdAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL)")
            }
        }

        fun getDatabase(context: Context): IqraDatabase {
            // This reads the volatile field without locking, so only calls made before an instance
            // is stored take the lock; a call that waited for the lock takes the instance stored
            // meanwhile.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context keeps the cached database from holding a shorter-lived
                // context such as an Activity. The file name is the on-disk identity: changing it
                // opens a new, empty database.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    IqraDatabase::class.java,
                    "iqra_quran.db"
                ).addMigrations(MIGRATION_1_2)
                    .build()
                // Stored before leaving the lock, so every later call returns this same instance.
                INSTANCE = instance
                instance
            }
        }
    }
}
