/*
 * The two values Surah.type takes: Meccan or Medinan.
 */
package com.example.data.model

enum class SurahType { MECCAN, MEDINAN }
