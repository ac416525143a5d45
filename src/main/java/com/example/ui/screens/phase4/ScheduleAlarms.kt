/*
 * Passes the current prayer settings and context to PrayerAlarmScheduler so it can schedule alarms
 * from them.
 */
package com.example.ui.screens.phase4

import android.content.Context

import com.example.data.local.entity.PrayerSettingsEntity
import com.example.prayer.PrayerAlarmScheduler

internal suspend fun scheduleAlarms(context: Context, current: PrayerSettingsEntity) {
    PrayerAlarmScheduler.schedule(context, current)
}
