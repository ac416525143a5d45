/*
 * Wraps the Material 3 modal bottom sheet in the app's shape, surface color, drag handle and
 * padding, so every sheet looks the same. The caller owns visibility: the sheet reports dismissal
 * through onDismissRequest, and the caller then stops composing it.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import com.example.ui.theme.tokens.IqraShapes
import com.example.ui.theme.tokens.IqraSpacing

/**
 * Modal bottom sheet, fully expanded, with the app's drag handle. The title names the sheet for
 * accessibility (its pane title); the content draws its own heading.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IqraBottomSheet(
    onDismissRequest: () -> Unit,
    title: String,
    modifier: Modifier = Modifier,
    testTag: String = "iqra_bottom_sheet",
    content: @Composable ColumnScope.() -> Unit
) {
    // skipPartiallyExpanded opens the sheet at full height, so dragging it down leads to dismissal
    // rather than a half-open state; remember keeps that sheet state across recompositions.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier
            .semantics { paneTitle = title }
            .testTag(testTag),
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = IqraShapes.extraLarge,
        containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
        dragHandle = { IqraDragHandle() }
    ) {
        // The content lambda runs in this Column's scope, so its children stack vertically inside
        // the shared padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = IqraSpacing.screenHorizontalPadding, vertical = IqraSpacing.small),
            content = content
        )
    }
}
