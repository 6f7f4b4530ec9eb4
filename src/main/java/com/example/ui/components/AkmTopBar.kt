/*
 * Draws the app's top bar: a logo that swaps for the dark theme, then four action buttons for
 * categories, search, refresh and the theme toggle. Each button only calls the callback it is
 * given. The caller owns the theme state and passes it back in as isDarkTheme, which picks both
 * the logo and the toggle icon.
 */
package com.example.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.ui.theme.AkmGold

/**
 * The bar keeps no state; each recomposition rebuilds it from isDarkTheme and the four callbacks.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun AkmTopBar(
    onSearchClick: () -> Unit,
    onCategoriesClick: () -> Unit,
    onRefresh: () -> Unit,
    onToggleDarkTheme: () -> Unit,
    isDarkTheme: Boolean
) {
    // The logo is held at 34dp high, and ContentScale.Fit scales it into that height without
    // cropping; the akm_top_bar tag lets UI tests find the bar.
    TopAppBar(
        title = {
            Image(
                painter = painterResource(if (isDarkTheme) R.drawable.ic_akm_logo_dark else R.drawable.ic_akm_logo),
                contentDescription = "AKM News",
                modifier = Modifier.height(34.dp),
                contentScale = ContentScale.Fit
            )
        },
        actions = {
            IconButton(
                onClick = onCategoriesClick,
                content = AkmTopBarIcons.categoriesIcon
            )
            IconButton(
                onClick = onSearchClick,
                content = AkmTopBarIcons.searchIcon
            )
            IconButton(
                onClick = onRefresh,
                content = AkmTopBarIcons.refreshIcon
            )
            // The icon shows the theme a tap switches to.
            IconButton(onClick = onToggleDarkTheme) {
                // In the dark theme the sun icon is tinted gold; in the light theme the moon uses
                // onSurface like the other icons.
                Icon(
                    imageVector = if (isDarkTheme) Icons.Default.LightMode else Icons.Default.DarkMode,
                    contentDescription = "थीम बदलें (Toggle theme)",
                    tint = if (isDarkTheme) AkmGold else MaterialTheme.colorScheme.onSurface
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
        modifier = Modifier.testTag("akm_top_bar")
    )
}
