package com.example.data.model

// Search models
enum class SearchResultType { SURAH, AYAH }
