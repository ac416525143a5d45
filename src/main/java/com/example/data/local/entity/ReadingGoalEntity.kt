/*
 * Room table row describing a reading goal as a target type and numeric value, enabled unless set
 * otherwise.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The default id of 0 lets Room assign a new key on insert.
 */
@Entity(tableName = "reading_goals")
data class ReadingGoalEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val targetType: String,
    val targetValue: Int,
    val enabled: Boolean = true,
    val createdAt: Long = System.currentTimeMillis()
)
