/*
 * Room row for an ayah range within one surah, with counters and a memorized flag.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * repeatCount defaults to 3 and reviewCount to 0; both timestamps start at construction time.
 */
@Entity(tableName = "memorization_ranges")
data class MemorizationRangeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val surahNumber: Int,
    val startAyah: Int,
    val endAyah: Int,
    val repeatCount: Int = 3,
    val reviewCount: Int = 0,
    val isMemorized: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
