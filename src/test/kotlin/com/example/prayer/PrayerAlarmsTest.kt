/*
 * Exercises the prayer feature under Robolectric. One test checks the calculator's ordering and
 * the scheduler's per-setting adjustments for a fixed day at Cairo's coordinates. The other two
 * send broadcasts to the app's receivers and then wait for the shadow AlarmManager to hold alarms.
 * The alarms can appear after the main looper has gone idle, so those tests poll through
 * awaitAlarms instead of asserting straight away.
 */
package com.example.prayer

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.R
import com.example.data.local.entity.PrayerSettingsEntity
import java.util.Calendar
import java.util.TimeZone
import com.example.dropAppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
class PrayerAlarmsTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Shadow of the real AlarmManager, so scheduledAlarms lists whatever the receivers and the
     * scheduler have set during the current test.
     */
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    // The receivers read the app's process-wide database: each test starts and leaves without one.
    @Before
    @After
    fun dropDatabase() = dropAppDatabase()

    /**
     * Polls for up to 10 s, idling the main looper and sleeping 20 ms each round, and stops once
     * any alarm is scheduled. It returns quietly on timeout, so the caller's own assertion reports
     * the failure.
     */
    private fun awaitAlarms() {
        val deadline = System.currentTimeMillis() + 10_000
        while (alarms.scheduledAlarms.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun cairoTimesComeInOrderAndFollowSettings() {
        // Only year, month and day are set, so the UTC calendar keeps the current clock's time of
        // day.
        val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { set(2024, Calendar.JUNE, 15) }
        // These are Cairo's latitude and longitude, with the standard rather than the Hanafi Asr.
        val times = PrayerTimeCalculator.calculate(day, 30.0444, 31.2357, hanafi = false)
        // Sorting the map's entries by time must reproduce the enum's declaration order, so a
        // swapped or missing prayer fails here.
        assertEquals(PrayerName.entries.toList(), times.entries.sortedBy { it.value }.map { it.key })
        // Solar noon in Cairo falls near 09:55 UTC in mid-June.
        val dhuhr = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = times.getValue(PrayerName.DHUHR) }
        // Checking both the UTC hour and the day catches a wrong time zone that would push Dhuhr
        // to another hour or date.
        assertEquals(9, dhuhr.get(Calendar.HOUR_OF_DAY))
        assertEquals(15, dhuhr.get(Calendar.DAY_OF_MONTH))

        // With +5 for Fajr and -2 for Isha, the adjusted times should differ from the plain ones
        // by 300 s and -120 s; the 1 s tolerance absorbs stray milliseconds.
        val adjusted = PrayerAlarmScheduler.adjustedTimes(day, PrayerSettingsEntity(fajrAdjustmentMinutes = 5, ishaAdjustmentMinutes = -2))
        // adhan leaves the clock's milliseconds in its times, so whole seconds are compared.
        assertEquals(300.0, (adjusted.getValue(PrayerName.FAJR) - times.getValue(PrayerName.FAJR)) / 1000.0, 1.0)
        assertEquals(-120.0, (adjusted.getValue(PrayerName.ISHA) - times.getValue(PrayerName.ISHA)) / 1000.0, 1.0)
        // Hanafi Asr waits for a longer shadow, so it must fall later than the standard Asr
        // computed above.
        val hanafiAsr = PrayerAlarmScheduler.adjustedTimes(day, PrayerSettingsEntity(asrMethod = "HANAFI")).getValue(PrayerName.ASR)
        assertTrue(hanafiAsr > times.getValue(PrayerName.ASR))
    }

    @Test
    fun firedAlarmPostsANotificationAndReschedules() {
        // Grants the notification permission so the receiver's post is not blocked on API levels
        // that require it.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // An explicit intent carries the alarm action and names the prayer in the prayer_name
        // extra, the way a scheduled alarm would deliver it.
        context.sendBroadcast(
            Intent(context, PrayerAlarmReceiver::class.java)
                .setAction("com.sampledev.iqraa.PRAYER_ALARM")
                .putExtra("prayer_name", "ASR"),
        )
        ShadowLooper.idleMainLooper()
        // single() fails if the receiver posted no notification or more than one.
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The expected text is built from the same string resources, so it matches whatever locale
        // the test resolves.
        val text = context.getString(R.string.prayer_notification_now, context.getString(R.string.prayer_asr))
        // "android.text" is the key under which a notification stores its main text.
        assertEquals(text, posted.extras.getCharSequence("android.text").toString())
        awaitAlarms()
        assertTrue(alarms.scheduledAlarms.isNotEmpty())
    }

    @Test
    fun bootReschedulesTheAlarms() {
        // A boot broadcast limited to this package must make the app rebuild its alarms with no
        // prior user action.
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        awaitAlarms()
        assertTrue(alarms.scheduledAlarms.isNotEmpty())
    }
}
