/*
 * Holds one short's id, title, view label, thumbnail and id-derived web link.
 */
package com.example.data.model

data class YouTubeShort(
    val videoId: String,
    val title: String,
    val views: String,
    val thumbnailUrl: String,
    val webUrl: String = "https://www.youtube.com/shorts/$videoId"
)
