/*
 * Stores a daily reading goal for the given type and value, then sets the feedback state to a
 * saved or failed message.
 */
package com.example.ui.screens.phase4

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.R
import com.example.data.repository.ReadingGoalRepository

internal suspend fun setDailyGoal(repository: ReadingGoalRepository, type: String, value: Int, context: Context, feedback: MutableState<String?>) {
    // A thrown error becomes the failure message instead of propagating to the caller.
    val result = runCatching { repository.setDailyGoal(type, value) }
    if (result.isFailure) feedback.value = context.getString(R.string.phase4_save_failed)
    if (result.isSuccess) feedback.value = context.getString(R.string.phase4_saved)
}
