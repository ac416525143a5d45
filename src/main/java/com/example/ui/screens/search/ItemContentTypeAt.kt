package com.example.ui.screens.search

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Like the key lookup, but the result may be null. An index outside items throws.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
