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
 * Every composable lambda in this file either captures a parameter or is one of the committed
 * `ComposableSingletons$AkmTopBarKt` lambdas, so the compiler emits no singletons class of its own
 * for this file.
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
                content = `ComposableSingletons$AkmTopBarKt`.`lambda$-906771230`
            )
            IconButton(
                onClick = onSearchClick,
                content = `ComposableSingletons$AkmTopBarKt`.`lambda$31242009`
            )
            IconButton(
                onClick = onRefresh,
                content = `ComposableSingletons$AkmTopBarKt`.`lambda$830816538`
            )
            // The icon shows the theme a tap switches to.
            IconButton(onClick = onToggleDarkTheme) {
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
