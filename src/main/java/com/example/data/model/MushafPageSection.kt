package com.example.data.model

/**
 * A group of ayahs from a single surah that falls on one page.
 *
 * [surah]             : The surah these ayahs belong to.
 * [ayahs]             : Ordered ayahs for this section.
 * [showSurahHeader]   : Whether the surah header is shown for this section.
 * [showBismillah]     : Whether the Bismillah is shown for this section.
 */
data class MushafPageSection(
    val surah: Surah,
    val ayahs: List<Ayah>,
    val showSurahHeader: Boolean,
    val showBismillah: Boolean
)
