/*
 * Maps one post object from JSON, with title, content and excerpt as WpRenderedText and the
 * embedded data as WpEmbedded.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * id has no default, so it is the only value a post must supply; every other field falls back to
 * null.
 */
@JsonClass(generateAdapter = true)
data class WpPostDto(
    @Json(name = "id")
    val id: Long,
    @Json(name = "date")
    val date: String? = null,
    @Json(name = "link")
    val link: String? = null,
    @Json(name = "title")
    val title: WpRenderedText? = null,
    @Json(name = "content")
    val content: WpRenderedText? = null,
    @Json(name = "excerpt")
    val excerpt: WpRenderedText? = null,
    @Json(name = "categories")
    val categories: List<Long>? = null,
    @Json(name = "_embedded")
    val embedded: WpEmbedded? = null
)
