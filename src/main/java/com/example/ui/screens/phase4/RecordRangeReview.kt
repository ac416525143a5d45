package com.example.ui.screens.phase4

import com.example.data.local.entity.MemorizationRangeEntity
import com.example.data.repository.MemorizationRepository

suspend fun recordRangeReview(memorizationRepository: MemorizationRepository, range: MemorizationRangeEntity) {
    // Forwards the range to the repository; nothing is computed here.
    memorizationRepository.recordReview(range)
}
