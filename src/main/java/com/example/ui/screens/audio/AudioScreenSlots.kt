/*
 * Holds fixed pieces of audio-screen UI as composable lambdas in object properties, so callers can
 * pass them straight into slot parameters of buttons, text fields, list items and dialogs. Each
 * property is built once, when the object is initialized, so the same lambda instance reaches a
 * slot on every recomposition. The receiver type shows where a lambda fits: RowScope lambdas go
 * into row-based content slots, LazyItemScope lambdas into lazy list items, and plain lambdas into
 * icon, title, text and placeholder slots. Every string is resolved through stringResource during
 * composition, so the current locale and configuration decide the wording.
 */
package com.example.ui.screens.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.R

/**
 * Shared composable content lambdas used by the audio screen.
 */
object AudioScreenSlots {

    /**
     * Unlike the decorative icons below, this one has a content description, so an accessibility
     * service can announce it even with no text beside it.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.btn_back))
    }

    internal val changeReciterLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.audio_change_reciter))
    }

    /**
     * The RowScope receiver places the icon and text side by side in the caller's row, with no
     * spacer between them. The icon's description is null because the text already names the
     * action.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = null)
        Text(text = stringResource(R.string.audio_retry))
    }

    internal val searchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Search, contentDescription = null)
    }

    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(text = stringResource(R.string.audio_search_hint))
    }

    /**
     * The LazyItemScope receiver means this header is passed to a lazy list item call, where it
     * draws as a bold titleMedium heading.
     */
    internal val chooseReciterHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.audio_choose_reciter),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }

    internal val downloadAllLabel: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.CloudDownload, contentDescription = null)
        Text(text = stringResource(R.string.audio_download_all))
    }

    /**
     * Pause-all and resume-all are text-only labels, while download-all and delete-all pair an
     * icon with their text.
     */
    internal val pauseAllLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.audio_pause_all))
    }

    internal val resumeAllLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.audio_resume_all))
    }

    internal val deleteAllDownloadsLabel: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.DeleteOutline, contentDescription = null)
        Text(text = stringResource(R.string.audio_delete_all_downloads))
    }

    internal val removeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Remove, contentDescription = null)
    }

    internal val addIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Add, contentDescription = null)
    }

    /**
     * Arrangement.Center moves the children only when the row is wider than its content. With no
     * width modifier, the row's width depends on the constraints the caller gives it.
     */
    internal val repeatRangeRow: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(vertical = 13.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The play image is only decorative here, because the bold text beside it carries the
            // meaning.
            Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null)
            Text(text = stringResource(R.string.audio_repeat_range), fontWeight = FontWeight.Bold)
        }
    }

    /**
     * padding comes after fillMaxWidth, so the text spans the full item width and the 24dp inset
     * is taken from inside that width. onSurfaceVariant gives the empty-state message a muted
     * color.
     */
    internal val downloadsEmptyText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.audio_downloads_empty),
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    internal val deleteDownloadConfirmButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_delete))
    }

    internal val deleteDownloadCancelButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_cancel))
    }

    internal val deleteDownloadTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.audio_delete_download))
    }

    internal val deleteDownloadConfirmText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.audio_download_delete_confirm))
    }

    /**
     * This matches deleteDownloadConfirmButton but is kept separate, so the delete-all dialog can change its wording on
     * its own.
     */
    internal val deleteAllConfirmButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_delete))
    }

    /**
     * This resolves to the same cancel string as deleteDownloadCancelButton, but as a separate
     * property, editing one leaves the other unchanged.
     */
    internal val deleteAllCancelButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_cancel))
    }

    internal val deleteAllTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.audio_delete_all_downloads))
    }

    internal val deleteAllConfirmText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.audio_delete_all_confirm))
    }

    /**
     * playIcon and deleteDownloadIcon set their tint to the theme's primary color. The other icons
     * here keep the default tint taken from the surrounding content color.
     */
    internal val playIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.PlayArrow, contentDescription = stringResource(R.string.audio_play), tint = MaterialTheme.colorScheme.primary)
    }

    internal val deleteDownloadIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.DeleteOutline, contentDescription = stringResource(R.string.audio_delete_download), tint = MaterialTheme.colorScheme.primary)
    }

    /**
     * Each per-download control icon has its own content description, since it stands without a
     * text label.
     */
    internal val pauseDownloadIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Pause, contentDescription = stringResource(R.string.audio_download_pause))
    }

    internal val cancelDownloadIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Stop, contentDescription = stringResource(R.string.audio_download_cancel))
    }

    internal val resumeDownloadIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Download, contentDescription = stringResource(R.string.audio_download_resume))
    }

    /**
     * This draws the same Stop image with the same description as cancelDownloadIcon, but as a
     * separate property, changing one leaves the other unchanged.
     */
    internal val cancelQueuedDownloadIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Stop, contentDescription = stringResource(R.string.audio_download_cancel))
    }

    /**
     * This shows the same Download image as resumeDownloadIcon, so the two are told apart only by
     * their descriptions.
     */
    internal val downloadIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Download, contentDescription = stringResource(R.string.audio_download))
    }
}
