/*
 * Holds an optional rendered string, read and written by WpRenderedTextJsonAdapter.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WpRenderedText(
    @Json(name = "rendered")
    val rendered: String? = null
)
