/*
 * Turns on athan notifications by saving a copy of the given settings with that flag set, then
 * posts a saved message to the feedback state.
 */
package com.example.ui.screens.phase4

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.R
import com.example.data.local.entity.PrayerSettingsEntity
import com.example.data.repository.PrayerSettingsRepository

internal suspend fun saveNotificationSettings(
    repository: PrayerSettingsRepository,
    currentSettings: PrayerSettingsEntity,
    context: Context,
    feedback: MutableState<String?>
) {
    // Only athanNotificationsEnabled changes; every other field is written back as held in
    // currentSettings.
    repository.saveSettings(
        currentSettings.copy(
            athanNotificationsEnabled = true
        )
    )
    // Reached only once saveSettings completes without throwing, so the message follows the write.
    feedback.value = context.getString(R.string.phase4_saved)
}
