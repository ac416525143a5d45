/*
 * Generic form of the index-to-content-type adapter, applying contentType to items[index].
 */
package com.example.ui.screens.audio

internal class LazyItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
