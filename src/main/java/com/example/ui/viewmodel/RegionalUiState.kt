/*
 * Immutable regional screen state; defaults to a preset region with nothing loading.
 */
package com.example.ui.viewmodel

import com.example.data.model.NewsArticle

data class RegionalUiState(
    val selectedRegion: String = "झारखंड",
    val articles: List<NewsArticle> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
