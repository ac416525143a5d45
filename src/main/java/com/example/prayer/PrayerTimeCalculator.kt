package com.example.prayer

import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.Madhab
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import java.util.Calendar

/**
 * Today's six times (epoch ms) for the calendar day of [day], by the Egyptian General Authority of
 * Survey method (the settings' "EGYPTIAN_SURVEY"); [hanafi] picks the Hanafi Asr shadow length.
 */
object PrayerTimeCalculator {
    fun calculate(day: Calendar, latitude: Double, longitude: Double, hanafi: Boolean): Map<PrayerName, Long> {
        val params = CalculationMethod.EGYPTIAN.parameters
        params.madhab = if (hanafi) Madhab.HANAFI else Madhab.SHAFI
        val date = DateComponents(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
        val times = PrayerTimes(Coordinates(latitude, longitude), date, params)
        return mapOf(
            PrayerName.FAJR to times.fajr.time,
            PrayerName.SUNRISE to times.sunrise.time,
            PrayerName.DHUHR to times.dhuhr.time,
            PrayerName.ASR to times.asr.time,
            PrayerName.MAGHRIB to times.maghrib.time,
            PrayerName.ISHA to times.isha.time,
        )
    }
}
