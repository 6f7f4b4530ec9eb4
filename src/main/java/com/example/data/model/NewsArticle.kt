package com.example.data.model

/**
 * The app's article, mapped from a WordPress post by NewsRepository; isBookmarked is only set on a
 * copy of an article that the user bookmarked.
 */
data class NewsArticle(
    val id: Long,
    val title: String,
    val excerpt: String,
    val content: String,
    val imageUrl: String,
    val category: String,
    val categoryId: Long?,
    val authorName: String,
    val publishedDate: String,
    val link: String,
    val isBookmarked: Boolean = false
)
