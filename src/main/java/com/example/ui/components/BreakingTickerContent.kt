/*
 * Provides the two pieces of a breaking-news ticker: a fixed flash badge and a headline for each
 * article. The badge lays out a white bolt icon and a white label in a padded row and draws no
 * background of its own, so it relies on whatever surface the caller places it on for contrast.
 * The headline lambda takes AnimatedContentScope as its receiver, which matches the content
 * parameter of AnimatedContent, so it can be passed there and called with each article as the
 * target state changes.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.NewsArticle

internal object BreakingTickerContent {
    internal val flashLabel: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(
                horizontal = 6.dp,
                vertical = 3.dp,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Default.Bolt,
                contentDescription = "Flash",
                modifier = Modifier.size(13.dp),
                tint = Color.White,
            )
            // The 3 dp gap keeps the 13 dp icon from touching the label text.
            Spacer(Modifier.width(3.dp))
            Text(
                text = "बड़ी ख़बर",
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
    /**
     * One line with an ellipsis keeps the ticker height fixed however long article.title is; the
     * body never uses the scope receiver.
     */
    internal val headline: @Composable AnimatedContentScope.(NewsArticle) -> Unit = { article: NewsArticle ->
        Text(
            text = article.title,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
