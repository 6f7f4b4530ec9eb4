/*
 * Turns an index-and-short key lambda into an index-only one by looking the short up in items.
 */
package com.example.ui.screens

import com.example.data.model.YouTubeShort

class ShortsGridKeyFunction(
    private val key: (Int, YouTubeShort) -> Any,
    private val items: List<YouTubeShort>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
