/*
 * Picks the colour scheme IqraTheme applies: light, dark, or the device setting.
 */
package com.example.ui.theme

enum class AppThemeMode { LIGHT, DARK, SYSTEM }
