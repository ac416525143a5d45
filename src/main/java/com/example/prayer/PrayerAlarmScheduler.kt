/*
 * Computes each day's prayer times, shifts them by the stored per-prayer minute adjustments, and
 * registers AlarmManager broadcasts to PrayerAlarmReceiver for the next DAYS_AHEAD days.
 * refreshNow loads the settings and calls schedule. schedule first cancels everything that an
 * earlier run could have registered, then creates prayer, pre-prayer, daily-reading and custom
 * alarms whose times are still in the future. Creating and cancelling must build identical intents
 * (action, component, data URI) and request codes, or old alarms survive a reschedule.
 */
package com.example.prayer

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.example.data.local.database.IqraDatabase
import com.example.data.local.entity.PrayerSettingsEntity
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Schedules Athan-time alarms and daily/custom reminders 14 days ahead.
 *
 * PendingIntent request-code layout:
 *   code = dayOfYear * 20 + prayerIndex * 2 + (isReminder ? 1 : 0)
 *   prayerIndex: FAJR=0, SUNRISE=1, DHUHR=2, ASR=3, MAGHRIB=4, ISHA=5
 *   named reminders: dayOfYear * 20 + 12 (DAILY_READING) or + 13 (CUSTOM)
 *
 * Prayer alarms and their pre-prayer reminders share the same layout so
 * cancelUpcoming() can rebuild each PendingIntent and cancel it.
 *
 * Exact alarms are only used on API 31+ when canScheduleExactAlarms() allows it;
 * otherwise setAndAllowWhileIdle is used.
 */
object PrayerAlarmScheduler {

    /**
     * Offsets 0 until 14 cover today plus the following 13 days.
     */
    private const val DAYS_AHEAD = 14
    /**
     * Set on every created intent and on every intent rebuilt for cancellation; both sides must
     * use the same value to match.
     */
    private const val ACTION_FIRE = "com.sampledev.iqraa.PRAYER_ALARM"

    fun refresh(context: Context) {
        // Fire-and-forget: returns at once, and scheduling finishes later on an IO thread with no
        // completion signal.
        CoroutineScope(Dispatchers.IO).launch { refreshNow(context) }
    }

    suspend fun refreshNow(context: Context) {
        val db = IqraDatabase.getDatabase(context)
        // With no stored row, the default-constructed settings entity is used, so alarms still
        // follow its defaults.
        val settings = db.prayerSettingsDao().getPrayerSettingsDirect()
            ?: PrayerSettingsEntity()
        schedule(context, settings)
    }

    fun schedule(context: Context, settings: PrayerSettingsEntity) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Clearing first means disabled prayers or changed times leave no stale alarms behind,
        // since new alarms only overwrite ones with identical keys.
        cancelUpcoming(context, am)
        // Captured once, so every "still in the future" check in this run compares against the
        // same instant.
        val now = System.currentTimeMillis()
        val baseCal = Calendar.getInstance()

        for (offset in 0 until DAYS_AHEAD) {
            // Cloning keeps baseCal fixed for each offset; DAY_OF_YEAR arithmetic rolls into the
            // next year when needed.
            val day = (baseCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, offset) }
            val times = adjustedTimes(day, settings)
            // The map has an entry for every PrayerName, so the non-null lookup below cannot fail.
            val enabledByPrayer = mapOf(
                PrayerName.FAJR to settings.fajrNotificationEnabled,
                PrayerName.SUNRISE to false,
                PrayerName.DHUHR to settings.dhuhrNotificationEnabled,
                PrayerName.ASR to settings.asrNotificationEnabled,
                PrayerName.MAGHRIB to settings.maghribNotificationEnabled,
                PrayerName.ISHA to settings.ishaNotificationEnabled
            )

            // Master switch: when off, neither athan alarms nor pre-prayer reminders are set,
            // whatever the per-prayer flags say.
            if (settings.athanNotificationsEnabled) {
                for (prayer in PrayerName.values()) {
                    if (prayer == PrayerName.SUNRISE) continue
                    if (!enabledByPrayer[prayer]!!) continue
                    val t = times[prayer] ?: continue
                    // The reminder check below runs even when the prayer time itself has passed.
                    if (t > now) createAlarm(context, am, day, prayer, t, isReminder = false, settings = settings)
                    if (settings.prePrayerReminderEnabled && settings.prePrayerReminderMinutes > 0) {
                        // For example, a prayer at 13:00 with 15 reminder minutes gives 13:00
                        // minus 900000 ms, which is 12:45.
                        val reminderT = t - settings.prePrayerReminderMinutes * 60_000L
                        if (reminderT > now) {
                            createAlarm(context, am, day, prayer, reminderT, isReminder = true, settings = settings)
                        }
                    }
                }
            }

            if (settings.dailyReadingReminderEnabled) {
                // The clone carries the current time of day, which is overwritten here. Today's
                // reminder is therefore skipped once its hour has passed.
                val reminderCal = (day.clone() as Calendar).apply {
                    set(Calendar.HOUR_OF_DAY, settings.dailyReadingReminderHour)
                    set(Calendar.MINUTE, settings.dailyReadingReminderMinute)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val reminderTime = reminderCal.timeInMillis
                if (reminderTime > now) {
                    createNamedReminder(
                        context = context, am = am, date = day,
                        reminderKind = "DAILY_READING", time = reminderTime,
                        label = "", settings = settings
                    )
                }
            }

            if (settings.customReminderEnabled) {
                val reminderCal = (day.clone() as Calendar).apply {
                    set(Calendar.HOUR_OF_DAY, settings.customReminderHour)
                    set(Calendar.MINUTE, settings.customReminderMinute)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val reminderTime = reminderCal.timeInMillis
                if (reminderTime > now) {
                    createNamedReminder(
                        context = context, am = am, date = day,
                        reminderKind = "CUSTOM", time = reminderTime,
                        label = settings.customReminderLabel, settings = settings
                    )
                }
            }
        }
    }

    /** The day's calculated times with the stored per-prayer adjustments applied. */
    fun adjustedTimes(day: Calendar, settings: PrayerSettingsEntity): Map<PrayerName, Long> =
        PrayerTimeCalculator.calculate(
                day, settings.latitude, settings.longitude,
                settings.asrMethod == "HANAFI"
            ).mapValues { (prayer, t) ->
                t + adjustmentMinutes(prayer, settings) * 60_000L
            }

    /**
     * The when covers every enum constant. A negative value moves the time earlier; for example,
     * -2 subtracts 120000 ms in adjustedTimes.
     */
    fun adjustmentMinutes(prayer: PrayerName, settings: PrayerSettingsEntity): Int =
                when (prayer) {
                    PrayerName.FAJR -> settings.fajrAdjustmentMinutes
                    PrayerName.SUNRISE -> settings.sunriseAdjustmentMinutes
                    PrayerName.DHUHR -> settings.dhuhrAdjustmentMinutes
                    PrayerName.ASR -> settings.asrAdjustmentMinutes
                    PrayerName.MAGHRIB -> settings.maghribAdjustmentMinutes
                    PrayerName.ISHA -> settings.ishaAdjustmentMinutes
                }

    private fun createNamedReminder(
        context: Context,
        am: AlarmManager,
        date: Calendar,
        reminderKind: String,
        time: Long,
        label: String,
        settings: PrayerSettingsEntity
    ) {
        // The day of year is zero-padded to three digits, for example day 5 becomes "005", so
        // every year-day pair yields a distinct key.
        val dateKey = "%04d%03d".format(date.get(Calendar.YEAR), date.get(Calendar.DAY_OF_YEAR))
        val alarmKey = "${dateKey}_$reminderKind"
        val intent = Intent(context, PrayerAlarmReceiver::class.java).apply {
            action = ACTION_FIRE
            // The data URI is part of intent matching, so intents for different days and kinds
            // stay distinct even where request codes coincide, such as the same day of year in
            // different years.
            data = Uri.parse("iqra://prayer/$alarmKey")
            putExtra("prayer_name", reminderKind)
            putExtra("reminder_kind", reminderKind)
            putExtra("reminder_label", label)
            putExtra("is_reminder", true)
            putExtra("sound_enabled", settings.prayerSoundEnabled)
            putExtra("vibration_enabled", settings.prayerVibrationEnabled)
        }
        // Any kind other than DAILY_READING falls into the CUSTOM slot.
        val kindCode = if (reminderKind == "DAILY_READING") 12 else 13
        // Day 100 gives 2012 for DAILY_READING and 2013 for CUSTOM. Slots 12 and 13 lie above the
        // prayer slots 0–11, so they never collide with them.
        val requestCode = date.get(Calendar.DAY_OF_YEAR) * 20 + kindCode
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // reschedule delivers the latest settings.
        val pi = PendingIntent.getBroadcast(
            context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        setAlarm(am, time, pi)
    }

    private fun createAlarm(
        context: Context,
        am: AlarmManager,
        date: Calendar,
        prayer: PrayerName,
        time: Long,
        isReminder: Boolean,
        settings: PrayerSettingsEntity
    ) {
        val dateKey = "%04d%03d".format(date.get(Calendar.YEAR), date.get(Calendar.DAY_OF_YEAR))
        // Yields keys such as "…_ASR_1" for a reminder and "…_ASR_0" for the prayer alarm itself.
        val alarmKey = "${dateKey}_${prayer.name}_${if (isReminder) 1 else 0}"
        val intent = Intent(context, PrayerAlarmReceiver::class.java).apply {
            action = ACTION_FIRE
            data = Uri.parse("iqra://prayer/$alarmKey")
            putExtra("prayer_name", prayer.name)
            putExtra("is_reminder", isReminder)
            putExtra("sound_enabled", settings.prayerSoundEnabled)
            putExtra("vibration_enabled", settings.prayerVibrationEnabled)
        }
        // Day 100, ASR (index 3), reminder gives 100*20 + 3*2 + 1 = 2007.
        val requestCode = date.get(Calendar.DAY_OF_YEAR) * 20 + prayer.index * 2 + (if (isReminder) 1 else 0)
        val pi = PendingIntent.getBroadcast(
            context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        setAlarm(am, time, pi)
    }

    private fun setAlarm(am: AlarmManager, time: Long, pi: PendingIntent) {
        // Below API 31 this branch is never taken, so older devices always get the inexact call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && am.canScheduleExactAlarms()) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi)
        } else {
            // The system may defer this alarm, for example during Doze batching, so it can fire
            // later than the requested time.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi)
        }
    }

    private fun cancelUpcoming(context: Context, am: AlarmManager) {
        val baseCal = Calendar.getInstance()
        // Offsets run from -1 to 16, one day before and three days after the scheduling window.
        // Alarms left by a run on an earlier day, whose window has since shifted, are still found.
        for (offset in -1 until (DAYS_AHEAD + 3)) {
            val day = (baseCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, offset) }
            val dateKey = "%04d%03d".format(day.get(Calendar.YEAR), day.get(Calendar.DAY_OF_YEAR))
            for (kindKey in listOf("DAILY_READING", "CUSTOM")) {
                val alarmKey = "${dateKey}_$kindKey"
                val intent = Intent(context, PrayerAlarmReceiver::class.java).apply {
                    action = ACTION_FIRE
                    // Extras are ignored in intent matching, so only the action, component and
                    // data need to match the created intent.
                    data = Uri.parse("iqra://prayer/$alarmKey")
                }
                val kindCode = if (kindKey == "DAILY_READING") 12 else 13
                val requestCode = day.get(Calendar.DAY_OF_YEAR) * 20 + kindCode
                val pi = PendingIntent.getBroadcast(
                    context, requestCode, intent,
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                )
                if (pi != null) am.cancel(pi)
            }
            // SUNRISE is skipped here just as in schedule, where it never gets an alarm.
            for (prayer in PrayerName.values().filter { it != PrayerName.SUNRISE }) {
                for (isReminder in listOf(false, true)) {
                    val alarmKey = "${dateKey}_${prayer.name}_${if (isReminder) 1 else 0}"
                    val intent = Intent(context, PrayerAlarmReceiver::class.java).apply {
                        action = ACTION_FIRE
                        data = Uri.parse("iqra://prayer/$alarmKey")
                    }
                    val requestCode = day.get(Calendar.DAY_OF_YEAR) * 20 + prayer.index * 2 + (if (isReminder) 1 else 0)
                    val pi = PendingIntent.getBroadcast(
                        context, requestCode, intent,
                        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                    )
                    if (pi != null) am.cancel(pi)
                }
            }
        }
    }

}
