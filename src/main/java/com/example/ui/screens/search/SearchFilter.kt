/*
 * Lists the three search filter choices: ALL, AYAHS and SURAHS.
 */
package com.example.ui.screens.search

internal enum class SearchFilter { ALL, AYAHS, SURAHS }
