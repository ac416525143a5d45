package com.example.ui.screens.search

import com.example.ui.viewmodel.SearchViewModel

/**
 * Calls retrySearch on the view model each time it is invoked. It takes no arguments.
 */
private class RetrySearchHandler(private val receiver: SearchViewModel) : Function0<Unit> {
    override fun invoke() = receiver.retrySearch()
}
