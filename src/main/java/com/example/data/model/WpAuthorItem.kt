package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The embedded author; a missing "name" key leaves the default, null.
 */
@JsonClass(generateAdapter = true)
data class WpAuthorItem(
    @Json(name = "name")
    val name: String? = null
)
