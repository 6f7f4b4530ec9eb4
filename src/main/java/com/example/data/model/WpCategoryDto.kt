package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A category from the categories endpoint; count is the number of posts in it.
 */
@JsonClass(generateAdapter = true)
data class WpCategoryDto(
    @Json(name = "id")
    val id: Long,
    @Json(name = "name")
    val name: String,
    @Json(name = "slug")
    val slug: String,
    @Json(name = "count")
    val count: Int
)
