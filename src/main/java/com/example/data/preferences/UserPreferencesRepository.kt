/*
 * Keeps the user's settings in one Preferences DataStore: theme, Quran font size, reciter,
 * recitation and recent audio keys. Each setting is read as a Flow mapped from the store's data,
 * with a default when the key is unset. Each setter is a suspend function that edits one key. The
 * recent audio list is stored as a single comma-joined string, which recordRecentAudioKey rewrites
 * and recentAudioKeys parses back.
 */
package com.example.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.example.ui.theme.AppThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A top-level delegate, so every repository instance reads and writes the same store named
 * user_preferences.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

class UserPreferencesRepository(private val context: Context) {

    private object Keys {
        val THEME_MODE = stringPreferencesKey("theme_mode")
        val QURAN_FONT_SIZE = floatPreferencesKey("quran_font_size")
        val SELECTED_RECITER_ID = stringPreferencesKey("selected_reciter_id")
        val SELECTED_RECITATION_KEY = stringPreferencesKey("selected_recitation_key")
        val RECENT_AUDIO_KEYS = stringPreferencesKey("recent_audio_keys")
    }

    val themeMode: Flow<AppThemeMode> = context.dataStore.data.map { preferences ->
        val saved = preferences[Keys.THEME_MODE] ?: "SYSTEM"
        // A stored name that matches no AppThemeMode constant falls back to SYSTEM instead of
        // failing the flow.
        try {
            AppThemeMode.valueOf(saved)
        } catch (_: Exception) {
            AppThemeMode.SYSTEM
        }
    }

    val quranFontSize: Flow<Float> = context.dataStore.data.map { preferences ->
        preferences[Keys.QURAN_FONT_SIZE] ?: 24f
    }

    val selectedReciterId: Flow<String> = context.dataStore.data.map { preferences ->
        preferences[Keys.SELECTED_RECITER_ID] ?: "mishari_alafasy"
    }

    // Has no default, so this emits null until a recitation has been chosen.
    val selectedRecitationKey: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[Keys.SELECTED_RECITATION_KEY]
    }

    // Parses the comma-joined string, trimming entries and dropping blanks and repeats, so "a,
    // b,,a" yields [a, b]; at most 12 entries are returned.
    val recentAudioKeys: Flow<List<String>> = context.dataStore.data.map { preferences ->
        preferences[Keys.RECENT_AUDIO_KEYS]
            .orEmpty()
            .split(',')
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .take(12)
    }

    // Moves the key to the front without duplicating it: stored "b,a" plus key "a" becomes "a,b".
    suspend fun recordRecentAudioKey(key: String) {
        context.dataStore.edit { preferences ->
            val previous = preferences[Keys.RECENT_AUDIO_KEYS]
                .orEmpty()
                .split(',')
                .map { it.trim() }
                .filter { it.isNotBlank() && it != key }
            // Past 12 entries, the oldest ones at the end are dropped.
            preferences[Keys.RECENT_AUDIO_KEYS] = (listOf(key) + previous).take(12).joinToString(",")
        }
    }

    suspend fun setSelectedRecitationKey(key: String) {
        context.dataStore.edit { preferences ->
            preferences[Keys.SELECTED_RECITATION_KEY] = key
        }
    }

    suspend fun setThemeMode(mode: AppThemeMode) {
        context.dataStore.edit { preferences ->
            preferences[Keys.THEME_MODE] = mode.name
        }
    }

    // The size is stored as given, with no range check.
    suspend fun setQuranFontSize(sizeSp: Float) {
        context.dataStore.edit { preferences ->
            preferences[Keys.QURAN_FONT_SIZE] = sizeSp
        }
    }

    suspend fun setSelectedReciterId(reciterId: String) {
        context.dataStore.edit { preferences ->
            preferences[Keys.SELECTED_RECITER_ID] = reciterId
        }
    }
}
