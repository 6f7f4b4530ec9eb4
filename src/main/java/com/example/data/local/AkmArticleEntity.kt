package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.example.data.model.NewsArticle

/**
 * A saved article: a bookmark, a read article, or both. bookmarkedAt and lastReadAt hold the time
 * their flag was set (0 while it is not) and order the SAVED lists. No Room processor runs: the
 * committed AkmArticleDao_Impl builds this class by position, in this order.
 */
@Entity(tableName = "articles")
data class AkmArticleEntity(
    @PrimaryKey
    val id: Long,
    val title: String,
    val excerpt: String,
    val content: String,
    val imageUrl: String,
    val categoryName: String,
    val categoryId: Long?,
    val authorName: String,
    val publishedDate: String,
    val webUrl: String,
    val isBookmarked: Boolean,
    val bookmarkedAt: Long,
    val isRead: Boolean,
    val lastReadAt: Long
) {
    fun toDomain(): NewsArticle = NewsArticle(
        id = id,
        title = title,
        excerpt = excerpt,
        content = content,
        imageUrl = imageUrl,
        category = categoryName,
        categoryId = categoryId,
        authorName = authorName,
        publishedDate = publishedDate,
        link = webUrl,
        isBookmarked = isBookmarked
    )

    companion object {
        fun fromDomain(article: NewsArticle, isBookmarked: Boolean, isRead: Boolean): AkmArticleEntity {
            val now = System.currentTimeMillis()
            return AkmArticleEntity(
                id = article.id,
                title = article.title,
                excerpt = article.excerpt,
                content = article.content,
                imageUrl = article.imageUrl,
                categoryName = article.category,
                categoryId = article.categoryId,
                authorName = article.authorName,
                publishedDate = article.publishedDate,
                webUrl = article.link,
                isBookmarked = isBookmarked,
                bookmarkedAt = if (isBookmarked) now else 0L,
                isRead = isRead,
                lastReadAt = if (isRead) now else 0L
            )
        }
    }
}
