package com.example.ui.viewmodel

/**
 * For example, (2, 255) gives "2:255". The separator keeps (1, 12) and (11, 2) distinct.
 */
internal fun ayahReferenceKey(surahNumber: Int, ayahNumber: Int): String {
    return "$surahNumber:$ayahNumber"
}
