/*
 * Reads and writes prayer settings through the DAO, and checks coordinates and reminder minutes
 * before any save. Location updates read the current settings first, so the other fields keep
 * their values.
 */
package com.example.data.repository

import com.example.data.local.dao.PrayerSettingsDao
import com.example.data.local.entity.PrayerSettingsEntity
import kotlinx.coroutines.flow.Flow

class PrayerSettingsRepository(private val prayerSettingsDao: PrayerSettingsDao) {
    val prayerSettings: Flow<PrayerSettingsEntity?> = prayerSettingsDao.getPrayerSettings()

    suspend fun getPrayerSettingsDirect(): PrayerSettingsEntity {
        // When no record is stored, a default entity is returned, so callers never handle null.
        return prayerSettingsDao.getPrayerSettingsDirect() ?: PrayerSettingsEntity()
    }

    suspend fun updateLocation(latitude: Double, longitude: Double, locationName: String, autoLocation: Boolean) {
        require(latitude in -90.0..90.0)
        require(longitude in -180.0..180.0)
        // Read-modify-write: only the four location fields change, and all other fields come from
        // the stored or default settings.
        val current = getPrayerSettingsDirect()
        val updated = current.copy(
            latitude = latitude,
            longitude = longitude,
            locationName = locationName,
            isAutoLocation = autoLocation
        )
        prayerSettingsDao.savePrayerSettings(updated)
    }

    suspend fun saveSettings(settings: PrayerSettingsEntity) {
        require(settings.latitude in -90.0..90.0)
        require(settings.longitude in -180.0..180.0)
        require(settings.prePrayerReminderMinutes in 0..60)
        prayerSettingsDao.savePrayerSettings(settings)
    }
}
