package com.example.ui.screens.search

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: MutableList<out Any?>
) : Function1<Int, Any> {
    /**
     * Applies key to the item at index. An index outside items throws.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
