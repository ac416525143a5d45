/*
 * Reloads the stored settings and rebuilds all alarms in the background for any broadcast it
 * receives.
 */
package com.example.prayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Re-schedules prayer alarms from the stored settings whenever this receiver
 * gets a broadcast.
 */
class PrayerRescheduleReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // goAsync keeps the broadcast alive until finish, which the finally block calls even if
        // scheduling throws.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                PrayerAlarmScheduler.refreshNow(context.applicationContext)
            } finally {
                pending.finish()
            }
        }
    }
}
