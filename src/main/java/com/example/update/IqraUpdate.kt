package com.example.update

/** A version offered by the update description; [sha256] is the APK's expected checksum (hex). */
data class IqraUpdate(
    val versionCode: Int,
    val versionName: String,
    val releaseNotes: String,
    val mandatory: Boolean,
    val apkUrl: String,
    val sha256: String
)
