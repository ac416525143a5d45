/*
 * Shows the copied message in a snackbar and suspends until it is dismissed.
 */
package com.example.ui.screens.reader

import androidx.compose.material3.SnackbarHostState

suspend fun showCopiedMessage(snackbarHostState: SnackbarHostState, copiedMessage: String) {
    snackbarHostState.showSnackbar(copiedMessage)
}
