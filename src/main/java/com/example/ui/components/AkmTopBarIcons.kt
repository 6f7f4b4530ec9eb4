/*
 * Holds three stored composable lambdas that each draw one Material icon (categories, search,
 * refresh), all tinted with the theme's onSurface color and ready to pass wherever a `@Composable
 * () -> Unit` slot is expected.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Each member is a lambda value, not a function, so every read returns the same instance; the
 * theme color is looked up only when the lambda runs inside composition.
 */
internal object AkmTopBarIcons {
    internal val categoriesIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Category,
            contentDescription = "श्रेणियां (Categories)",
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "खोजें (Search)",
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "रिफ्रेश (Refresh)",
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
