/*
 * Picks the Material 3 color scheme and wraps content in MaterialTheme with it and the shared
 * Typography. Wallpaper-based dynamic schemes are used only when dynamicColor is true and the
 * device runs API 31 or later. Otherwise darkTheme chooses between the two fixed schemes built
 * from the palette constants.
 */
package com.example.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Roles not set here keep the Material 3 dark defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = AkmRedLight,
    onPrimary = Color.White,
    primaryContainer = AkmRedDark,
    onPrimaryContainer = Color.White,
    secondary = Color(0xFF93C5FD),
    onSecondary = AkmNavy,
    tertiary = AkmGold,
    background = DarkBackground,
    onBackground = DarkTextPrimary,
    surface = DarkSurface,
    onSurface = DarkTextPrimary,
    surfaceVariant = DarkSurfaceVariant,
    onSurfaceVariant = DarkTextSecondary
)

/**
 * Roles left out here keep the Material 3 light defaults. Unlike the dark scheme, which uses
 * AkmRedLight and a light blue secondary, this one uses AkmRedPrimary as primary and AkmNavy as
 * secondary.
 */
private val LightColorScheme = lightColorScheme(
    primary = AkmRedPrimary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFEBEE),
    onPrimaryContainer = AkmRedDark,
    secondary = AkmNavy,
    onSecondary = Color.White,
    tertiary = AkmGold,
    background = LightBackground,
    onBackground = LightTextPrimary,
    surface = LightSurface,
    onSurface = LightTextPrimary,
    surfaceVariant = LightSurfaceVariant,
    onSurfaceVariant = LightTextSecondary
)

/**
 * dynamicColor defaults to false, so callers get the fixed schemes unless they opt in. darkTheme
 * defaults to the system setting read during composition.
 */
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // The dynamic branch is tested first, so on API 31 or later with dynamicColor on, the fixed
    // DarkColorScheme is never chosen, even when darkTheme is true.
    val colorScheme = when {
        // Dynamic schemes need API 31 (S). On older devices the flag is ignored and the fixed
        // schemes below are used.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            // Within dynamic color, light or dark still follows darkTheme.
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // Typography is the stock Material 3 scale, so only the colors differ from default Material.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
