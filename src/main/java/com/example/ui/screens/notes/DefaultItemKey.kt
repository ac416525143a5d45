package com.example.ui.screens.notes

/**
 * Ignores its argument and always returns null, for every item.
 */
object DefaultItemKey : Function1<Any?, Nothing?> {
    override fun invoke(`object`: Any?): Nothing? = null
}
