package com.example.ui.screens.search

internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    /**
     * Applies key to the item at index. An index outside items throws.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
