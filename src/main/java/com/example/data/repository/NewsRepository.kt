/*
 * Serves news articles to callers by combining a remote post API with a local article table.
 * Network methods fetch post DTOs, turn each one into a NewsArticle through the private mapper,
 * and wrap the outcome in Result, so caught exceptions come back as failures instead of being
 * thrown. Local reads turn stored entities into domain objects as Flows. The bookmark and
 * read-history helpers first read the existing row, then write the whole row back with one flag
 * changed and the other flag carried over.
 */
package com.example.data.repository

import com.example.data.api.AkmNewsApiService
import com.example.data.local.AkmArticleDao
import com.example.data.local.AkmArticleEntity
import com.example.data.model.NewsArticle
import com.example.data.model.WpCategoryDto
import com.example.data.model.WpPostDto
import com.example.util.HtmlUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NewsRepository(
    private val apiService: AkmNewsApiService,
    private val articleDao: AkmArticleDao
) {

    // --- OFFLINE DATABASE OPERATIONS --- //

    fun getBookmarkedArticles(): Flow<List<NewsArticle>> {
        return articleDao.getBookmarkedArticles().map { list ->
            list.map { it.toDomain() }
        }
    }

    fun getReadingHistory(): Flow<List<NewsArticle>> {
        return articleDao.getReadingHistory().map { list ->
            list.map { it.toDomain() }
        }
    }

    // --- NETWORK & MAPPING OPERATIONS --- //

    suspend fun fetchLatestPosts(page: Int = 1, perPage: Int = 20): Result<List<NewsArticle>> {
        return try {
            val posts = apiService.getPosts(page = page, perPage = perPage)
            val articles = posts.map { dto -> mapDtoToArticle(dto) }
            Result.success(articles)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun fetchPostsByCategory(categoryId: Long, page: Int = 1, perPage: Int = 20): Result<List<NewsArticle>> {
        return try {
            val posts = apiService.getPosts(page = page, perPage = perPage, categoryId = categoryId)
            // The requested categoryId is passed as forcedCatId, so every article in this result
            // is tagged with that category id even when its first embedded category term has a
            // different id.
            val articles = posts.map { dto -> mapDtoToArticle(dto, categoryId) }
            Result.success(articles)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun searchPosts(query: String, page: Int = 1, perPage: Int = 20): Result<List<NewsArticle>> {
        return try {
            val posts = apiService.getPosts(page = page, perPage = perPage, search = query)
            val articles = posts.map { dto -> mapDtoToArticle(dto) }
            Result.success(articles)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun fetchPostById(id: Long): Result<NewsArticle> {
        return try {
            val dto = apiService.getPostById(id)
            Result.success(mapDtoToArticle(dto))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun fetchPostBySlug(slug: String): Result<NewsArticle> {
        return try {
            val dtos = apiService.getPostBySlug(slug)
            val dto = dtos.firstOrNull()
            if (dto != null) {
                Result.success(mapDtoToArticle(dto))
            } else {
                // If exact slug match fails, try searching posts by slug term
                val searchName = slug.replace("-", " ")
                // Fallback when the exact slug lookup returns nothing: hyphens become spaces, so
                // "state-election-news" is searched as "state election news", and only the first
                // hit is kept.
                val searchedDtos = apiService.getPosts(perPage = 1, search = searchName)
                val searchedDto = searchedDtos.firstOrNull()
                if (searchedDto != null) {
                    Result.success(mapDtoToArticle(searchedDto))
                } else {
                    // Reached only when both the slug lookup and the search fallback come back
                    // empty.
                    Result.failure(Exception("लेख नहीं मिला (Article not found)"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun fetchCategories(): Result<List<WpCategoryDto>> {
        return try {
            val categories = apiService.getCategories(60, true)
            Result.success(categories)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // --- MUTATION HELPERS --- //

    suspend fun toggleBookmark(article: NewsArticle): Boolean {
        // A missing row counts as not bookmarked, so the first call for a new article inserts it
        // and returns true, and a second call returns false.
        val existing = articleDao.getArticleById(article.id)
        val isCurrentlyBookmarked = existing?.isBookmarked == true
        val nextBookmarked = !isCurrentlyBookmarked

        val entity = AkmArticleEntity.fromDomain(
            article,
            nextBookmarked,
            existing?.isRead == true
        )
        // The whole entity is written, so the earlier read is what keeps the existing isRead flag
        // from being reset.
        articleDao.insertArticle(entity)
        return nextBookmarked
    }

    suspend fun isBookmarked(articleId: Long): Boolean {
        val existing = articleDao.getArticleById(articleId)
        // The null-safe comparison makes an absent row read as false rather than failing.
        return existing?.isBookmarked == true
    }

    suspend fun recordArticleRead(article: NewsArticle) {
        // The existing bookmark flag is carried over so that marking an article as read does not
        // clear a bookmark.
        val existing = articleDao.getArticleById(article.id)
        val entity = AkmArticleEntity.fromDomain(
            article,
            existing?.isBookmarked == true,
            true // always set reading history flag
        )
        articleDao.insertArticle(entity)
    }

    suspend fun clearHistory() {
        articleDao.clearHistory()
    }

    // --- PRIVATE MAPPER --- //

    private fun mapDtoToArticle(dto: WpPostDto, forcedCatId: Long? = null): NewsArticle {
        // Title and excerpt are passed through HtmlUtils.cleanHtml, but the content stays as
        // rendered HTML and becomes an empty string when absent.
        val cleanTitle = HtmlUtils.cleanHtml(dto.title?.rendered)
        val cleanExcerpt = HtmlUtils.cleanHtml(dto.excerpt?.rendered)
        val rawContentText = dto.content?.rendered ?: ""

        // Extract featured image from embedded
        val imageUrl = dto.embedded
            ?.featuredMedia
            ?.firstOrNull()
            ?.sourceUrl ?: "https://portal.example/wp-content/uploads/default-logo.webp"

        // Extract primary author
        val authorName = dto.embedded
            ?.authors
            ?.firstOrNull()
            ?.name ?: "Editorial Desk"

        // First embedded term with the "category" taxonomy
        val termItems = dto.embedded?.terms ?: emptyList()
        // Embedded terms arrive as a list of lists, so they are flattened and the first term whose
        // taxonomy is "category" is used, with a fixed label as the fallback name.
        val categoryObj = termItems.flatten().firstOrNull { it.taxonomy == "category" }
        val finalCatName = categoryObj?.name ?: "ताज़ा ख़बर"
        // The id is chosen in priority order: the forced id, then the embedded term's id, then the
        // first id in dto.categories, and otherwise null. For example, fetchPostsByCategory(7)
        // yields 7 even when the embedded term's id is 3.
        val finalCatId = forcedCatId ?: categoryObj?.id ?: dto.categories?.firstOrNull()

        // A missing date becomes an empty string and a missing link falls back to the portal root
        // URL.
        return NewsArticle(
            id = dto.id,
            title = cleanTitle,
            excerpt = cleanExcerpt,
            content = rawContentText,
            imageUrl = imageUrl,
            category = finalCatName,
            categoryId = finalCatId,
            authorName = authorName,
            publishedDate = dto.date ?: "",
            link = dto.link ?: "https://portal.example/"
        )
    }
}
