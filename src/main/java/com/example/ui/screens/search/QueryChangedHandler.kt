/*
 * Forwards each query string, unchanged, to the view model's onQueryChanged.
 */
package com.example.ui.screens.search

import com.example.ui.viewmodel.SearchViewModel

internal class QueryChangedHandler(private val viewModel: SearchViewModel) : (String) -> Unit {
    override fun invoke(query: String) = viewModel.onQueryChanged(query)
}
