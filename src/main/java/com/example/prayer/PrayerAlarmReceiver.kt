/*
 * Turns a fired prayer or reminder alarm into one high-priority notification and then refreshes
 * the scheduled alarms in the background. The alarm's intent extras are read first, and the
 * notification channels are created on every receipt before anything is posted. The notification
 * is posted only when the app may post one. The background refresh through PrayerAlarmScheduler
 * runs whether or not a notification was posted.
 */
package com.example.prayer

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.example.MainActivity
import com.example.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrayerAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Missing extras fall back to defaults here, so an alarm with no extras is treated as an
        // on-time prayer alert with sound and vibration.
        val prayerName = intent.getStringExtra("prayer_name") ?: ""
        val isReminder = intent.getBooleanExtra("is_reminder", false)
        val soundEnabled = intent.getBooleanExtra("sound_enabled", true)
        val vibrationEnabled = intent.getBooleanExtra("vibration_enabled", true)
        val reminderKind = intent.getStringExtra("reminder_kind") ?: "PRAYER"
        // Only the PRAYER kind maps the name to a localized label; any other kind shows
        // reminder_label as it was sent, or an empty string if it is absent.
        val prayer = if (reminderKind == "PRAYER") prayerLabel(context, prayerName) else intent.getStringExtra("reminder_label").orEmpty()
        createChannels(context)

        // Below Android 13 there is no runtime notification permission, so the check is skipped.
        // When permission is denied, only the notification is skipped and the refresh below still
        // runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        ) {
            // These four ids must match the ones created in createChannels. On Android 8 and
            // later, sound and vibration belong to the channel, not to the notification.
            val channelId = when {
                soundEnabled && vibrationEnabled -> "prayer_sound_vibration"
                soundEnabled -> "prayer_sound"
                vibrationEnabled -> "prayer_vibration"
                else -> "prayer_silent"
            }
            // The request code is fixed, so every notification shares one PendingIntent that
            // simply opens MainActivity.
            val openApp = PendingIntent.getActivity(
                context,
                7401,
                Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            val title = when (reminderKind) {
                "DAILY_READING" -> context.getString(R.string.reading_reminder_title)
                "CUSTOM" -> context.getString(R.string.custom_reminder_title)
                else -> context.getString(R.string.prayer_notification_title)
            }
            // The reminder kind is checked before isReminder, so DAILY_READING and CUSTOM alerts
            // ignore the is_reminder flag.
            val body = when {
                reminderKind == "DAILY_READING" -> context.getString(R.string.reading_reminder_message)
                reminderKind == "CUSTOM" -> context.getString(R.string.custom_reminder_message, prayer)
                isReminder -> context.getString(R.string.prayer_notification_reminder, prayer)
                else -> context.getString(R.string.prayer_notification_now, prayer)
            }
            val notification = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setContentIntent(openApp)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build()

            try {
                // Adding 1 for reminders keeps a prayer's early reminder and its on-time alert
                // from replacing each other. A later alert for the same name and flag reuses the
                // id and replaces the earlier one.
                NotificationManagerCompat.from(context).notify(prayerName.hashCode() + if (isReminder) 1 else 0, notification)
            } catch (_: SecurityException) {
                // Permission may have been revoked meanwhile; skip the notification.
            }
        }
        // goAsync keeps the receiver alive after onReceive returns. finish sits in finally so it
        // is released even if the refresh throws.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try { PrayerAlarmScheduler.refreshNow(context.applicationContext) } finally { pending.finish() }
        }
    }

    private fun createChannels(context: Context) {
        // Channels exist only from Android 8, so older versions need no setup and the builder's
        // channel id has no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val defaultSound = Settings.System.DEFAULT_NOTIFICATION_URI
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        listOf(
            Triple("prayer_sound_vibration", true, true),
            Triple("prayer_sound", true, false),
            Triple("prayer_vibration", false, true),
            Triple("prayer_silent", false, false),
        ).forEach { (id, sound, vibration) ->
            val channel = NotificationChannel(
                id,
                context.getString(R.string.prayer_notification_channel),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = context.getString(R.string.prayer_notification_channel_description)
                enableVibration(vibration)
                // Passing null for both the sound and the attributes makes the channel silent.
                if (sound) setSound(defaultSound, audioAttributes) else setSound(null, null)
            }
            // Creating an id that already exists does not change its sound or vibration, so
            // repeating this on every alarm is harmless.
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Any unrecognized name, including an empty one, falls through to the isha label.
     */
    private fun prayerLabel(context: Context, name: String): String = context.getString(
        when (name) {
            "FAJR" -> R.string.prayer_fajr
            "DHUHR" -> R.string.prayer_dhuhr
            "ASR" -> R.string.prayer_asr
            "MAGHRIB" -> R.string.prayer_maghrib
            else -> R.string.prayer_isha
        },
    )
}
