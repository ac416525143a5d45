/*
 * A content type function that ignores its argument and always returns null.
 */
package com.example.ui.screens.search

internal object NullContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
