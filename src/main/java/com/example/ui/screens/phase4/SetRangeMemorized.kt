/*
 * Marks a range as memorized or not memorized by forwarding the flag to the repository's
 * setMemorized.
 */
package com.example.ui.screens.phase4

import com.example.data.local.entity.MemorizationRangeEntity
import com.example.data.repository.MemorizationRepository

suspend fun setRangeMemorized(
    memorizationRepository: MemorizationRepository,
    range: MemorizationRangeEntity,
    memorized: Boolean
) {
    memorizationRepository.setMemorized(range, memorized)
}
