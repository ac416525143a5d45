/*
 * Keeps prayer settings as a single row with id 1: savePrayerSettings replaces it, and both reads
 * fetch only that row, either observed or once.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.PrayerSettingsEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PrayerSettingsDao {
    /**
     * REPLACE overwrites the existing row, but the reads only see a row whose id is 1.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePrayerSettings(settings: PrayerSettingsEntity)

    @Query("SELECT * FROM prayer_settings WHERE id = 1 LIMIT 1")
    fun getPrayerSettings(): Flow<PrayerSettingsEntity?>

    @Query("SELECT * FROM prayer_settings WHERE id = 1 LIMIT 1")
    suspend fun getPrayerSettingsDirect(): PrayerSettingsEntity?
}
