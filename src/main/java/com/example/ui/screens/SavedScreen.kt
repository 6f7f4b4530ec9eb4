/*
 * Lays out one scrolling list with a bookmarks section followed by a reading-history section. Each
 * section is a header plus either one ArticleCard per article or a single empty-state message. The
 * composable keeps no state: both lists and every action come from the caller, and a tap on a card
 * or its bookmark control is passed up with that article. Both sections share the same open and
 * bookmark callbacks, and the clear-history button appears only when history has entries.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.NewsArticle
import com.example.ui.components.ArticleCard
import com.example.ui.theme.AkmRedPrimary
import com.example.util.AppLanguage
import com.example.util.AppStrings

@Composable
fun SavedScreen(
    bookmarks: List<NewsArticle>,
    history: List<NewsArticle>,
    onOpenArticle: (NewsArticle) -> Unit,
    onBookmarkClick: (NewsArticle) -> Unit,
    onClearHistory: () -> Unit
) {
    // Both sections sit in one LazyColumn, so they scroll together and only the visible cards are
    // composed.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("saved_list"),
        // ArticleCard pads itself; headers and empty messages add their own side padding.
        contentPadding = PaddingValues(vertical = 6.dp)
    ) {
        // Fixed keys cannot clash with card keys: "bookmarks_header" differs from any
        // "bookmark_<id>" at its ninth character.
        item(key = "bookmarks_header") {
            SavedSectionHeader(title = "सहेजे गए लेख", modifier = Modifier.padding(horizontal = 16.dp))
        }
        // An empty list yields exactly one message item in place of cards, so the header never
        // stands alone.
        if (bookmarks.isEmpty()) {
            item(key = "bookmarks_empty") {
                SavedEmptyText(AppStrings.get("no_bookmarks", AppLanguage.HINDI))
            }
        } else {
            // An article can be both bookmarked and in history, so each section prefixes its keys.
            items(bookmarks, key = { "bookmark_${it.id}" }) { article ->
                ArticleCard(
                    article = article,
                    onClick = { onOpenArticle(article) },
                    onBookmarkClick = { onBookmarkClick(article) }
                )
            }
        }

        // The end padding is 4dp rather than 16dp so the clear button sits close to the edge,
        // while the title keeps the 16dp start inset.
        item(key = "history_header") {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 4.dp, top = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title the leftover width, which pushes the button to the
                // end of the row.
                SavedSectionHeader(title = "हालिया पढ़े गए", modifier = Modifier.weight(1f))
                if (history.isNotEmpty()) {
                    TextButton(
                        onClick = onClearHistory,
                        modifier = Modifier.testTag("clear_history_button")
                    ) {
                        Text(AppStrings.get("clear_history", AppLanguage.HINDI), color = AkmRedPrimary)
                    }
                }
            }
        }
        if (history.isEmpty()) {
            item(key = "history_empty") {
                SavedEmptyText(AppStrings.get("no_history", AppLanguage.HINDI))
            }
        } else {
            // Article ids must be unique within the history list, since LazyColumn rejects a key
            // used twice.
            items(history, key = { "history_${it.id}" }) { article ->
                ArticleCard(
                    article = article,
                    onClick = { onOpenArticle(article) },
                    onBookmarkClick = { onBookmarkClick(article) }
                )
            }
        }
    }
}

/**
 * The caller's modifier comes first and 4dp vertical padding is added after it, so callers choose
 * the side inset or a weight.
 */
@Composable
private fun SavedSectionHeader(title: String, modifier: Modifier = Modifier) {
    Text(
        text = title,
        modifier = modifier.padding(vertical = 4.dp),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun SavedEmptyText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 14.sp
    )
}
