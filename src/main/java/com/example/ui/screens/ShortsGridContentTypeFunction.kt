package com.example.ui.screens

import com.example.data.model.YouTubeShort

class ShortsGridContentTypeFunction(
    private val items: List<YouTubeShort>
) : (Int) -> Any? {
    /**
     * An index past the list still throws before null is returned.
     */
    override fun invoke(index: Int): Any? {
        // No content type; the item is only looked up
        items[index]
        return null
    }
}
