package com.example

import com.example.data.local.database.IqraDatabase

/** The app's database is a process-wide instance: tests that reach it start and leave without one. */
fun dropAppDatabase() = IqraDatabase::class.java.getDeclaredField("INSTANCE").run {
    isAccessible = true
    (get(null) as IqraDatabase?)?.close()
    set(null, null)
}
