/*
 * Records a device fix as the prayer location, labelled with a fixed resource string and marked
 * automatic, then reports success through feedback.
 */
package com.example.ui.screens.phase4

import android.content.Context
import android.location.Location

import androidx.compose.runtime.MutableState

import com.example.R
import com.example.data.repository.PrayerSettingsRepository

internal suspend fun saveDeviceLocation(
    repository: PrayerSettingsRepository,
    location: Location,
    context: Context,
    feedback: MutableState<String?>
) {
    repository.updateLocation(
        latitude = location.latitude,
        longitude = location.longitude,
        locationName = context.getString(R.string.prayer_location_auto_action),
        autoLocation = true
    )
    // Set only after updateLocation returns; if that call throws, no saved message appears.
    feedback.value = context.getString(R.string.phase4_saved)
}
