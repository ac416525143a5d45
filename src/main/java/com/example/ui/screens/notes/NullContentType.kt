/*
 * Content-type function that returns null for every item it receives.
 */
package com.example.ui.screens.notes

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
