package com.example.ui.navigation

/** Routes of the navigation graph that take arguments. */
object IqraDestinations {
    /** The filled-in route of "reader/{surahNumber}?ayah={ayahNumber}". */
    fun readerRoute(surahNumber: Int, ayahNumber: Int): String = "reader/$surahNumber?ayah=$ayahNumber"
}
