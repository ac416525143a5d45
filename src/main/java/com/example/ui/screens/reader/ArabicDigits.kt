package com.example.ui.screens.reader

/** Writes the number with Arabic-Indic digits (U+0660 to U+0669), e.g. 255 as "٢٥٥". */
fun Int.toArabicDigits(): String =
    toString().map { if (it in '0'..'9') '\u0660' + (it - '0') else it }.joinToString("")

@JvmName("toArabicDigitsOf")
fun toArabicDigits(number: Int): String = number.toArabicDigits()
