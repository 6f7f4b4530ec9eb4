/*
 * Defines the app's fixed colour palette: brand accent colours, plus matching light and dark sets
 * for background, surface, surface variant and primary and secondary text, each an ARGB Color
 * built from a hex literal.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val AkmRedPrimary = Color(0xFFD31027) // Professional vibrant Red
val AkmRedDark = Color(0xFFA50B1D)
val AkmRedLight = Color(0xFFFF5252)
val AkmNavy = Color(0xFF0F172A)       // Deep professional navy
val AkmSlate = Color(0xFF1E293B)      // Slate dark
val AkmGold = Color(0xFFF59E0B)       // Gold

val LightBackground = Color(0xFFF8FAFC)
val LightSurface = Color(0xFFFFFFFF)
val LightSurfaceVariant = Color(0xFFF1F5F9)
val LightTextPrimary = Color(0xFF0F172A)
val LightTextSecondary = Color(0xFF64748B)

val DarkBackground = Color(0xFF0B0F19)
val DarkSurface = Color(0xFF131B2E)
val DarkSurfaceVariant = Color(0xFF1E293B)
val DarkTextPrimary = Color(0xFFF8FAFC)
val DarkTextSecondary = Color(0xFF94A3B8)
