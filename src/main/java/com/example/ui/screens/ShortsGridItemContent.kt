/*
 * Draws one grid card per short. A tap switches from the grid to the pager at that short by
 * writing the caller's shared selectedIndex and isGridView states, then scrolling the pager in the
 * caller's coroutine scope.
 */
package com.example.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.model.YouTubeShort
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShortsGridItemContent(
    private val items: List<YouTubeShort>,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val selectedIndex: MutableIntState,
    private val isGridView: MutableState<Boolean>
) {
    @Composable
    fun Content(index: Int) {
        val short = items[index]
        // The handler is remembered per index, scope and pager, so recomposition reuses it; launch
        // is needed because scrollToPage suspends.
        val onClick = remember<() -> Unit>(index, coroutineScope, pagerState) {
            {
                selectedIndex.intValue = index
                isGridView.value = false
                coroutineScope.launch { pagerState.scrollToPage(index) }
            }
        }
        ShortGridCard(short, onClick)
    }
}
