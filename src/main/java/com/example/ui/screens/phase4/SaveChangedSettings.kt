/*
 * Saves edited settings and writes a localized success or failure message into a Compose state
 * that the UI reads.
 */
package com.example.ui.screens.phase4

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.R
import com.example.data.local.entity.PrayerSettingsEntity
import com.example.data.repository.PrayerSettingsRepository

internal suspend fun saveChangedSettings(repository: PrayerSettingsRepository, changed: PrayerSettingsEntity, context: Context, feedback: MutableState<String?>) {
    // Exceptions are caught here rather than thrown, and exactly one of the two branches below
    // runs.
    val result = runCatching { repository.saveSettings(changed) }
    if (result.isFailure) feedback.value = context.getString(R.string.phase4_save_failed)
    if (result.isSuccess) feedback.value = context.getString(R.string.phase4_saved)
}
