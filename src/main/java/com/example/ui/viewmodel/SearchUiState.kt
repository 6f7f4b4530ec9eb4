/*
 * Immutable search state; hasSearched tells an unused screen from an empty result.
 */
package com.example.ui.viewmodel

import com.example.data.model.NewsArticle

data class SearchUiState(
    val query: String = "",
    val results: List<NewsArticle> = emptyList(),
    val isSearching: Boolean = false,
    val hasSearched: Boolean = false,
    val error: String? = null
)
