/*
 * Holds a city's numeric label together with its latitude and longitude.
 */
package com.example.ui.screens.phase4

internal data class PrayerCity(val label: Int, val latitude: Double, val longitude: Double)
