/*
 * Returns the usable free bytes in the app's internal files directory, queried on the IO
 * dispatcher.
 */
package com.example.ui.screens.audio

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun usableBytes(context: Context): Long = withContext(Dispatchers.IO) { context.filesDir.usableSpace }
