/*
 * Adapts a span lambda that needs the short into the scope-and-index form a lazy grid span takes,
 * reading the short from items; an out-of-range index throws.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.example.data.model.YouTubeShort

class ShortsGridSpanFunction(
    private val span: (LazyGridItemSpanScope, Int, YouTubeShort) -> GridItemSpan,
    private val items: List<YouTubeShort>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, index, items[index])
    }
}
