/*
 * Immutable feed screen state: article lists, paging position and load flags.
 */
package com.example.ui.viewmodel

import com.example.data.model.NewsArticle
import com.example.data.model.WpCategoryDto

/**
 * Defaults mean an initial load in progress on page 1 with no category.
 */
data class FeedUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val articles: List<NewsArticle> = emptyList(),
    val breakingArticles: List<NewsArticle> = emptyList(),
    val selectedCategory: WpCategoryDto? = null,
    val page: Int = 1,
    val canLoadMore: Boolean = true,
    val error: String? = null
)
