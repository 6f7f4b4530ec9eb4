/*
 * Holds one media entry's source URL and alt text, each null when it is missing.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WpMediaItem(
    @Json(name = "source_url")
    val sourceUrl: String? = null,
    @Json(name = "alt_text")
    val altText: String? = null
)
