/*
 * Checks that both the extension and the function form write 255 and 109 in Arabic-Indic digits.
 */
package com.example.ui.screens.reader

import org.junit.Assert.assertEquals
import org.junit.Test

class ArabicDigitsTest {
    @Test
    fun writesEachDigitInArabicIndic() {
        assertEquals("٢٥٥", 255.toArabicDigits())
        assertEquals("١٠٩", toArabicDigits(109))
    }
}
