/*
 * Adapts an index-and-block key function into one that takes only the index.
 */
package com.example.ui.screens.reader

class ReaderBlockKey(
    private val key: (Int, ReaderPageBlock) -> Any,
    private val items: List<ReaderPageBlock>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
