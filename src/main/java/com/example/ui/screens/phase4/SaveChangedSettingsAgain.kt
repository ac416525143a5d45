package com.example.ui.screens.phase4

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.R
import com.example.data.local.entity.PrayerSettingsEntity
import com.example.data.repository.PrayerSettingsRepository

private suspend fun saveChangedSettingsAgain(repository: PrayerSettingsRepository, changed: PrayerSettingsEntity, context: Context, feedback: MutableState<String?>) {
    // Same flow as saveChangedSettings: any Throwable is caught and exactly one message replaces
    // feedback.
    val result = runCatching { repository.saveSettings(changed) }
    if (result.isFailure) feedback.value = context.getString(R.string.phase4_save_failed)
    if (result.isSuccess) feedback.value = context.getString(R.string.phase4_saved)
}
