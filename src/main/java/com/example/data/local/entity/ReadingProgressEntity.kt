/*
 * Room table row of reading totals for one date string: ayahs, pages and seconds spent, each
 * starting at zero.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "reading_progress")
data class ReadingProgressEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val date: String,
    val completedAyahs: Int = 0,
    val completedPages: Int = 0,
    val readingDurationSeconds: Long = 0L
)
