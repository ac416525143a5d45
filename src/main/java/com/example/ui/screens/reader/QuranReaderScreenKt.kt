@file:JvmName("QuranReaderScreenKt")

package com.example.ui.screens.reader

import com.example.data.model.Surah

// Surahs 1 and 9 are the only ones that don't get a separate Bismillah banner.
fun shouldShowBismillahBanner(surah: Surah): Boolean = surah.number != 9 && surah.number != 1
