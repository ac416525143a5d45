package com.example.data.model

/**
 * Full content for one Mushaf page.
 *
 * [page]    : The page metadata.
 * [sections]: Ordered list of surah sections on this page.
 */
data class MushafPageContent(
    val page: MushafPage,
    val sections: List<MushafPageSection>
)
