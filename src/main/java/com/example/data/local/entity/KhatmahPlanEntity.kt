/*
 * Room row for a khatmah plan: start time, target days and an optional completion time.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id defaults to 1, like KhatmahPageEntity.khatmahId.
 */
@Entity(tableName = "khatmah_plans")
data class KhatmahPlanEntity(
    @PrimaryKey val id: Int = 1,
    val startedAt: Long = System.currentTimeMillis(),
    val targetDays: Int,
    val completedAt: Long? = null
)
