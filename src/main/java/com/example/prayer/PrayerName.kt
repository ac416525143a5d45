/*
 * Fixed prayer slots whose index feeds alarm request codes.
 */
package com.example.prayer

enum class PrayerName(val index: Int) { FAJR(0), SUNRISE(1), DHUHR(2), ASR(3), MAGHRIB(4), ISHA(5) }
