/*
 * Holds a single set of prayer-time settings with a default for every value: a fixed latitude and
 * longitude with a display name, calculation and Asr method names kept as plain strings,
 * per-prayer minute adjustments, per-prayer notification switches, and hour and minute pairs for
 * optional reminders.
 */
package com.example.data.local.entity

/**
 * Because every field has a default, PrayerSettingsEntity() builds a complete default set, and
 * copy(fajrAdjustmentMinutes = 2) changes one value while keeping the rest. Nothing here checks
 * ranges, so any Int is accepted for hours, minutes and adjustments.
 */
data class PrayerSettingsEntity(
    val id: Int = 1,
    val latitude: Double = 30.0444,
    val longitude: Double = 31.2357,
    val locationName: String = "القاهرة، مصر",
    val isAutoLocation: Boolean = false,
    val calculationMethod: String = "EGYPTIAN_SURVEY",
    val asrMethod: String = "STANDARD",
    val fajrAdjustmentMinutes: Int = 0,
    val sunriseAdjustmentMinutes: Int = 0,
    val dhuhrAdjustmentMinutes: Int = 0,
    val asrAdjustmentMinutes: Int = 0,
    val maghribAdjustmentMinutes: Int = 0,
    val ishaAdjustmentMinutes: Int = 0,
    val athanNotificationsEnabled: Boolean = true,
    val fajrNotificationEnabled: Boolean = true,
    val dhuhrNotificationEnabled: Boolean = true,
    val asrNotificationEnabled: Boolean = true,
    val maghribNotificationEnabled: Boolean = true,
    val ishaNotificationEnabled: Boolean = true,
    val prayerSoundEnabled: Boolean = true,
    val prayerVibrationEnabled: Boolean = true,
    val prePrayerReminderEnabled: Boolean = false,
    val prePrayerReminderMinutes: Int = 10,
    val dailyReadingReminderEnabled: Boolean = false,
    val dailyReadingReminderHour: Int = 20,
    val dailyReadingReminderMinute: Int = 0,
    val customReminderEnabled: Boolean = false,
    val customReminderHour: Int = 9,
    val customReminderMinute: Int = 0,
    val customReminderLabel: String = "تذكير"
)
