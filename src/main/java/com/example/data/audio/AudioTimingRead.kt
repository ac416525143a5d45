/*
 * Holds an id, folder URL, name and rewaya as one record.
 */
package com.example.data.audio

data class AudioTimingRead(val id: Int, val folderUrl: String, val name: String, val rewaya: String)
