/*
 * Starts a khatmah plan with the given day count and reports success or failure through the shared
 * feedback state.
 */
package com.example.ui.screens.phase4

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.R
import com.example.data.repository.KhatmahRepository

internal suspend fun startKhatmahPlan(repository: KhatmahRepository, days: Int, context: Context, feedback: MutableState<String?>) {
    val result = runCatching { repository.startPlan(days) }
    if (result.isFailure) feedback.value = context.getString(R.string.phase4_save_failed)
    // Any previous message is overwritten here, not cleared first.
    if (result.isSuccess) feedback.value = context.getString(R.string.phase4_saved)
}
