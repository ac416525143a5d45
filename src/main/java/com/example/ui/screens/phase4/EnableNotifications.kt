package com.example.ui.screens.phase4

import com.example.data.local.entity.PrayerSettingsEntity
import com.example.data.repository.PrayerSettingsRepository

// Saves the current settings with a single flag switched on.
internal suspend fun enableNotifications(repository: PrayerSettingsRepository, currentSettings: PrayerSettingsEntity) {
    // copy keeps every other field as given; unlike the helpers around it, save errors propagate
    // to the caller.
    repository.saveSettings(currentSettings.copy(
        athanNotificationsEnabled = true,
    ))
}
