/*
 * Generic index-to-key adapter: an index maps to key(items[index]).
 */
package com.example.ui.screens.audio

internal class LazyItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
