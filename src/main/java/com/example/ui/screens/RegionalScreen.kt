/*
 * Shows regional news: a heading, a row of region chips, and below them an area that shows a
 * spinner, an error with retry, an empty message, or the article list. Which one appears depends
 * only on RegionalUiState. Tapping a chip or retry calls onSelectRegion, and the caller is
 * expected to load that region and send back a new state. The region names are a fixed list in
 * this file, and the selected chip is found by comparing strings with state.selectedRegion.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.NewsArticle
import com.example.ui.components.ArticleCard
import com.example.ui.theme.AkmRedPrimary
import com.example.ui.viewmodel.RegionalUiState
import com.example.util.AppLanguage
import com.example.util.AppStrings

/**
 * The state's starting region comes first, then a few of its districts.
 */
private val jharkhandRegions = listOf("झारखंड", "रांची", "धनबाद", "जमशेदपुर", "बोकारो", "हजारीबाग", "देवघर")

/**
 * Stateless: everything it draws comes from state, and every action goes back through the three
 * callbacks.
 */
@Composable
fun RegionalScreen(
    state: RegionalUiState,
    onSelectRegion: (String) -> Unit,
    onArticleClick: (NewsArticle) -> Unit,
    onBookmarkClick: (NewsArticle) -> Unit
) {
    // The heading and chip row keep their natural height, and the weighted box below takes the
    // rest of the column.
    Column(modifier = Modifier.fillMaxSize()) {
        Text(
            text = AppStrings.get("jharkhand_special", AppLanguage.HINDI),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The region name is also the item key, so the names in jharkhandRegions must stay
            // distinct, because lazy lists reject duplicate keys. It is also used in the test tag.
            items(jharkhandRegions, key = { it }) { region ->
                FilterChip(
                    selected = state.selectedRegion == region,
                    onClick = { onSelectRegion(region) },
                    label = { Text(region, fontWeight = FontWeight.Medium) },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = AkmRedPrimary,
                        selectedLabelColor = Color.White
                    ),
                    modifier = Modifier.testTag("region_chip_$region")
                )
            }
        }

        // weight(1f) gives this box all the height left under the chips, so the spinner, error and
        // empty text are centred within the space that remains.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // Loading wins over an error left from an earlier region, since selecting a region
            // does not clear the error.
            when {
                state.isLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = AkmRedPrimary
                    )
                }
                // Reached only when no load is running, so the error is shown with a retry instead
                // of the spinner.
                state.error != null -> {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = state.error,
                            color = MaterialTheme.colorScheme.error,
                            textAlign = TextAlign.Center
                        )
                        // Retry selects the current region again, so the reload goes through the
                        // same path as a chip tap.
                        TextButton(onClick = { onSelectRegion(state.selectedRegion) }) {
                            Text(AppStrings.get("error_retry", AppLanguage.HINDI), color = AkmRedPrimary)
                        }
                    }
                }
                // An empty result that has no error shows the shared search_empty text, not a
                // region-specific message.
                state.articles.isEmpty() -> {
                    Text(
                        text = AppStrings.get("search_empty", AppLanguage.HINDI),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("regional_list"),
                        // ArticleCard pads itself, so the list only adds a little at its ends.
                        contentPadding = PaddingValues(vertical = 6.dp)
                    ) {
                        // Keyed by article id, so ids must be unique within state.articles.
                        // Compose rejects duplicate keys, and the keys let cards keep their state
                        // when the list changes.
                        items(state.articles, key = { it.id }) { article ->
                            ArticleCard(
                                article = article,
                                onClick = { onArticleClick(article) },
                                onBookmarkClick = { onBookmarkClick(article) }
                            )
                        }
                    }
                }
            }
        }
    }
}
