/*
 * Defines seven download worker states as string constants, keeping FAILED_STORAGE as a separate
 * value from plain FAILED.
 */
package com.example.ui.screens.audio

/**
 * Worker status constants.
 */
internal object AudioDownloadWorkerStatus {
    const val DOWNLOADING = "DOWNLOADING"
    const val PAUSED = "PAUSED"
    const val PENDING = "PENDING"
    const val FAILED = "FAILED"
    const val COMPLETED = "COMPLETED"
    const val CANCELLED = "CANCELLED"
    const val FAILED_STORAGE = "FAILED_STORAGE"
}
