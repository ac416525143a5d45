package com.example.ui.screens.reader

import androidx.compose.foundation.pager.PagerState

/**
 * Animates the pager to a 1-based Mushaf page number; its pager index is one less.
 */
suspend fun scrollToPage(pagerState: PagerState, pageNumber: Int) {
    pagerState.animateScrollToPage(pageNumber - 1)
}
