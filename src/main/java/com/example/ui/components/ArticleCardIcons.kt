/*
 * Supplies two share-icon lambdas that differ only in size and tint: an 18 dp variant with a fixed
 * white tint for drawing over an image, and a 16 dp variant using the theme's onSurfaceVariant
 * color.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ArticleCardIcons {
    internal val shareIconOnImage: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "Share",
            modifier = Modifier.size(18.dp),
            tint = Color.White,
        )
    }
    /**
     * Reads MaterialTheme when it is composed, so unlike shareIconOnImage its tint follows theme
     * changes.
     */
    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "Share",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
