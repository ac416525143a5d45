/*
 * Room table row recording one visit to a surah and ayah, with the visit time defaulting to when
 * the object is built.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "reading_history")
data class ReadingHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val surahNumber: Int,
    val ayahNumber: Int,
    val visitedAt: Long = System.currentTimeMillis()
)
