/*
 * Draws placeholder shapes that stand in for list rows while data loads. Each shape fills with the
 * theme's surfaceVariant color at an alpha that swings between 0.25 and 0.55. IqraSkeletonBlock is
 * the unit that every row skeleton stacks, sized by a width fraction and a height and clipped to a
 * shape. The row skeletons place blocks inside an IqraCard with spacers between them, and each
 * gives its card its own test tag. skeletonPulseColor returns the same pulse as a plain Color for
 * shapes that are not blocks.
 */
package com.example.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.example.ui.theme.tokens.IqraShapes

// Skeleton loading indicators. All skeletons are theme-aware and pulse
// the surfaceVariant color's alpha while content is loading.

@Composable
fun skeletonPulseColor(): Color {
    // Each call creates its own infinite transition, started when the caller enters composition,
    // so it is not shared with any block's pulse.
    val transition = rememberInfiniteTransition(label = "skeleton_pulse")
    // One leg runs 900 ms and Reverse plays it back, so alpha goes from 0.25 to 0.55 and back to
    // 0.25 every 1800 ms. Because the delegate is read here during composition, whoever calls this
    // recomposes on each animation frame.
    val alpha by transition.animateFloat(
        initialValue = 0.25f,
        targetValue = 0.55f,
        animationSpec = infiniteRepeatable(
            animation    = tween(durationMillis = 900, easing = FastOutSlowInEasing),
            repeatMode   = RepeatMode.Reverse,
        ),
        label = "skeleton_alpha",
    )
    // Only alpha is replaced and the theme's surfaceVariant RGB is kept, so the pulse follows
    // whichever color scheme is active.
    return MaterialTheme.colorScheme.surfaceVariant.copy(alpha = alpha)
}

/**
 * Single skeleton block — the basic building unit.
 *
 * @param height Block height (default 16.dp).
 * @param widthFraction Fraction of the parent width to fill (default fills parent width).
 * @param shape Corner radius shape (default IqraShapes.small).
 * @param testTag Optional test tag for UI testing.
 */
@Composable
fun IqraSkeletonBlock(
    modifier: Modifier = Modifier,
    height: Dp         = 16.dp,
    widthFraction: Float  = 1f,
    shape: RoundedCornerShape = IqraShapes.small,
    testTag: String = "skeleton_block",
) {
    // Read during composition, so a theme change recomposes the block and the draw lambda captures
    // the new color.
    val surfaceVariant = MaterialTheme.colorScheme.surfaceVariant
    val transition = rememberInfiniteTransition(label = "skeleton_pulse")
    // Uses the same spec as skeletonPulseColor, so blocks and other shapes pulse over the same
    // range and period.
    val alpha by transition.animateFloat(
        initialValue = 0.25f,
        targetValue = 0.55f,
        animationSpec = infiniteRepeatable(
            animation    = tween(durationMillis = 900, easing = FastOutSlowInEasing),
            repeatMode   = RepeatMode.Reverse,
        ),
        label = "skeleton_alpha",
    )

    // Order matters here. The caller's modifier comes first, so its padding sits outside the
    // block, and clip must come before drawBehind or the rectangle would draw with square corners.
    // widthFraction is a share of the incoming max width: 0.6f of a 250 dp column gives 150 dp.
    Box(
        modifier = modifier
            .fillMaxWidth(widthFraction)
            .height(height)
            .clip(shape)
            // Alpha is read at draw time so the pulse only redraws, not recomposes
            .drawBehind { drawRect(color = surfaceVariant.copy(alpha = alpha)) }
            .testTag(testTag),
    )
}

/**
 * Skeleton placeholder for a SurahListItem while loading.
 * Mimics the structure: number badge + Arabic name + English subtitle + revelation badge.
 */
@Composable
fun IqraSurahListItemSkeleton(
    modifier: Modifier = Modifier,
) {
    // The test tag is appended to the caller's modifier, so tests can find each row card by its
    // own tag. The blocks inside all share the default skeleton_block tag and must be matched as a
    // group.
    IqraCard(
        modifier  = modifier.testTag("surah_skeleton_item"),
    ) {
        // CenterVertically lines up the 32 dp badge, the two-line column (14 + 6 + 10 = 30 dp) and
        // the 22 dp pill on one centre line.
        Row(
            modifier          = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Number badge placeholder
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(IqraShapes.extraSmall)
                    .background(skeletonPulseColor()),
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Row measures the unweighted badge, spacers and pill first, then this weighted column
            // takes the width that is left, so the two name lines are fractions of that remainder.
            Column(modifier = Modifier.weight(1f)) {
                IqraSkeletonBlock(
                    widthFraction = 0.6f,
                    height        = 14.dp,
                    shape         = IqraShapes.small,
                )
                Spacer(modifier = Modifier.height(6.dp))
                IqraSkeletonBlock(
                    widthFraction = 0.4f,
                    height        = 10.dp,
                    shape         = IqraShapes.extraSmall,
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Being unweighted, this pill's 0.12f is a share of the width still free when it is
            // measured. On a 300 dp row, after 32 + 12 + 8 dp, that is 0.12 × 248 ≈ 30 dp.
            IqraSkeletonBlock(
                widthFraction = 0.12f,
                height        = 22.dp,
                shape         = IqraShapes.full,
            )
        }
    }
}

/**
 * Skeleton placeholder for a Bookmark list item while loading.
 */
@Composable
fun IqraBookmarkItemSkeleton(
    modifier: Modifier = Modifier,
) {
    IqraCard(
        modifier = modifier.testTag("bookmark_skeleton_item"),
    ) {
        // Line widths shrink from 0.7 to 0.35 of the column, and the column comes to 14 + 10 + 10
        // + 8 + 10 = 52 dp tall.
        Column(modifier = Modifier.fillMaxWidth()) {
            // Title line
            IqraSkeletonBlock(widthFraction = 0.7f, height = 14.dp)
            Spacer(modifier = Modifier.height(10.dp))
            // Surah / position line
            IqraSkeletonBlock(widthFraction = 0.5f, height = 10.dp)
            Spacer(modifier = Modifier.height(8.dp))
            // Date line
            IqraSkeletonBlock(widthFraction = 0.35f, height = 10.dp)
        }
    }
}

/**
 * Skeleton placeholder for a Note list item while loading.
 */
@Composable
fun IqraNoteItemSkeleton(
    modifier: Modifier = Modifier,
) {
    IqraCard(
        modifier = modifier.testTag("note_skeleton_item"),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Title line
            IqraSkeletonBlock(widthFraction = 0.5f, height = 14.dp)
            Spacer(modifier = Modifier.height(10.dp))
            // Note preview lines
            IqraSkeletonBlock(widthFraction = 1.0f, height = 10.dp)
            Spacer(modifier = Modifier.height(6.dp))
            IqraSkeletonBlock(widthFraction = 0.8f, height = 10.dp)
            Spacer(modifier = Modifier.height(8.dp))
            // Date
            IqraSkeletonBlock(widthFraction = 0.3f, height = 10.dp)
        }
    }
}

/**
 * Skeleton placeholder for a History entry list item while loading.
 */
@Composable
fun IqraHistoryItemSkeleton(
    modifier: Modifier = Modifier,
) {
    IqraCard(
        modifier = modifier.testTag("history_skeleton_item"),
    ) {
        // Gaps of 8 and 6 dp make this column 14 + 8 + 10 + 6 + 10 = 48 dp tall, slightly shorter
        // than the bookmark skeleton.
        Column(modifier = Modifier.fillMaxWidth()) {
            IqraSkeletonBlock(widthFraction = 0.65f, height = 14.dp)
            Spacer(modifier = Modifier.height(8.dp))
            IqraSkeletonBlock(widthFraction = 0.5f, height = 10.dp)
            Spacer(modifier = Modifier.height(6.dp))
            IqraSkeletonBlock(widthFraction = 0.3f, height = 10.dp)
        }
    }
}

/**
 * Skeleton placeholder for a Search result item while loading.
 */
@Composable
fun IqraSearchResultSkeleton(
    modifier: Modifier = Modifier,
) {
    IqraCard(
        modifier = modifier.testTag("search_result_skeleton"),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Surah name
            IqraSkeletonBlock(widthFraction = 0.45f, height = 14.dp)
            Spacer(modifier = Modifier.height(8.dp))
            // Translation preview line
            IqraSkeletonBlock(widthFraction = 0.8f, height = 10.dp)
            // The last block is 12 dp, taller than the 10 dp line above it, so this column totals
            // 14 + 8 + 10 + 6 + 12 = 50 dp.
            Spacer(modifier = Modifier.height(6.dp))
            // Arabic text line
            IqraSkeletonBlock(widthFraction = 0.9f, height = 12.dp)
        }
    }
}
