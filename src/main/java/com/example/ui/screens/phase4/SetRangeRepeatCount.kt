/*
 * Stores a new repeat count for a range; toInt truncates toward zero, so 3.7 is stored as 3, and
 * no range check happens here.
 */
package com.example.ui.screens.phase4

import com.example.data.local.entity.MemorizationRangeEntity
import com.example.data.repository.MemorizationRepository

suspend fun setRangeRepeatCount(memorizationRepository: MemorizationRepository, range: MemorizationRangeEntity, value: Float) {
    memorizationRepository.setRepeatCount(range, value.toInt())
}
