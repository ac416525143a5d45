/*
 * Shows the user's reading history as a right-to-left screen built from the HistoryViewModel's
 * uiState flow. Each recomposition reads one state snapshot and picks exactly one body: loading
 * skeletons, an error with retry, an empty message, or the list of HistoryCard rows. Taps on a
 * card pass its surah and ayah numbers to onNavigateToAyah, while the clear-history flow goes
 * through the view model: the top-bar button calls showClearDialog(true), the state flag then
 * shows the dialog, and the confirm button calls clearHistory. An operationError banner and the
 * dialog are drawn over whichever body is showing.
 */
package com.example.ui.screens.history

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteSweep
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.ui.components.IqraEmptyState
import com.example.ui.components.IqraEntrance
import com.example.ui.components.IqraErrorState
import com.example.ui.components.IqraHistoryItemSkeleton
import com.example.ui.components.IqraPrimaryButton
import com.example.ui.components.IqraSecondaryButton
import com.example.ui.components.IqraTopBar
import com.example.ui.components.rememberIqraPressScale
import com.example.ui.screens.reader.toArabicDigits
import com.example.ui.theme.tokens.IqraSpacing
import com.example.ui.viewmodel.HistoryUiModel
import com.example.ui.viewmodel.HistoryViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no state of its own, so every visual change must come from a new uiState value emitted by
 * the view model.
 */
@Composable
fun ReadingHistoryScreen(
    viewModel: HistoryViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToAyah: (Int, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The delegate recomposes the whole screen on each emission, so every branch below always
    // reads the same snapshot.
    val state by viewModel.uiState.collectAsState()

    // Forces RTL regardless of device locale, so Start and TopStart resolve to the right edge and
    // the back arrow and actions mirror accordingly.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            modifier = modifier.testTag("reading_history_screen"),
            topBar = {
                IqraTopBar(
                    title = stringResource(R.string.history_title),
                    onBack = onNavigateBack,
                    actions = {
                        if (state.history.isNotEmpty()) {
                            // Rendered only while the history list is non-empty, so an empty list
                            // offers nothing to clear; it only asks for the dialog and does not
                            // clear anything itself.
                            IconButton(
                                onClick = { viewModel.showClearDialog(true) },
                                modifier = Modifier.testTag("clear_history_top_button")
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.DeleteSweep,
                                    contentDescription = stringResource(R.string.history_clear),
                                    tint = MaterialTheme.colorScheme.onSurface
                                )
                            }
                        }
                    },
                    testTag = "history_top_bar"
                )
            }
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.TopStart
            ) {
                // Branch order sets priority: loading beats error and error beats empty, so a
                // non-empty list is shown only when isLoading is false and errorMessage is null.
                when {
                    state.isLoading -> {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                            verticalArrangement = Arrangement.spacedBy(IqraSpacing.small),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Six placeholder rows fill the first screen; the count is fixed and
                            // unrelated to how many entries will load.
                            repeat(6) {
                                IqraHistoryItemSkeleton()
                            }
                        }
                    }
                    // Any non-null errorMessage selects this branch; the text itself is not
                    // displayed, only the generic error state with a retry that calls retry().
                    state.errorMessage != null -> {
                        IqraErrorState(
                            modifier = Modifier.fillMaxSize(),
                            onRetry = { viewModel.retry() }
                        )
                    }
                    state.history.isEmpty() -> {
                        IqraEmptyState(
                            modifier = Modifier.fillMaxSize(),
                            message = stringResource(R.string.history_empty)
                        )
                    }
                    else -> {
                        // The entrance wrapper is only reached in the non-empty branch, so
                        // switching from loading or empty to a populated list animates in.
                        IqraEntrance(modifier = Modifier.fillMaxSize()) {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                                verticalArrangement = Arrangement.spacedBy(IqraSpacing.small)
                            ) {
                                // The description is the first list item, so it scrolls away with
                                // the entries instead of staying pinned.
                                item {
                                    Text(
                                        text = stringResource(R.string.save_history_description),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                }

                                // Keys must be unique within the list, so two entries need to
                                // differ in surah, ayah or visitedAt; for example surah 2, ayah
                                // 255 visited at 1000 ms gives the key 2_255_1000.
                                items(
                                    items = state.history,
                                    key = { "${it.entity.surahNumber}_${it.entity.ayahNumber}_${it.entity.visitedAt}" },
                                    contentType = { "history_entry" }
                                ) { item ->
                                    HistoryCard(
                                        item = item,
                                        onClick = { onNavigateToAyah(item.entity.surahNumber, item.entity.ayahNumber) }
                                    )
                                }

                                // Trailing space keeps the last card off the bottom edge, where
                                // the operationError banner is aligned.
                                item {
                                    Spacer(modifier = Modifier.height(IqraSpacing.medium))
                                }
                            }
                        }
                    }
                }

                // Checked after the when block, so the banner can appear on top of the list, empty
                // state or skeletons alike.
                if (state.operationError) {
                    Text(
                        text = stringResource(R.string.state_save_failed),
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(IqraSpacing.medium),
                        color = MaterialTheme.colorScheme.error
                    )
                }

                // Visibility is driven only by state, so cancel and outside taps both call
                // showClearDialog(false) to hide it.
                if (state.showClearConfirmDialog) {
                    AlertDialog(
                        onDismissRequest = { viewModel.showClearDialog(false) },
                        title = { Text(stringResource(R.string.history_clear)) },
                        text = { Text(stringResource(R.string.history_clear_confirm)) },
                        confirmButton = {
                            IqraPrimaryButton(
                                text = stringResource(R.string.btn_delete),
                                onClick = { viewModel.clearHistory() },
                                testTag = "clear_history_confirm"
                            )
                        },
                        dismissButton = {
                            IqraSecondaryButton(
                                text = stringResource(R.string.btn_cancel),
                                onClick = { viewModel.showClearDialog(false) }
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * A single tappable row showing surah name and ayah on the start side and the visit time on the
 * end side.
 */
@Composable
fun HistoryCard(
    item: HistoryUiModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.colorScheme
    // One interaction source is shared by the press-scale effect and clickable, so both react to
    // the same press.
    val interactionSource = remember { MutableInteractionSource() }
    val pressScale = rememberIqraPressScale(interactionSource)

    // Formatting is cached per visitedAt, so a new formatter is built only when the timestamp
    // changes; hh is 12-hour, so a visit at 14:05 shows as 02:05 with a locale marker, in the
    // device's default time zone.
    val formattedDate = remember(item.entity.visitedAt) {
        SimpleDateFormat("yyyy/MM/dd - hh:mm a", Locale("ar")).format(Date(item.entity.visitedAt))
    }

    // Clip comes before clickable, so the ripple stays inside the 12.dp rounded corners; the scale
    // modifier sits before the click handler so the whole clickable area scales.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .then(pressScale)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = onClick
            )
            .testTag("history_card_${item.entity.surahNumber}_${item.entity.ayahNumber}"),
        shape = RoundedCornerShape(12.dp),
        color = colors.surface,
        shadowElevation = 0.dp
    ) {
        // SpaceBetween pushes the name column and the date to opposite ends, which under the
        // inherited RTL direction puts the name on the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(IqraSpacing.cardInternalPadding),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // item.surahName is inserted into a format resource rather than shown raw, so any
                // prefix comes from the string resource.
                val surahName = stringResource(R.string.quran_surah_name_format, item.surahName)
                Text(
                    text = surahName,
                    color = colors.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                // The ayah number is converted with toArabicDigits before being inserted, while
                // the surah name is used as given.
                Text(
                    text = stringResource(
                        R.string.quran_ayah_label_format,
                        item.entity.ayahNumber.toArabicDigits()
                    ),
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium
                )
            }

            // The date is not tied to any click target of its own; the whole surface handles the
            // tap.
            Text(
                text = formattedDate,
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
