/*
 * A term record whose four fields are all nullable and default to null, so any subset of the JSON
 * keys parses.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WpTermItem(
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "slug")
    val slug: String? = null,
    @Json(name = "taxonomy")
    val taxonomy: String? = null
)
