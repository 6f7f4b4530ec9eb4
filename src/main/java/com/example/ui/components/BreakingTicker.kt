/*
 * Shows breaking headlines in one row behind a red label, one headline at a time. A counter held
 * in composition picks the headline. While the list has more than one item, a timer coroutine
 * advances the counter every four seconds, and each change animates the new headline in. The
 * counter and the timer are both keyed on the list, so a new list restarts from its first item
 * with a fresh timer.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.model.NewsArticle
import com.example.ui.theme.AkmRedPrimary
import kotlinx.coroutines.delay

/** How long each headline stays before the next one slides in. */
private const val TICKER_INTERVAL_MS = 4000L

/**
 * Shows one breaking headline at a time and turns to the next every few seconds; a tap opens the
 * headline shown. An empty list shows nothing.
 */
@Composable
fun BreakingTicker(
    articles: List<NewsArticle>,
    onArticleClick: (NewsArticle) -> Unit
) {
    // The return comes before any state is remembered, so an empty list creates no counter or
    // timer.
    if (articles.isEmpty()) return

    // A new list starts again from its first headline.
    var index by remember(articles) { mutableIntStateOf(0) }
    // With one headline there is nothing to rotate, so no timer runs.
    if (articles.size > 1) {
        LaunchedEffect(articles) {
            while (true) {
                delay(TICKER_INTERVAL_MS)
                // Wraps back to the start: with three headlines the index goes 0, 1, 2, 0.
                index = (index + 1) % articles.size
            }
        }
    }
    val current = articles[index % articles.size]

    // The click reads current from the latest composition, so a tap opens the headline on screen
    // at that moment.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .clickable { onArticleClick(current) }
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("breaking_ticker"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(AkmRedPrimary)
        ) {
            BreakingTickerContent.flashLabel()
        }
        Spacer(Modifier.width(8.dp))
        // The incoming headline slides up by its own height from below while the old one leaves
        // upward, both fading; weight(1f) gives it the rest of the row.
        AnimatedContent(
            targetState = current,
            modifier = Modifier.weight(1f),
            transitionSpec = {
                (slideInVertically { height -> height } + fadeIn()) togetherWith
                    (slideOutVertically { height -> -height } + fadeOut())
            },
            label = "breaking_ticker",
            content = BreakingTickerContent.headline
        )
    }
}
