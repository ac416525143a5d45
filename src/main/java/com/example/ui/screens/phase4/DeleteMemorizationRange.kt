/*
 * Removes a saved memorization range by passing it straight to the repository's deleteRange and
 * suspending until that call returns.
 */
package com.example.ui.screens.phase4

import com.example.data.local.entity.MemorizationRangeEntity
import com.example.data.repository.MemorizationRepository

suspend fun deleteMemorizationRange(memorizationRepository: MemorizationRepository, range: MemorizationRangeEntity) {
    memorizationRepository.deleteRange(range)
}
