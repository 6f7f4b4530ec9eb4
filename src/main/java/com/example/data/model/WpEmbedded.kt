/*
 * Holds the three embedded lists that a post can carry under the wp:featuredmedia, author and
 * wp:term keys; each list is null when its key is absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WpEmbedded(
    @Json(name = "wp:featuredmedia")
    val featuredMedia: List<WpMediaItem>? = null,
    @Json(name = "author")
    val authors: List<WpAuthorItem>? = null,
    @Json(name = "wp:term")
    val terms: List<List<WpTermItem>>? = null
)
