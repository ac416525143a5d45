/*
 * Room row bookmarking one ayah by surah and ayah number; the label defaults to empty.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmarks")
data class BookmarkEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val surahNumber: Int,
    val ayahNumber: Int,
    val label: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
