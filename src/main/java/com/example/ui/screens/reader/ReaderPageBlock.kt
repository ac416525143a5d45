/*
 * Describes one reader page entry by a string key, with an optional surah and ayah and a Bismillah
 * flag.
 */
package com.example.ui.screens.reader

import com.example.data.model.Ayah
import com.example.data.model.Surah

data class ReaderPageBlock(
    val key: String,
    val surah: Surah? = null,
    val ayah: Ayah? = null,
    val showBismillah: Boolean = false,
)
