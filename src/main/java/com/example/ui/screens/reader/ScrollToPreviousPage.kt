package com.example.ui.screens.reader

import androidx.compose.foundation.pager.PagerState

/**
 * Caller passes the current page; this animates one page back.
 */
suspend fun scrollToPreviousPage(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page - 1)
}
