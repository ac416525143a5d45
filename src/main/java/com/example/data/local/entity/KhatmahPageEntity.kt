package com.example.data.local.entity

import androidx.room.Entity

// One row per page read within a khatmah
@Entity(tableName = "khatmah_pages", primaryKeys = ["khatmahId", "pageNumber"])
data class KhatmahPageEntity(
    val khatmahId: Int = 1,
    val pageNumber: Int,
    val readAt: Long = System.currentTimeMillis()
)
