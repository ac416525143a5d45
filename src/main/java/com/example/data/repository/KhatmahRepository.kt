package com.example.data.repository

import com.example.data.local.dao.KhatmahDao
import com.example.data.local.entity.KhatmahPageEntity
import com.example.data.local.entity.KhatmahPlanEntity
import kotlinx.coroutines.flow.Flow

/**
 * Repository over [KhatmahDao] for the reading plan. Exposes a single
 * active plan.
 */
class KhatmahRepository(private val dao: KhatmahDao) {

    val activePlan: Flow<KhatmahPlanEntity?> = dao.observeActivePlan()

    val readPageCount: Flow<Int> = dao.observeReadPageCount()

    /**
     * Start a new plan with a target duration. Any previous page progress is
     * cleared so the new plan starts from 0.
     */
    suspend fun startPlan(targetDays: Int) {
        // Allows 1 to 3650 days; anything else throws IllegalArgumentException.
        require(targetDays in 1..3650)
        // Pages are cleared before the plan is saved so the new plan's read count starts at zero.
        dao.clearReadPages()
        dao.savePlan(
            KhatmahPlanEntity(
                targetDays = targetDays
            )
        )
    }

    /** Mark a Mushaf page as read; also completes the plan once 604 pages have been read. */
    suspend fun recordPageRead(pageNumber: Int) {
        // 604 is the Mushaf page count and the completion threshold; out-of-range pages are
        // ignored silently.
        if (pageNumber !in 1..604) return
        dao.getActivePlan() ?: return // need a plan to track progress
        dao.markPageRead(
            KhatmahPageEntity(pageNumber = pageNumber)
        )
        // Completion check
        val count = dao.getReadPageCount()
        // Once 604 pages are recorded, the first call stamps completedAt with the current time and
        // later calls keep it.
        if (count < 604) return
        val plan = dao.getActivePlan()
        if (plan != null && plan.completedAt == null) {
            dao.savePlan(plan.copy(completedAt = System.currentTimeMillis()))
        }
    }
}
