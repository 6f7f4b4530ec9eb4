/*
 * Shows news categories as a two-column grid of cards, each with an icon, an optional article
 * count and the category name. CategoriesScreen takes the list and a click callback and builds one
 * CategoryGridCard per entry. It wraps the callback so each card reports the category it was built
 * for. Each card gets its glyph from getCategoryIcon, which looks for keywords in Latin or
 * Devanagari script in the name and slug, and falls back to a newspaper icon.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.SportsCricket
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.WpCategoryDto
import com.example.ui.theme.AkmRedPrimary

/**
 * Stateless screen: it draws whatever list it receives and only reports taps, so the caller owns
 * loading and navigation.
 */
@Composable
fun CategoriesScreen(
    categories: List<WpCategoryDto>,
    onCategoryClick: (WpCategoryDto) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxSize()) {
        // Categories TopBar layout
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surface
        ) {
        }

        // With 12dp side padding and 10dp between columns, each column takes half of what remains.
        // On a 360dp-wide screen that is (360 - 24 - 10) / 2 = 163dp per card.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keying by id lets the grid keep each item's identity when the list changes. Ids must
            // be unique within the list, because Compose rejects duplicate keys in lazy layouts.
            items(categories.size, key = { categories[it].id }) { index ->
                val category = categories[index]
                // The lambda captures this item's category, so a tap always reports the card that
                // was tapped rather than an index that may have shifted.
                CategoryGridCard(
                    category = category,
                    onClick = { onCategoryClick(category) }
                )
            }
        }
    }
}

/**
 * Fixed-size card for one category; the caller decides what a tap does.
 */
@Composable
fun CategoryGridCard(category: WpCategoryDto, onClick: () -> Unit) {
    // Clipping comes before clickable so the press ripple stays inside the rounded corners. The
    // test tag includes the id so UI tests can find a specific card, and the fixed 96dp height
    // keeps every grid row the same height.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(96.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .testTag("category_grid_${category.id}"),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        // SpaceBetween keeps the icon row at the top and the name at the bottom whatever the
        // name's length.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // Icon and Count Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Category mapped Icon with tinted container
                Surface(
                    modifier = Modifier.size(36.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = AkmRedPrimary.copy(alpha = 0.12f)
                ) {
                    // Centres the 20dp icon inside the 36dp tinted square.
                    Box(contentAlignment = Alignment.Center) {
                        // The category name is the content description, so screen readers announce
                        // the category rather than the icon.
                        Icon(
                            imageVector = getCategoryIcon(category.name, category.slug),
                            contentDescription = category.name,
                            modifier = Modifier.size(20.dp),
                            tint = AkmRedPrimary
                        )
                    }
                }

                // Articles Count Pill
                if (category.count > 0) {
                    // The pill appears only for positive counts. A count of zero or less leaves
                    // just the icon in the row.
                    Surface(
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant
                    ) {
                        // Shows the raw number with no formatting, so large counts appear in full.
                        Text(
                            text = "${category.count}",
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // Category Name
            Text(
                text = category.name,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Chooses an icon by keyword search, not by id, so any category whose name or slug contains a
 * known word gets a themed icon.
 */
fun getCategoryIcon(name: String, slug: String): ImageVector {
    // Joining name and slug lets a match in either one count. Lowercasing makes the English
    // keywords case-insensitive, and Devanagari has no case, so those words are unaffected. For
    // example, name "Sports" with slug "khel" becomes "sports khel".
    val q = "$name $slug".lowercase()
    // The first matching branch wins, so branch order sets priority: "sports crime" gets the gavel
    // icon. Matching is by substring, so "technology" matches "tech". Text that matches no branch
    // gets the newspaper icon.
    return when {
        q.contains("crime") || q.contains("अपराध") -> Icons.Filled.Gavel
        q.contains("sports") || q.contains("खेल") -> Icons.Filled.SportsCricket
        q.contains("मनोरंजन") || q.contains("cinema") || q.contains("bollywood") -> Icons.Filled.Movie
        q.contains("राजनीति") || q.contains("politics") -> Icons.Filled.Policy
        q.contains("व्यापार") || q.contains("business") || q.contains("शेयर") -> Icons.Filled.TrendingUp
        q.contains("मौसम") || q.contains("weather") -> Icons.Filled.Cloud
        q.contains("राशिफल") || q.contains("horoscope") || q.contains("धर्म") -> Icons.Filled.AutoAwesome
        q.contains("शिक्षा") || q.contains("education") -> Icons.Filled.School
        q.contains("ऑटोमोबाइल") || q.contains("auto") -> Icons.Filled.DirectionsCar
        q.contains("तकनीक") || q.contains("tech") -> Icons.Filled.Language
        q.contains("global") || q.contains("विश्व") -> Icons.Filled.Public
        else -> Icons.Filled.Newspaper
    }
}
