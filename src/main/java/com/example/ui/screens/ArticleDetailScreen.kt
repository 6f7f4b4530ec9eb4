/*
 * Shows one article on a full screen: a cropped header image, then the category, title, author and
 * date, then a row of font-size and listen controls, and finally the body as separate paragraphs.
 * The screen keeps no state of its own beyond remembered values. The bookmark flag, the font scale
 * and closing are all owned by the caller and come back in as parameters. Each button only reports
 * through a callback, and the view changes once the caller recomposes it with new values. Speech
 * goes through the given TtsHelper, whose isSpeaking flow decides both what the listen button does
 * and how it looks.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.NewsArticle
import com.example.ui.components.shareArticle
import com.example.ui.theme.AkmRedPrimary
import com.example.util.AppLanguage
import com.example.util.AppStrings
import com.example.util.DateUtils
import com.example.util.HtmlUtils
import com.example.util.TtsHelper
import kotlin.math.roundToInt

/**
 * Bounds and step of the body text scale, where 1.0 is the base size. The A- and A+ buttons are
 * disabled at these bounds.
 */
private const val MIN_FONT_SCALE = 0.8f
private const val MAX_FONT_SCALE = 1.6f
private const val FONT_SCALE_STEP = 0.1f

/**
 * Steps the scale by one tenth, rounded to one decimal so repeated steps do not drift, and kept
 * between MIN_FONT_SCALE and MAX_FONT_SCALE.
 */
private fun stepFontScale(scale: Float, step: Float): Float =
    (((scale + step) * 10).roundToInt() / 10f).coerceIn(MIN_FONT_SCALE, MAX_FONT_SCALE)

/**
 * Draws the article and forwards user actions. fontSizeScale is read-only here, and
 * onFontSizeChange receives the already stepped and clamped value. The body text resizes only
 * after the caller passes that value back in.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ArticleDetailScreen(
    article: NewsArticle,
    ttsHelper: TtsHelper,
    fontSizeScale: Float,
    onFontSizeChange: (Float) -> Unit,
    onClose: () -> Unit,
    onBookmarkClick: (NewsArticle) -> Unit
) {
    // The system back gesture runs the same onClose as the close icon, instead of the default back
    // behaviour.
    BackHandler(onBack = onClose)

    val context = LocalContext.current
    // collectAsState with no initial value reads a StateFlow, so this recomposes whenever speech
    // starts or stops.
    val speaking by ttsHelper.isSpeaking.collectAsState()
    // Keyed on the raw content, so the HTML is parsed again only when the content changes, not on
    // each recomposition caused by a font step or a speech toggle.
    val paragraphs = remember(article.content) { HtmlUtils.parseArticleParagraphs(article.content) }
    val placeholderColor = MaterialTheme.colorScheme.surfaceVariant
    // One painter is rebuilt only when the theme colour changes. It serves as both placeholder and
    // error image, so a slow or failed load shows a flat surface-coloured block.
    val placeholder = remember(placeholderColor) { ColorPainter(placeholderColor) }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.Default.Close, contentDescription = "बंद करें (Close)")
                    }
                },
                actions = {
                    IconButton(onClick = { onBookmarkClick(article) }) {
                        // The icon and tint follow article.isBookmarked as passed in. Tapping only
                        // calls onBookmarkClick, so the icon flips only when the caller supplies
                        // an updated article.
                        Icon(
                            imageVector = if (article.isBookmarked) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                            contentDescription = "बुकमार्क (Bookmark)",
                            tint = if (article.isBookmarked) AkmRedPrimary else MaterialTheme.colorScheme.onSurface
                        )
                    }
                    IconButton(onClick = { shareArticle(context, article) }) {
                        Icon(Icons.Default.Share, contentDescription = "साझा करें (Share)")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .testTag("article_detail")
        ) {
            // A blank imageUrl becomes a null model, so no request is made for an empty address
            // and the placeholder painter fills the 220 dp slot.
            AsyncImage(
                model = article.imageUrl.ifBlank { null },
                contentDescription = article.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp),
                placeholder = placeholder,
                error = placeholder,
                contentScale = ContentScale.Crop
            )

            Column(modifier = Modifier.padding(16.dp)) {
                // A blank category draws nothing, and its 6 dp spacer is skipped too, so the title
                // moves up.
                if (article.category.isNotBlank()) {
                    Text(
                        text = article.category,
                        color = AkmRedPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(6.dp))
                }
                Text(
                    text = article.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 30.sp
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = article.authorName,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = DateUtils.formatFriendly(article.publishedDate),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )

                Spacer(Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // From 0.9, A- sends stepFontScale(0.9, -0.1) = 0.8. Once the caller passes
                    // 0.8 back, this button becomes disabled because the scale is no longer above
                    // MIN_FONT_SCALE.
                    OutlinedButton(
                        onClick = { onFontSizeChange(stepFontScale(fontSizeScale, -FONT_SCALE_STEP)) },
                        enabled = fontSizeScale > MIN_FONT_SCALE,
                        contentPadding = PaddingValues(horizontal = 10.dp),
                        modifier = Modifier.semantics { contentDescription = "अक्षर छोटा करें" }
                    ) {
                        Text("A-", fontWeight = FontWeight.Bold)
                    }
                    // From 1.5, A+ sends 1.6, which disables it. An unrounded 1.6000001 could not
                    // occur here, because stepFontScale rounds to one decimal before clamping.
                    OutlinedButton(
                        onClick = { onFontSizeChange(stepFontScale(fontSizeScale, FONT_SCALE_STEP)) },
                        enabled = fontSizeScale < MAX_FONT_SCALE,
                        contentPadding = PaddingValues(horizontal = 10.dp),
                        modifier = Modifier.semantics { contentDescription = "अक्षर बड़ा करें" }
                    ) {
                        Text("A+", fontWeight = FontWeight.Bold)
                    }
                    // Takes all the spare width, which pushes the listen button to the right edge
                    // after the two font buttons.
                    Spacer(Modifier.weight(1f))
                    // Listen speaks the title and the paragraphs shown below; stop ends it.
                    Button(
                        onClick = {
                            if (speaking) {
                                // Stop is chosen from the collected speaking flag, so if the flow
                                // lags behind, a tap may start speech again rather than stop it.
                                ttsHelper.stop()
                            } else {
                                // Speaks the same parsed paragraphs the screen displays, joined by
                                // newlines into one body string passed after the title.
                                ttsHelper.speak(article.title, paragraphs.joinToString("\n"))
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = AkmRedPrimary),
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        modifier = Modifier.testTag("listen_button")
                    ) {
                        Icon(
                            imageVector = if (speaking) Icons.Default.Stop else Icons.AutoMirrored.Filled.VolumeUp,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = Color.White
                        )
                        Spacer(Modifier.width(6.dp))
                        // The label key follows the same speaking flag as the icon, and the
                        // language is fixed to Hindi here.
                        Text(
                            text = AppStrings.get(if (speaking) "stop_listening" else "listen_news", AppLanguage.HINDI),
                            color = Color.White,
                            fontSize = 13.sp
                        )
                    }
                }

                Spacer(Modifier.height(16.dp))
                // Size and line height both scale by the same factor, so spacing stays in
                // proportion: at 1.2 the text is 19.2 sp on a 31.2 sp line, and at 0.8 it is 12.8
                // sp on 20.8 sp.
                paragraphs.forEach { paragraph ->
                    Text(
                        text = paragraph,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = (16 * fontSizeScale).sp,
                        lineHeight = (26 * fontSizeScale).sp,
                        modifier = Modifier.padding(bottom = 12.dp)
                    )
                }
            }
        }
    }
}
