/*
 * Builds the home feed as one scrolling list inside a pull-to-refresh box. It shows a breaking
 * ticker and category chips, then either a loading block, an error block with retry, or the
 * article cards followed by a paging spinner. Paging is driven by the scroll position: a derived
 * flag turns true when the last list item becomes visible, and an effect keyed on that flag calls
 * onLoadMore when the feed state allows it. All data and actions come in from the caller through
 * FeedUiState and callbacks. HomeCategoryChips and HomeShortsRow are private pieces placed inside
 * this list.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.NewsArticle
import com.example.data.model.WpCategoryDto
import com.example.data.model.YouTubeShort
import com.example.ui.components.ArticleCard
import com.example.ui.components.BreakingTicker
import com.example.ui.theme.AkmRedPrimary
import com.example.ui.viewmodel.FeedUiState

/**
 * The ticker and the category chips stay at the top of the list in every state, so a category can
 * be changed while the feed loads or after it failed. The shorts row follows the first (large)
 * article card.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun HomeScreen(
    feedState: FeedUiState,
    categories: List<WpCategoryDto>,
    shorts: List<YouTubeShort>,
    onCategorySelect: (WpCategoryDto?) -> Unit,
    onArticleClick: (NewsArticle) -> Unit,
    onBookmarkClick: (NewsArticle) -> Unit,
    onWatchAllShorts: () -> Unit,
    onShortClick: (YouTubeShort) -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit
) {
    val articles = feedState.articles
    // The scroll state is shared by the list and the reachedEnd check, so both see the same layout
    // information.
    val listState = rememberLazyListState()

    // True while the last item of the list is on screen.
    val reachedEnd by remember(listState) {
        // derivedStateOf is recomputed on every scroll frame, but it notifies readers only when
        // the Boolean actually changes. The effect below therefore restarts only when the end is
        // reached or left.
        derivedStateOf {
            val info = listState.layoutInfo
            val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            // Before the first layout, totalItemsCount is 0 and lastVisible is -1. Without the
            // size check, -1 >= -1 would count as reaching the end. With ticker, chips and 10
            // cards there are 12 items, so the end is reached when index 11 is visible.
            info.totalItemsCount > 0 && lastVisible >= info.totalItemsCount - 1
        }
    }
    // Requires articles so that the short list shown while loading or after an error, where the
    // loading or error block is the last item, never triggers paging. rememberUpdatedState lets
    // the effect read the latest flags without being keyed on them.
    val canLoadNow by rememberUpdatedState(
        articles.isNotEmpty() && feedState.canLoadMore && !feedState.isLoadingMore && !feedState.isLoading
    )
    // Holds the newest callback, so a caller that passes a new lambda does not restart the effect
    // or trigger an extra page request.
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)
    // Keyed on reachedEnd alone, so each arrival at the end asks for one page; a failed page is
    // asked again only when the end is reached again.
    LaunchedEffect(reachedEnd) {
        // canLoadNow is checked only at the moment of arrival. If a load is already running then,
        // nothing is requested later when it finishes, until the user scrolls away from the end
        // and back.
        if (reachedEnd && canLoadNow) currentOnLoadMore()
    }

    // The pull indicator follows isRefreshing only. A first load with isLoading shows the centred
    // spinner item instead.
    PullToRefreshBox(
        isRefreshing = feedState.isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize()
    ) {
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .testTag("home_feed_list"),
            contentPadding = PaddingValues(bottom = 12.dp)
        ) {
            // The fixed keys keep the ticker and chips items stable when the content below them
            // switches between the loading, error and list branches.
            item(key = "breaking_ticker") {
                BreakingTicker(
                    articles = feedState.breakingArticles,
                    onArticleClick = onArticleClick
                )
            }
            item(key = "category_chips") {
                HomeCategoryChips(
                    categories = categories,
                    selected = feedState.selectedCategory,
                    onCategorySelect = onCategorySelect
                )
            }

            when {
                // Branch order matters. Loading and error replace the list only when there are no
                // articles. With articles present, both states fall through to the list, so an
                // error is not shown over existing cards.
                feedState.isLoading && articles.isEmpty() -> {
                    // fillParentMaxHeight(0.7f) sizes the block to 70% of the list viewport, which
                    // centres the spinner below the chips.
                    item(key = "feed_loading") {
                        Box(
                            modifier = Modifier
                                .fillParentMaxWidth()
                                .fillParentMaxHeight(0.7f)
                                .testTag("home_loading"),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = AkmRedPrimary)
                        }
                    }
                }
                feedState.error != null && articles.isEmpty() -> {
                    item(key = "feed_error") {
                        Column(
                            modifier = Modifier
                                .fillParentMaxWidth()
                                .fillParentMaxHeight(0.7f)
                                .padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            // The `?: ""` only satisfies the compiler: this branch is reached only
                            // when error is not null.
                            Text(
                                text = feedState.error ?: "",
                                color = MaterialTheme.colorScheme.error,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                            Spacer(Modifier.height(12.dp))
                            // Retry runs the same refresh as pulling down, and the error block
                            // stays until the state changes.
                            Button(
                                onClick = onRefresh,
                                colors = ButtonDefaults.buttonColors(containerColor = AkmRedPrimary)
                            ) {
                                Text("पुनः प्रयास करें", color = Color.White)
                            }
                        }
                    }
                }
                else -> {
                    // Article ids are not used as keys: a later page may repeat a post.
                    itemsIndexed(articles, contentType = { index, _ -> if (index == 0) "large" else "card" }) { index, article ->
                        ArticleCard(
                            article = article,
                            onClick = { onArticleClick(article) },
                            onBookmarkClick = { onBookmarkClick(article) },
                            isLarge = index == 0
                        )
                        // The shorts row is drawn inside the first article's item, so it scrolls
                        // with that card and does not affect the item count used by reachedEnd. An
                        // empty shorts list draws nothing here.
                        if (index == 0 && shorts.isNotEmpty()) {
                            HomeShortsRow(
                                shorts = shorts,
                                onWatchAllShorts = onWatchAllShorts,
                                onShortClick = onShortClick
                            )
                        }
                    }
                    // This spinner item is added after the cards only while a page is loading.
                    // That makes the list one item longer, so the end check counts the spinner as
                    // the last item until the page arrives.
                    if (feedState.isLoadingMore) {
                        item(key = "load_more") {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp)
                                    .testTag("home_load_more"),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(28.dp),
                                    color = AkmRedPrimary,
                                    strokeWidth = 3.dp
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The first chip ("सभी") passes null, which goes back to the latest feed.
 */
@Composable
private fun HomeCategoryChips(
    categories: List<WpCategoryDto>,
    selected: WpCategoryDto?,
    onCategorySelect: (WpCategoryDto?) -> Unit
) {
    // The colours are built once per composition and shared by the "all" chip and every category
    // chip.
    val chipColors = FilterChipDefaults.filterChipColors(
        selectedContainerColor = AkmRedPrimary,
        selectedLabelColor = Color.White
    )
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("home_category_chips"),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The fixed key keeps the "all" chip apart from category chips, which are added without
        // keys.
        item(key = "all") {
            FilterChip(
                selected = selected == null,
                onClick = { onCategorySelect(null) },
                label = { Text("सभी") },
                colors = chipColors,
                modifier = Modifier.testTag("category_chip_all")
            )
        }
        // Selection is matched by id rather than by object equality, so a category rebuilt with
        // the same id still shows as selected.
        items(categories) { category ->
            FilterChip(
                selected = selected?.id == category.id,
                onClick = { onCategorySelect(category) },
                label = { Text(category.name) },
                colors = chipColors,
                modifier = Modifier.testTag("category_chip_${category.id}")
            )
        }
    }
}

/**
 * Adds a header with the section title and a "see all" button, then a horizontal list of shorts.
 * Each short sits in a 110 dp wide box that gives ShortGridCard its width.
 */
@Composable
private fun HomeShortsRow(
    shorts: List<YouTubeShort>,
    onWatchAllShorts: () -> Unit,
    onShortClick: (YouTubeShort) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .testTag("home_shorts_row")
    ) {
        // The end padding is smaller than the start padding because the TextButton brings its own
        // inner padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "AKM यूट्यूब शॉर्ट्स",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            // Opens the full shorts view through the caller and does not change anything in this
            // row.
            TextButton(onClick = onWatchAllShorts) {
                Text("सभी देखें", color = AkmRedPrimary, fontWeight = FontWeight.Bold)
            }
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(shorts) { short ->
                Box(modifier = Modifier.width(110.dp)) {
                    ShortGridCard(short, onClick = { onShortClick(short) })
                }
            }
        }
    }
}
