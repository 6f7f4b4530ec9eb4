/*
 * Defines the bottom-navigation tabs in the order the bar shows them. Each tab pairs a filled icon
 * for the selected state with an outlined one for the unselected state, and gives a label chosen
 * by language code.
 */
package com.example

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocationCity
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SmartDisplay
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Home as OutlinedHome
import androidx.compose.material.icons.outlined.LocationCity as OutlinedLocationCity
import androidx.compose.material.icons.outlined.Settings as OutlinedSettings
import androidx.compose.material.icons.outlined.SmartDisplay as OutlinedSmartDisplay
import androidx.compose.ui.graphics.vector.ImageVector

enum class NavTab(val selectedIcon: ImageVector, val unselectedIcon: ImageVector) {
    HOME(Icons.Filled.Home, Icons.Outlined.OutlinedHome),
    SHORTS(Icons.Filled.SmartDisplay, Icons.Outlined.OutlinedSmartDisplay),
    REGIONAL(Icons.Filled.LocationCity, Icons.Outlined.OutlinedLocationCity),
    SAVED(Icons.Filled.Bookmark, Icons.Outlined.BookmarkBorder),
    SETTINGS(Icons.Filled.Settings, Icons.Outlined.OutlinedSettings);

    /**
     * Only the exact code "en" yields English. Any other value, including an empty string or a
     * different casing such as "EN", gets the other-language label.
     */
    fun getTitle(language: String): String {
        return when (this) {
            HOME -> if (language == "en") "Home" else "होम"
            SHORTS -> if (language == "en") "Shorts" else "शॉर्ट्स"
            REGIONAL -> if (language == "en") "Jharkhand" else "झारखंड"
            SAVED -> if (language == "en") "Saved" else "सुरक्षित"
            SETTINGS -> if (language == "en") "Settings" else "सेटिंग्स"
        }
    }
}
