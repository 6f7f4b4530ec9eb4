/*
 * Shows YouTube shorts either as a two-column grid of portrait cards or as a full-screen vertical
 * pager with one short per page. The mode, the pager position and a selected index are remembered
 * at the top of ShortsScreen, outside both branches, so they survive switching between grid and
 * pager. Grid cells are drawn by ShortsGridItemContent, which receives the list, scope, pager
 * state, selected index and mode state. The pager's back arrow and system back both return to the
 * grid, and both modes draw pictures through ShortThumbnail.
 */
package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.YouTubeShort
import com.example.ui.theme.AkmRedPrimary
import com.example.ui.theme.AkmSlate
import com.example.util.AppLanguage
import com.example.util.AppStrings

@Composable
fun ShortsScreen(
    shorts: List<YouTubeShort>,
    isLoading: Boolean,
    onRefresh: () -> Unit
) {
    val isGridView = remember { mutableStateOf(true) }
    // selectedIndex starts at 0 and is not read elsewhere in this function; it is only handed to
    // the grid's item content.
    val selectedIndex = remember { mutableIntStateOf(0) }
    // The page count is read through a lambda, so the pager follows the current list length; an
    // empty list gives zero pages.
    val pagerState = rememberPagerState { shorts.size }
    // The scope is cancelled when ShortsScreen leaves the composition, which bounds any coroutine
    // launched with it.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // The screen starts in grid mode because isGridView is initialised to true; the pager shows
    // only once it is false.
    if (isGridView.value) {
        // The grid's items are the committed pieces joined as the compiler joins
        // items(items, key, span, contentType, itemContent).
        val itemContent = remember(shorts, scope, pagerState, selectedIndex, isGridView) {
            // The content object is rebuilt only when one of these five inputs changes, such as a
            // new shorts list after a refresh.
            ShortsGridItemContent(shorts, scope, pagerState, selectedIndex, isGridView)
        }
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 4.dp, top = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = AppStrings.get("youtube_shorts_title", AppLanguage.HINDI),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                IconButton(onClick = onRefresh) {
                    Icon(Icons.Rounded.Refresh, contentDescription = "रिफ्रेश करें", tint = AkmRedPrimary)
                }
            }
            // While loading, the bar appears above the grid and the current cards stay visible
            // beneath it.
            if (isLoading) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = AkmRedPrimary
                )
            }
            // With two fixed columns on a 360dp-wide screen, each column is (360 - 24 - 10) / 2 =
            // 163dp wide, and its 9:16 card is about 290dp tall.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 12.dp)
                    .testTag("shorts_grid"),
                contentPadding = PaddingValues(vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The key lambda passed in maps each short to its videoId, and the span lambda
                // gives every cell one of the two columns; each cell is drawn by itemContent by
                // index.
                items(
                    count = shorts.size,
                    key = ShortsGridKeyFunction({ _, s -> s.videoId }, shorts),
                    span = ShortsGridSpanFunction({ _, _, _ -> GridItemSpan(1) }, shorts),
                    contentType = ShortsGridContentTypeFunction(shorts)
                ) { index ->
                    itemContent.Content(index)
                }
            }
        }
    } else {
        // This handler exists only while the pager is shown, so system back returns to the grid
        // instead of leaving the screen.
        BackHandler { isGridView.value = true }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // The pager shares pagerState with the grid content, so the page it shows on entry is
            // whatever that state holds.
            VerticalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("shorts_pager")
            ) { page ->
                val short = shorts[page]
                // The pager uses a larger 17sp title and adds the watch button below the title and
                // views.
                ShortThumbnail(short, titleSize = 17.sp) {
                    // The button opens the short's webUrl with ACTION_VIEW; runCatching swallows a
                    // failed launch, such as when no app can handle the link.
                    Button(
                        onClick = {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(short.webUrl))
                            runCatching { context.startActivity(intent) }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = AkmRedPrimary, contentColor = Color.White),
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .testTag("watch_on_youtube_${short.videoId}")
                    ) {
                        Text(AppStrings.get("watch_on_youtube", AppLanguage.HINDI), fontWeight = FontWeight.Bold)
                    }
                }
            }
            // Because it is drawn after the pager in the Box, the arrow sits on top of every page;
            // its white tint stands out against the black background.
            IconButton(
                onClick = { isGridView.value = true },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp)
            ) {
                Icon(
                    Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = "ग्रिड पर वापस",
                    tint = Color.White
                )
            }
        }
    }
}

@Composable
fun ShortGridCard(short: YouTubeShort, onClick: () -> Unit) {
    // The 9:16 aspect ratio sets each card's height from its column width, giving a portrait tile.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(9f / 16f)
            .clickable(onClick = onClick)
            .testTag("short_card_${short.videoId}"),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AkmSlate),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        ShortThumbnail(short, titleSize = 13.sp)
    }
}

/**
 * The short's thumbnail filling its parent, with the title and views (and [extra]) on a dark fade
 * that keeps the white text readable over any picture.
 */
@Composable
private fun ShortThumbnail(short: YouTubeShort, titleSize: TextUnit, extra: @Composable () -> Unit = {}) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Crop fills the whole box without letterboxing, and the slate placeholder and error
        // painters show a flat colour while loading or when the image fails.
        AsyncImage(
            model = short.thumbnailUrl,
            contentDescription = short.title,
            modifier = Modifier.fillMaxSize(),
            placeholder = ColorPainter(AkmSlate),
            error = ColorPainter(AkmSlate),
            contentScale = ContentScale.Crop
        )
        // The gradient runs from transparent to 80% black behind the text block only, so the upper
        // part of the picture is untouched.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))))
                .padding(12.dp)
        ) {
            // Titles are capped at two lines with an ellipsis, so a long title cannot push the
            // views line out of the tile.
            Text(
                text = short.title,
                color = Color.White,
                fontSize = titleSize,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = short.views,
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 12.sp
            )
            // extra is empty by default; the pager passes its watch button here, so the button
            // appears below the views.
            extra()
        }
    }
}
