/*
 * Renders one news article as a tappable card in two layouts and lets the user share its title and
 * link. ArticleCard picks the layout and ArticleImage loads the picture. ArticleText lays out the
 * category, title, excerpt and date and takes the buttons as a trailing slot, and BookmarkButton
 * reflects isBookmarked. Taps on the card and on the bookmark go back to the caller through
 * callbacks. Share is handled here by shareArticle, using the composition's context.
 */
package com.example.ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.NewsArticle
import com.example.ui.theme.AkmRedPrimary
import com.example.util.DateUtils

/**
 * Sends the article's title and link through the system share sheet; the detail screen shares the
 * same way.
 */
fun shareArticle(context: Context, article: NewsArticle) {
    // The text is the title, a newline, then the link.
    val sendIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, "${article.title}\n${article.link}")
    }
    // A chooser with no title makes the system ask for a target on every share.
    context.startActivity(Intent.createChooser(sendIntent, null))
}

/**
 * A large card puts the image on top with the white share icon over it; a list card puts a small
 * image beside the text with the themed share icon. The card pads itself, so callers place it
 * directly in a list.
 */
@Composable
fun ArticleCard(
    article: NewsArticle,
    onClick: () -> Unit,
    onBookmarkClick: () -> Unit,
    modifier: Modifier = Modifier,
    isLarge: Boolean = false
) {
    // Read once here so that both share buttons below launch the chooser from this context.
    val context = LocalContext.current
    // The card's own padding and test tag come after the caller's modifier, so a caller's size or
    // padding applies outside the card's 12dp by 6dp margin.
    Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .testTag("article_card_${article.id}"),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        if (isLarge) {
            // The image fills a fixed 190dp-high box, cropped to fit, and the share button floats
            // over its top-end corner.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(190.dp)
            ) {
                ArticleImage(article, Modifier.fillMaxSize())
                // A dark circle keeps the white icon readable on light images.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.4f))
                ) {
                    IconButton(
                        onClick = { shareArticle(context, article) },
                        modifier = Modifier.size(36.dp),
                        content = ArticleCardIcons.shareIconOnImage
                    )
                }
            }
            // Large layout: an 18sp title and a 14sp excerpt, each up to three lines; bookmark is
            // the only trailing action because share sits on the image.
            ArticleText(article, Modifier.padding(12.dp), titleSize = 18, lines = 3) {
                BookmarkButton(article, onBookmarkClick)
            }
        } else {
            // List layout: a 96dp square image with rounded corners, a 10dp gap, and the text
            // taking the remaining width.
            Row(modifier = Modifier.padding(10.dp)) {
                ArticleImage(
                    article,
                    Modifier
                        .size(96.dp)
                        .clip(RoundedCornerShape(8.dp))
                )
                Spacer(Modifier.width(10.dp))
                // A 15sp title and an 11sp excerpt, two lines each; share comes before bookmark at
                // the end of the date row.
                ArticleText(article, Modifier.weight(1f), titleSize = 15, lines = 2) {
                    IconButton(
                        onClick = { shareArticle(context, article) },
                        modifier = Modifier.size(32.dp),
                        content = ArticleCardIcons.shareIcon
                    )
                    BookmarkButton(article, onBookmarkClick)
                }
            }
        }
    }
}

/**
 * Category, title, excerpt and friendly date, with [actions] at the end of the date row.
 */
@Composable
private fun ArticleText(
    article: NewsArticle,
    modifier: Modifier,
    titleSize: Int,
    lines: Int,
    actions: @Composable () -> Unit
) {
    // The excerpt is four sp smaller than the title, so 18 gives 14, and it uses the same line
    // limit.
    Column(modifier = modifier) {
        CategoryLabel(article.category)
        Text(
            text = article.title,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = titleSize.sp,
            fontWeight = FontWeight.Bold,
            maxLines = lines,
            overflow = TextOverflow.Ellipsis
        )
        // A blank excerpt drops both the text and its spacer, so the date row moves up under the
        // title.
        if (article.excerpt.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = article.excerpt,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = (titleSize - 4).sp,
                maxLines = lines,
                overflow = TextOverflow.Ellipsis
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the date take the free width and pushes the actions to the row's
            // end.
            Text(
                text = DateUtils.formatFriendly(article.publishedDate),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
                modifier = Modifier.weight(1f)
            )
            actions()
        }
    }
}

/**
 * A missing or failing image shows a plain surfaceVariant block.
 */
@Composable
private fun ArticleImage(article: NewsArticle, modifier: Modifier) {
    val placeholderColor = MaterialTheme.colorScheme.surfaceVariant
    // Keyed on the colour, so a theme change rebuilds the painter instead of keeping the old
    // colour.
    val placeholder = remember(placeholderColor) { ColorPainter(placeholderColor) }
    // A blank URL becomes a null model, so no load is tried and the same placeholder painter stays
    // in view.
    AsyncImage(
        model = article.imageUrl.ifBlank { null },
        contentDescription = article.title,
        modifier = modifier,
        placeholder = placeholder,
        error = placeholder,
        contentScale = ContentScale.Crop
    )
}

@Composable
private fun CategoryLabel(category: String) {
    // A blank category draws nothing, not even the 2dp spacer.
    if (category.isBlank()) return
    Text(
        text = category,
        color = AkmRedPrimary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
    Spacer(Modifier.height(2.dp))
}

@Composable
private fun BookmarkButton(article: NewsArticle, onBookmarkClick: () -> Unit) {
    // The 32dp button holds an 18dp icon: filled and red when the article is bookmarked, outlined
    // otherwise. The per-article tag lets tests find it.
    IconButton(
        onClick = onBookmarkClick,
        modifier = Modifier
            .size(32.dp)
            .testTag("bookmark_${article.id}")
    ) {
        Icon(
            imageVector = if (article.isBookmarked) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
            contentDescription = "बुकमार्क (Bookmark)",
            modifier = Modifier.size(18.dp),
            tint = if (article.isBookmarked) AkmRedPrimary else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
