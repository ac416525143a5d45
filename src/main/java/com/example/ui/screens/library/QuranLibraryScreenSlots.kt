/*
 * Supplies the library screen with ready-made composable slots: themed icons for search,
 * bookmarks, notes, history and clearing, plus a loading row. Each is an object property, so it is
 * built once and reused on every recomposition.
 */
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

internal object QuranLibraryScreenSlots {
  /**
   * The label comes from a string resource, so screen readers hear a localized title.
   */
  internal val searchIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.Search, stringResource(R.string.search_title), tint = MaterialTheme.colorScheme.onSurface)
  }

  /**
   * The BoxScope receiver means this slot can only be invoked inside a Box scope.
   */
  internal val bookmarksIcon: @Composable BoxScope.() -> Unit = {
    Icon(
      Icons.Default.Bookmark, stringResource(R.string.bookmarks_title), tint = MaterialTheme.colorScheme.onSurface)
  }

  internal val notesIcon: @Composable BoxScope.() -> Unit = {
    Icon(
      Icons.Default.Description, stringResource(R.string.notes_title), tint = MaterialTheme.colorScheme.onSurface)
  }

  internal val historyIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.History, stringResource(R.string.history_title), tint = MaterialTheme.colorScheme.onSurface)
  }

  /**
   * A null description makes accessibility services skip this decorative icon; onSurfaceVariant
   * mutes it.
   */
  internal val searchFieldIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.Search, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  /**
   * With no tint given, Icon uses the surrounding content color.
   */
  internal val clearIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.Clear, stringResource(R.string.btn_clear))
  }

  // Placeholder row shown while the surah list is loading
  internal val surahSkeletonItem: @Composable LazyItemScope.(Int) -> Unit = {
    IqraSurahListItemSkeleton()
  }
}
