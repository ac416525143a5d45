/*
 * Stores and reads a single PrayerSettingsEntity row in the prayer_settings table through Room.
 * One insert adapter is built once in init and turns the entity's 30 properties into bound
 * parameters, writing booleans as 1 or 0. savePrayerSettings runs that adapter inside a write
 * transaction. getPrayerSettings and getPrayerSettingsDirect run the same SELECT for the row whose
 * id is 1 and map it back column by column: the first returns a Flow that emits again after the
 * table changes, the second does one suspending read. Both readers return null until a row with id
 * 1 exists.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.local.entity.PrayerSettingsEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

/**
 * Suppresses warnings about unchecked casts and the double-underscore names used for fields and
 * locals; it has no effect at run time.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class PrayerSettingsDao_Impl(
  __db: RoomDatabase,
) : PrayerSettingsDao {
  /**
   * Every query and write runs against this database. The constructor parameter of the same name
   * is copied in during init, before any method can be called.
   */
  private val __db: RoomDatabase

  /**
   * Created once in init and reused by every save, so the INSERT text and bind logic are not
   * rebuilt on each call.
   */
  private val __insertAdapterOfPrayerSettingsEntity: EntityInsertAdapter<PrayerSettingsEntity>

  init {
    this.__db = __db
    // The adapter supplies only the SQL text and a bind step. Its insert call prepares the
    // statement on the connection it is given, binds the entity and executes it.
    this.__insertAdapterOfPrayerSettingsEntity = object : EntityInsertAdapter<PrayerSettingsEntity>() {
      // INSERT OR REPLACE means that when the new row collides with an existing row on a key or
      // unique constraint, SQLite deletes the old row and inserts the new one. Saving twice with
      // id 1 therefore leaves one row holding the latest values. The order of the column list
      // fixes the placeholder numbers used in bind: 30 columns for 30 question marks.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `prayer_settings` (`id`,`latitude`,`longitude`,`locationName`,`isAutoLocation`,`calculationMethod`,`asrMethod`,`fajrAdjustmentMinutes`,`sunriseAdjustmentMinutes`,`dhuhrAdjustmentMinutes`,`asrAdjustmentMinutes`,`maghribAdjustmentMinutes`,`ishaAdjustmentMinutes`,`athanNotificationsEnabled`,`fajrNotificationEnabled`,`dhuhrNotificationEnabled`,`asrNotificationEnabled`,`maghribNotificationEnabled`,`ishaNotificationEnabled`,`prayerSoundEnabled`,`prayerVibrationEnabled`,`prePrayerReminderEnabled`,`prePrayerReminderMinutes`,`dailyReadingReminderEnabled`,`dailyReadingReminderHour`,`dailyReadingReminderMinute`,`customReminderEnabled`,`customReminderHour`,`customReminderMinute`,`customReminderLabel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indexes start at 1 and follow the column list above: index 1 is id and index
      // 30 is customReminderLabel. A new column needs three matching changes: a name in the list,
      // an extra question mark, and a bind call at the right index.
      protected override fun bind(statement: SQLiteStatement, entity: PrayerSettingsEntity) {
        // SQLite binds every integer as a 64-bit value, so each Int property is widened with
        // toLong before binding.
        statement.bindLong(1, entity.id.toLong())
        statement.bindDouble(2, entity.latitude)
        statement.bindDouble(3, entity.longitude)
        // Text properties are bound as strings with no conversion. The same applies to
        // calculationMethod, asrMethod and customReminderLabel at indexes 6, 7 and 30.
        statement.bindText(4, entity.locationName)
        // SQLite has no boolean storage type, so each flag is stored as 1 for true and 0 for
        // false. The read path turns these back into booleans with a nonzero test.
        val _tmp: Int = if (entity.isAutoLocation) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, entity.calculationMethod)
        statement.bindText(7, entity.asrMethod)
        // The six adjustment minute values bind at indexes 8 to 13 in the order fajr, sunrise,
        // dhuhr, asr, maghrib, isha, which matches the column list.
        statement.bindLong(8, entity.fajrAdjustmentMinutes.toLong())
        statement.bindLong(9, entity.sunriseAdjustmentMinutes.toLong())
        statement.bindLong(10, entity.dhuhrAdjustmentMinutes.toLong())
        statement.bindLong(11, entity.asrAdjustmentMinutes.toLong())
        statement.bindLong(12, entity.maghribAdjustmentMinutes.toLong())
        statement.bindLong(13, entity.ishaAdjustmentMinutes.toLong())
        // The flags at indexes 14 to 22 use the same mapping as isAutoLocation, so
        // athanNotificationsEnabled = true is stored as 1.
        val _tmp_1: Int = if (entity.athanNotificationsEnabled) 1 else 0
        statement.bindLong(14, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.fajrNotificationEnabled) 1 else 0
        statement.bindLong(15, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.dhuhrNotificationEnabled) 1 else 0
        statement.bindLong(16, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.asrNotificationEnabled) 1 else 0
        statement.bindLong(17, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.maghribNotificationEnabled) 1 else 0
        statement.bindLong(18, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.ishaNotificationEnabled) 1 else 0
        statement.bindLong(19, _tmp_6.toLong())
        val _tmp_7: Int = if (entity.prayerSoundEnabled) 1 else 0
        statement.bindLong(20, _tmp_7.toLong())
        val _tmp_8: Int = if (entity.prayerVibrationEnabled) 1 else 0
        statement.bindLong(21, _tmp_8.toLong())
        val _tmp_9: Int = if (entity.prePrayerReminderEnabled) 1 else 0
        statement.bindLong(22, _tmp_9.toLong())
        // Index 23 holds a plain integer count of minutes, not a flag, so it binds without the 1/0
        // mapping even though flags sit on both sides of it.
        statement.bindLong(23, entity.prePrayerReminderMinutes.toLong())
        val _tmp_10: Int = if (entity.dailyReadingReminderEnabled) 1 else 0
        statement.bindLong(24, _tmp_10.toLong())
        // Hour and minute are bound as two separate integers. No range check happens here, so any
        // Int value reaches the table unchanged.
        statement.bindLong(25, entity.dailyReadingReminderHour.toLong())
        statement.bindLong(26, entity.dailyReadingReminderMinute.toLong())
        val _tmp_11: Int = if (entity.customReminderEnabled) 1 else 0
        statement.bindLong(27, _tmp_11.toLong())
        // The custom reminder time is split into hour and minute the same way as the daily reading
        // reminder, at indexes 28 and 29.
        statement.bindLong(28, entity.customReminderHour.toLong())
        statement.bindLong(29, entity.customReminderMinute.toLong())
        // This is the last placeholder. The number of bind calls must equal the 30 question marks
        // in the VALUES list.
        statement.bindText(30, entity.customReminderLabel)
      }
    }
  }

  /**
   * The flags false and true mean the work is not read-only and runs in a transaction, and the
   * caller suspends instead of blocking. After the commit, Room invalidates prayer_settings, and
   * any Flow from getPrayerSettings then re-queries and emits the saved row.
   */
  public override suspend fun savePrayerSettings(settings: PrayerSettingsEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPrayerSettingsEntity.insert(_connection, settings)
  }

  /**
   * Returns a Flow that runs the query again each time prayer_settings changes. It emits the row
   * with id 1, or null while that row does not exist. An entity saved with any other id is stored
   * but never emitted by this method.
   */
  public override fun getPrayerSettings(): Flow<PrayerSettingsEntity?> {
    // The id = 1 filter combined with LIMIT 1 means the single step call below reads at most one
    // row.
    val _sql: String = "SELECT * FROM prayer_settings WHERE id = 1 LIMIT 1"
    // false means the query block is not wrapped in a transaction. The table array lists what this
    // Flow watches, so writes to other tables do not trigger a new emission.
    return createFlow(__db, false, arrayOf("prayer_settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally makes sure the prepared statement is closed even if a column lookup or a
      // read throws.
      try {
        // Columns are looked up by name because SELECT * returns them in table order, which need
        // not match the constructor's parameter order. A missing column throws here instead of
        // silently reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfLocationName: Int = getColumnIndexOrThrow(_stmt, "locationName")
        val _columnIndexOfIsAutoLocation: Int = getColumnIndexOrThrow(_stmt, "isAutoLocation")
        val _columnIndexOfCalculationMethod: Int = getColumnIndexOrThrow(_stmt, "calculationMethod")
        val _columnIndexOfAsrMethod: Int = getColumnIndexOrThrow(_stmt, "asrMethod")
        val _columnIndexOfFajrAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "fajrAdjustmentMinutes")
        val _columnIndexOfSunriseAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "sunriseAdjustmentMinutes")
        val _columnIndexOfDhuhrAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "dhuhrAdjustmentMinutes")
        val _columnIndexOfAsrAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "asrAdjustmentMinutes")
        val _columnIndexOfMaghribAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "maghribAdjustmentMinutes")
        val _columnIndexOfIshaAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "ishaAdjustmentMinutes")
        val _columnIndexOfAthanNotificationsEnabled: Int = getColumnIndexOrThrow(_stmt, "athanNotificationsEnabled")
        val _columnIndexOfFajrNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "fajrNotificationEnabled")
        val _columnIndexOfDhuhrNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "dhuhrNotificationEnabled")
        val _columnIndexOfAsrNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "asrNotificationEnabled")
        val _columnIndexOfMaghribNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "maghribNotificationEnabled")
        val _columnIndexOfIshaNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "ishaNotificationEnabled")
        val _columnIndexOfPrayerSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "prayerSoundEnabled")
        val _columnIndexOfPrayerVibrationEnabled: Int = getColumnIndexOrThrow(_stmt, "prayerVibrationEnabled")
        val _columnIndexOfPrePrayerReminderEnabled: Int = getColumnIndexOrThrow(_stmt, "prePrayerReminderEnabled")
        val _columnIndexOfPrePrayerReminderMinutes: Int = getColumnIndexOrThrow(_stmt, "prePrayerReminderMinutes")
        val _columnIndexOfDailyReadingReminderEnabled: Int = getColumnIndexOrThrow(_stmt, "dailyReadingReminderEnabled")
        val _columnIndexOfDailyReadingReminderHour: Int = getColumnIndexOrThrow(_stmt, "dailyReadingReminderHour")
        val _columnIndexOfDailyReadingReminderMinute: Int = getColumnIndexOrThrow(_stmt, "dailyReadingReminderMinute")
        val _columnIndexOfCustomReminderEnabled: Int = getColumnIndexOrThrow(_stmt, "customReminderEnabled")
        val _columnIndexOfCustomReminderHour: Int = getColumnIndexOrThrow(_stmt, "customReminderHour")
        val _columnIndexOfCustomReminderMinute: Int = getColumnIndexOrThrow(_stmt, "customReminderMinute")
        val _columnIndexOfCustomReminderLabel: Int = getColumnIndexOrThrow(_stmt, "customReminderLabel")
        // Declared without a value and assigned exactly once in each branch, so the block always
        // ends with either a complete entity or null.
        val _result: PrayerSettingsEntity?
        if (_stmt.step()) {
          // Reached only when step found the row with id 1. Each field is read by the index looked
          // up above.
          val _tmpId: Int
          // SQLite returns integers as Long, and toInt narrows the value to the entity's Int
          // field.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpLocationName: String
          _tmpLocationName = _stmt.getText(_columnIndexOfLocationName)
          val _tmpIsAutoLocation: Boolean
          val _tmp: Int
          // A flag comes back as an integer and any nonzero value counts as true. A stored 1 gives
          // true, a stored 0 gives false, and a stored 2 would also give true.
          _tmp = _stmt.getLong(_columnIndexOfIsAutoLocation).toInt()
          _tmpIsAutoLocation = _tmp != 0
          val _tmpCalculationMethod: String
          _tmpCalculationMethod = _stmt.getText(_columnIndexOfCalculationMethod)
          val _tmpAsrMethod: String
          _tmpAsrMethod = _stmt.getText(_columnIndexOfAsrMethod)
          val _tmpFajrAdjustmentMinutes: Int
          _tmpFajrAdjustmentMinutes = _stmt.getLong(_columnIndexOfFajrAdjustmentMinutes).toInt()
          val _tmpSunriseAdjustmentMinutes: Int
          _tmpSunriseAdjustmentMinutes = _stmt.getLong(_columnIndexOfSunriseAdjustmentMinutes).toInt()
          val _tmpDhuhrAdjustmentMinutes: Int
          _tmpDhuhrAdjustmentMinutes = _stmt.getLong(_columnIndexOfDhuhrAdjustmentMinutes).toInt()
          val _tmpAsrAdjustmentMinutes: Int
          _tmpAsrAdjustmentMinutes = _stmt.getLong(_columnIndexOfAsrAdjustmentMinutes).toInt()
          val _tmpMaghribAdjustmentMinutes: Int
          _tmpMaghribAdjustmentMinutes = _stmt.getLong(_columnIndexOfMaghribAdjustmentMinutes).toInt()
          val _tmpIshaAdjustmentMinutes: Int
          _tmpIshaAdjustmentMinutes = _stmt.getLong(_columnIndexOfIshaAdjustmentMinutes).toInt()
          // The remaining flags, down to customReminderEnabled, use the same nonzero test.
          val _tmpAthanNotificationsEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfAthanNotificationsEnabled).toInt()
          _tmpAthanNotificationsEnabled = _tmp_1 != 0
          val _tmpFajrNotificationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfFajrNotificationEnabled).toInt()
          _tmpFajrNotificationEnabled = _tmp_2 != 0
          val _tmpDhuhrNotificationEnabled: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDhuhrNotificationEnabled).toInt()
          _tmpDhuhrNotificationEnabled = _tmp_3 != 0
          val _tmpAsrNotificationEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfAsrNotificationEnabled).toInt()
          _tmpAsrNotificationEnabled = _tmp_4 != 0
          val _tmpMaghribNotificationEnabled: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfMaghribNotificationEnabled).toInt()
          _tmpMaghribNotificationEnabled = _tmp_5 != 0
          val _tmpIshaNotificationEnabled: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIshaNotificationEnabled).toInt()
          _tmpIshaNotificationEnabled = _tmp_6 != 0
          val _tmpPrayerSoundEnabled: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfPrayerSoundEnabled).toInt()
          _tmpPrayerSoundEnabled = _tmp_7 != 0
          val _tmpPrayerVibrationEnabled: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfPrayerVibrationEnabled).toInt()
          _tmpPrayerVibrationEnabled = _tmp_8 != 0
          val _tmpPrePrayerReminderEnabled: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfPrePrayerReminderEnabled).toInt()
          _tmpPrePrayerReminderEnabled = _tmp_9 != 0
          val _tmpPrePrayerReminderMinutes: Int
          // Read as a plain Int between two flags, mirroring index 23 in bind.
          _tmpPrePrayerReminderMinutes = _stmt.getLong(_columnIndexOfPrePrayerReminderMinutes).toInt()
          val _tmpDailyReadingReminderEnabled: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfDailyReadingReminderEnabled).toInt()
          _tmpDailyReadingReminderEnabled = _tmp_10 != 0
          val _tmpDailyReadingReminderHour: Int
          _tmpDailyReadingReminderHour = _stmt.getLong(_columnIndexOfDailyReadingReminderHour).toInt()
          val _tmpDailyReadingReminderMinute: Int
          _tmpDailyReadingReminderMinute = _stmt.getLong(_columnIndexOfDailyReadingReminderMinute).toInt()
          val _tmpCustomReminderEnabled: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfCustomReminderEnabled).toInt()
          _tmpCustomReminderEnabled = _tmp_11 != 0
          val _tmpCustomReminderHour: Int
          _tmpCustomReminderHour = _stmt.getLong(_columnIndexOfCustomReminderHour).toInt()
          val _tmpCustomReminderMinute: Int
          _tmpCustomReminderMinute = _stmt.getLong(_columnIndexOfCustomReminderMinute).toInt()
          val _tmpCustomReminderLabel: String
          _tmpCustomReminderLabel = _stmt.getText(_columnIndexOfCustomReminderLabel)
          // Arguments are passed by position, so their order must match the PrayerSettingsEntity
          // constructor. Swapping two arguments of the same type would still compile but would put
          // values into the wrong properties.
          _result = PrayerSettingsEntity(_tmpId,_tmpLatitude,_tmpLongitude,_tmpLocationName,_tmpIsAutoLocation,_tmpCalculationMethod,_tmpAsrMethod,_tmpFajrAdjustmentMinutes,_tmpSunriseAdjustmentMinutes,_tmpDhuhrAdjustmentMinutes,_tmpAsrAdjustmentMinutes,_tmpMaghribAdjustmentMinutes,_tmpIshaAdjustmentMinutes,_tmpAthanNotificationsEnabled,_tmpFajrNotificationEnabled,_tmpDhuhrNotificationEnabled,_tmpAsrNotificationEnabled,_tmpMaghribNotificationEnabled,_tmpIshaNotificationEnabled,_tmpPrayerSoundEnabled,_tmpPrayerVibrationEnabled,_tmpPrePrayerReminderEnabled,_tmpPrePrayerReminderMinutes,_tmpDailyReadingReminderEnabled,_tmpDailyReadingReminderHour,_tmpDailyReadingReminderMinute,_tmpCustomReminderEnabled,_tmpCustomReminderHour,_tmpCustomReminderMinute,_tmpCustomReminderLabel)
        } else {
          // If no row with id 1 exists, for example before the first save, the result is null
          // rather than an error.
          _result = null
        }
        // This is the lambda's last expression, so it is the value the Flow emits for this run.
        _result
      } finally {
        // The close runs on both the normal path and the exception path, so no statement is left
        // open on the connection.
        _stmt.close()
      }
    }
  }

  /**
   * Reads the same row as getPrayerSettings but returns it once instead of observing it. This
   * suits callers that need the current value without collecting a Flow.
   */
  public override suspend fun getPrayerSettingsDirect(): PrayerSettingsEntity? {
    val _sql: String = "SELECT * FROM prayer_settings WHERE id = 1 LIMIT 1"
    // The flags are the reverse of savePrayerSettings: true marks the work as read-only and false
    // skips the transaction, since a single SELECT writes nothing.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The column lookups and row mapping below repeat getPrayerSettings step for step, so any
        // schema change has to be made in both places.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfLocationName: Int = getColumnIndexOrThrow(_stmt, "locationName")
        val _columnIndexOfIsAutoLocation: Int = getColumnIndexOrThrow(_stmt, "isAutoLocation")
        val _columnIndexOfCalculationMethod: Int = getColumnIndexOrThrow(_stmt, "calculationMethod")
        val _columnIndexOfAsrMethod: Int = getColumnIndexOrThrow(_stmt, "asrMethod")
        val _columnIndexOfFajrAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "fajrAdjustmentMinutes")
        val _columnIndexOfSunriseAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "sunriseAdjustmentMinutes")
        val _columnIndexOfDhuhrAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "dhuhrAdjustmentMinutes")
        val _columnIndexOfAsrAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "asrAdjustmentMinutes")
        val _columnIndexOfMaghribAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "maghribAdjustmentMinutes")
        val _columnIndexOfIshaAdjustmentMinutes: Int = getColumnIndexOrThrow(_stmt, "ishaAdjustmentMinutes")
        val _columnIndexOfAthanNotificationsEnabled: Int = getColumnIndexOrThrow(_stmt, "athanNotificationsEnabled")
        val _columnIndexOfFajrNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "fajrNotificationEnabled")
        val _columnIndexOfDhuhrNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "dhuhrNotificationEnabled")
        val _columnIndexOfAsrNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "asrNotificationEnabled")
        val _columnIndexOfMaghribNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "maghribNotificationEnabled")
        val _columnIndexOfIshaNotificationEnabled: Int = getColumnIndexOrThrow(_stmt, "ishaNotificationEnabled")
        val _columnIndexOfPrayerSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "prayerSoundEnabled")
        val _columnIndexOfPrayerVibrationEnabled: Int = getColumnIndexOrThrow(_stmt, "prayerVibrationEnabled")
        val _columnIndexOfPrePrayerReminderEnabled: Int = getColumnIndexOrThrow(_stmt, "prePrayerReminderEnabled")
        val _columnIndexOfPrePrayerReminderMinutes: Int = getColumnIndexOrThrow(_stmt, "prePrayerReminderMinutes")
        val _columnIndexOfDailyReadingReminderEnabled: Int = getColumnIndexOrThrow(_stmt, "dailyReadingReminderEnabled")
        val _columnIndexOfDailyReadingReminderHour: Int = getColumnIndexOrThrow(_stmt, "dailyReadingReminderHour")
        val _columnIndexOfDailyReadingReminderMinute: Int = getColumnIndexOrThrow(_stmt, "dailyReadingReminderMinute")
        val _columnIndexOfCustomReminderEnabled: Int = getColumnIndexOrThrow(_stmt, "customReminderEnabled")
        val _columnIndexOfCustomReminderHour: Int = getColumnIndexOrThrow(_stmt, "customReminderHour")
        val _columnIndexOfCustomReminderMinute: Int = getColumnIndexOrThrow(_stmt, "customReminderMinute")
        val _columnIndexOfCustomReminderLabel: Int = getColumnIndexOrThrow(_stmt, "customReminderLabel")
        val _result: PrayerSettingsEntity?
        if (_stmt.step()) {
          // Reached only when step found the row with id 1.
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpLocationName: String
          _tmpLocationName = _stmt.getText(_columnIndexOfLocationName)
          val _tmpIsAutoLocation: Boolean
          val _tmp: Int
          // The same nonzero test as in getPrayerSettings turns each stored integer back into a
          // boolean.
          _tmp = _stmt.getLong(_columnIndexOfIsAutoLocation).toInt()
          _tmpIsAutoLocation = _tmp != 0
          val _tmpCalculationMethod: String
          _tmpCalculationMethod = _stmt.getText(_columnIndexOfCalculationMethod)
          val _tmpAsrMethod: String
          _tmpAsrMethod = _stmt.getText(_columnIndexOfAsrMethod)
          val _tmpFajrAdjustmentMinutes: Int
          _tmpFajrAdjustmentMinutes = _stmt.getLong(_columnIndexOfFajrAdjustmentMinutes).toInt()
          val _tmpSunriseAdjustmentMinutes: Int
          _tmpSunriseAdjustmentMinutes = _stmt.getLong(_columnIndexOfSunriseAdjustmentMinutes).toInt()
          val _tmpDhuhrAdjustmentMinutes: Int
          _tmpDhuhrAdjustmentMinutes = _stmt.getLong(_columnIndexOfDhuhrAdjustmentMinutes).toInt()
          val _tmpAsrAdjustmentMinutes: Int
          _tmpAsrAdjustmentMinutes = _stmt.getLong(_columnIndexOfAsrAdjustmentMinutes).toInt()
          val _tmpMaghribAdjustmentMinutes: Int
          _tmpMaghribAdjustmentMinutes = _stmt.getLong(_columnIndexOfMaghribAdjustmentMinutes).toInt()
          val _tmpIshaAdjustmentMinutes: Int
          _tmpIshaAdjustmentMinutes = _stmt.getLong(_columnIndexOfIshaAdjustmentMinutes).toInt()
          val _tmpAthanNotificationsEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfAthanNotificationsEnabled).toInt()
          _tmpAthanNotificationsEnabled = _tmp_1 != 0
          val _tmpFajrNotificationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfFajrNotificationEnabled).toInt()
          _tmpFajrNotificationEnabled = _tmp_2 != 0
          val _tmpDhuhrNotificationEnabled: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDhuhrNotificationEnabled).toInt()
          _tmpDhuhrNotificationEnabled = _tmp_3 != 0
          val _tmpAsrNotificationEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfAsrNotificationEnabled).toInt()
          _tmpAsrNotificationEnabled = _tmp_4 != 0
          val _tmpMaghribNotificationEnabled: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfMaghribNotificationEnabled).toInt()
          _tmpMaghribNotificationEnabled = _tmp_5 != 0
          val _tmpIshaNotificationEnabled: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIshaNotificationEnabled).toInt()
          _tmpIshaNotificationEnabled = _tmp_6 != 0
          val _tmpPrayerSoundEnabled: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfPrayerSoundEnabled).toInt()
          _tmpPrayerSoundEnabled = _tmp_7 != 0
          val _tmpPrayerVibrationEnabled: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfPrayerVibrationEnabled).toInt()
          _tmpPrayerVibrationEnabled = _tmp_8 != 0
          val _tmpPrePrayerReminderEnabled: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfPrePrayerReminderEnabled).toInt()
          _tmpPrePrayerReminderEnabled = _tmp_9 != 0
          val _tmpPrePrayerReminderMinutes: Int
          _tmpPrePrayerReminderMinutes = _stmt.getLong(_columnIndexOfPrePrayerReminderMinutes).toInt()
          val _tmpDailyReadingReminderEnabled: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfDailyReadingReminderEnabled).toInt()
          _tmpDailyReadingReminderEnabled = _tmp_10 != 0
          val _tmpDailyReadingReminderHour: Int
          _tmpDailyReadingReminderHour = _stmt.getLong(_columnIndexOfDailyReadingReminderHour).toInt()
          val _tmpDailyReadingReminderMinute: Int
          _tmpDailyReadingReminderMinute = _stmt.getLong(_columnIndexOfDailyReadingReminderMinute).toInt()
          val _tmpCustomReminderEnabled: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfCustomReminderEnabled).toInt()
          _tmpCustomReminderEnabled = _tmp_11 != 0
          val _tmpCustomReminderHour: Int
          _tmpCustomReminderHour = _stmt.getLong(_columnIndexOfCustomReminderHour).toInt()
          val _tmpCustomReminderMinute: Int
          _tmpCustomReminderMinute = _stmt.getLong(_columnIndexOfCustomReminderMinute).toInt()
          val _tmpCustomReminderLabel: String
          _tmpCustomReminderLabel = _stmt.getText(_columnIndexOfCustomReminderLabel)
          // Arguments are passed by position here too, so they must stay in the constructor's
          // order.
          _result = PrayerSettingsEntity(_tmpId,_tmpLatitude,_tmpLongitude,_tmpLocationName,_tmpIsAutoLocation,_tmpCalculationMethod,_tmpAsrMethod,_tmpFajrAdjustmentMinutes,_tmpSunriseAdjustmentMinutes,_tmpDhuhrAdjustmentMinutes,_tmpAsrAdjustmentMinutes,_tmpMaghribAdjustmentMinutes,_tmpIshaAdjustmentMinutes,_tmpAthanNotificationsEnabled,_tmpFajrNotificationEnabled,_tmpDhuhrNotificationEnabled,_tmpAsrNotificationEnabled,_tmpMaghribNotificationEnabled,_tmpIshaNotificationEnabled,_tmpPrayerSoundEnabled,_tmpPrayerVibrationEnabled,_tmpPrePrayerReminderEnabled,_tmpPrePrayerReminderMinutes,_tmpDailyReadingReminderEnabled,_tmpDailyReadingReminderHour,_tmpDailyReadingReminderMinute,_tmpCustomReminderEnabled,_tmpCustomReminderHour,_tmpCustomReminderMinute,_tmpCustomReminderLabel)
        } else {
          // Returns null when no settings row with id 1 exists.
          _result = null
        }
        // performSuspending hands this value back as the method's result.
        _result
      } finally {
        // Closes the statement whether mapping succeeded or threw.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list: no type converter classes are reported, because every field is stored
     * directly as an integer, a double or text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
