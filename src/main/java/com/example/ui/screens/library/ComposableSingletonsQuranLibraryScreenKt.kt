package com.example.ui.screens.library

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.R
import com.example.ui.components.IqraSurahListItemSkeleton

/**
 * Each lambda captures no state, so one shared instance serves every use and every recomposition.
 */
internal object ComposableSingletonsQuranLibraryScreenKt {
  internal val `lambda$-789178749`: @Composable () -> Unit = {
    Icon(
      Icons.Default.Search, stringResource(R.string.search_title), tint = MaterialTheme.colorScheme.onSurface)
  }

  /**
   * The BoxScope receiver means this content only runs inside a Box.
   */
  internal val `lambda$-457646490`: @Composable BoxScope.() -> Unit = {
    Icon(
      Icons.Default.Bookmark, stringResource(R.string.bookmarks_title), tint = MaterialTheme.colorScheme.onSurface)
  }

  internal val `lambda$255551429`: @Composable BoxScope.() -> Unit = {
    Icon(
      Icons.Default.Description, stringResource(R.string.notes_title), tint = MaterialTheme.colorScheme.onSurface)
  }

  internal val `lambda$1580458154`: @Composable () -> Unit = {
    Icon(
      Icons.Default.History, stringResource(R.string.history_title), tint = MaterialTheme.colorScheme.onSurface)
  }

  /**
   * A null content description makes accessibility services skip this icon. It uses the muted
   * onSurfaceVariant tint, unlike the titled icons above.
   */
  internal val `lambda$38338909`: @Composable () -> Unit = {
    Icon(
      Icons.Default.Search, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  /**
   * No tint is given, so this icon takes the surrounding content color instead of onSurface.
   */
  internal val `lambda$-1313348074`: @Composable () -> Unit = {
    Icon(
      Icons.Default.Clear, stringResource(R.string.btn_clear))
  }

  // Placeholder row shown while the surah list is loading
  internal val `lambda$2079608279`: @Composable LazyItemScope.(Int) -> Unit = {
    IqraSurahListItemSkeleton()
  }
}
