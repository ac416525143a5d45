/*
 * Room table row holding a reading position as surah, ayah and scroll offset, plus the time it was
 * built.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows created without an explicit id all share key 1.
 */
@Entity(tableName = "reader_position")
data class ReaderPositionEntity(
    @PrimaryKey val id: Int = 1,
    val surahNumber: Int = 1,
    val ayahNumber: Int = 1,
    val scrollOffset: Int = 0,
    val updatedAt: Long = System.currentTimeMillis()
)
