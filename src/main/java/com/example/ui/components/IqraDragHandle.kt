/*
 * Draws a centred pill-shaped grab indicator for a bottom sheet. The pill sits inside a full-width
 * padded box, which carries an accessibility label and a test tag.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.ui.theme.tokens.IqraSpacing

@Composable
fun IqraDragHandle(modifier: Modifier = Modifier) {
    // Resolved here because stringResource is composable and cannot be called inside the
    // non-composable semantics lambda.
    val stringDescription = stringResource(id = R.string.drag_handle_desc)
    // The outer vertical padding gives the handle room above and below, while the pill stays
    // centred horizontally.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = IqraSpacing.mediumSmall)
            .semantics {
                contentDescription = stringDescription
            }
            .testTag("bottom_sheet_drag_handle"),
        contentAlignment = Alignment.Center
    ) {
        // A 36 by 4 dp bar whose 2 dp corner radius is half its height, so both ends are fully
        // rounded.
        Box(
            modifier = Modifier
                .width(36.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(MaterialTheme.colorScheme.outlineVariant)
        )
    }
}
