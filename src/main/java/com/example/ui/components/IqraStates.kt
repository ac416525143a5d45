package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.example.R
import com.example.ui.theme.tokens.IqraSpacing

/** Centred message shown in place of an empty list. */
@Composable
fun IqraEmptyState(
    message: String,
    modifier: Modifier = Modifier
) {
    IqraStateMessage(
        message = message,
        icon = Icons.Outlined.Inbox,
        iconTint = MaterialTheme.colorScheme.onSurfaceVariant,
        messageColor = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = modifier.testTag("empty_state")
    )
}

/** Centred error message with a retry button. */
@Composable
fun IqraErrorState(
    message: String = stringResource(R.string.state_error),
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    IqraStateMessage(
        message = message,
        icon = Icons.Outlined.ErrorOutline,
        iconTint = MaterialTheme.colorScheme.error,
        messageColor = MaterialTheme.colorScheme.onSurface,
        modifier = modifier.testTag("error_state")
    ) {
        IqraPrimaryButton(
            text = stringResource(R.string.btn_retry),
            onClick = onRetry,
            testTag = "error_retry_button"
        )
    }
}

@Composable
private fun IqraStateMessage(
    message: String,
    icon: ImageVector,
    iconTint: Color,
    messageColor: Color,
    modifier: Modifier,
    action: @Composable () -> Unit = {}
) {
    Column(
        modifier = modifier.padding(IqraSpacing.large),
        verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(imageVector = icon, contentDescription = null, tint = iconTint)
        Text(
            text = message,
            style = MaterialTheme.typography.bodyLarge,
            color = messageColor,
            textAlign = TextAlign.Center
        )
        action()
    }
}
