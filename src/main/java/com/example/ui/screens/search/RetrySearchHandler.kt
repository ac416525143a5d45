package com.example.ui.screens.search

import com.example.ui.viewmodel.SearchViewModel

/**
 * Calls retry on the view model each time it is invoked. It takes no arguments.
 */
internal class RetrySearchHandler(private val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() = viewModel.retry()
}
