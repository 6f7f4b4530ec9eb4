/*
 * Unit tests of NewsRepository turning WordPress post DTOs into NewsArticle and resolving slugs.
 * They use FakeApi, which returns fixed lists and records each getPosts call, and a proxy DAO that
 * answers every call with null. The tests cover category precedence, the fallbacks for missing
 * image, author, text and link, the cleaning of title and excerpt, and the search fallback for
 * slugs.
 */
package com.example

import com.example.data.api.AkmNewsApiService
import com.example.data.local.AkmArticleDao
import com.example.data.model.*
import com.example.data.repository.NewsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The rules of NewsRepository's mapping and slug lookup, over a fake API. */
@RunWith(RobolectricTestRunner::class)
class NewsRepositoryTest {
    private class FakeApi(val posts: List<WpPostDto> = emptyList(), val bySlug: List<WpPostDto> = emptyList()) : AkmNewsApiService {
        /**
         * Each getPosts call adds "perPage:search", so the slug test can see whether a search ran
         * and with what.
         */
        val searches = mutableListOf<String>()
        override suspend fun getPosts(page: Int, perPage: Int, categoryId: Long?, search: String?) =
            posts.also { searches += "$perPage:$search" }
        override suspend fun getPostBySlug(slug: String) = bySlug
        override suspend fun getPostById(id: Long) = TODO()
        override suspend fun getCategories(perPage: Int, hideEmpty: Boolean) = TODO()
    }

    private val dao = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AkmArticleDao::class.java)) { _, _, _ -> null } as AkmArticleDao
    private fun repo(api: FakeApi) = NewsRepository(api, dao)
    /**
     * The category name expected whenever a post has no category term.
     */
    private val latest = "ताज़ा ख़बर"

    @Test fun categoryIdPrecedence() = runBlocking {
        val tag = WpTermItem(31, "झारखंड", "jharkhand", "post_tag")
        val api = FakeApi(listOf(
            WpPostDto(1, categories = listOf(5), embedded = WpEmbedded(terms = listOf(listOf(tag), listOf(WpTermItem(3, "खेल", "sports", "category"))))),
            WpPostDto(2, categories = listOf(5), embedded = WpEmbedded(terms = listOf(listOf(tag)))),
            WpPostDto(3, categories = emptyList())
        ))
        val r = repo(api)
        // Post 1 has a category term (3) and gets that id and its name. Post 2 has only a post_tag
        // term, so it gets its first categories id (5) with the default name. Post 3 has no
        // categories, so its id is null.
        assertEquals(listOf(3L to "खेल", 5L to latest, null to latest),
            r.fetchLatestPosts().getOrThrow().map { it.categoryId to it.category })
        // fetchPostsByCategory(9) forces id 9 on every post but still takes names from category
        // terms.
        assertEquals(listOf(9L to "खेल", 9L to latest, 9L to latest),
            r.fetchPostsByCategory(9).getOrThrow().map { it.categoryId to it.category })
    }

    @Test fun imageAuthorFallbacksAndCleanText() = runBlocking {
        val full = WpPostDto(7, "2026-01-01T00:00:00", "https://portal.example/p7/", WpRenderedText("<b>राज्य &amp; देश</b>"),
            WpRenderedText("<p>पाठ</p>"), WpRenderedText("<p>सार</p>\n"), null,
            WpEmbedded(listOf(WpMediaItem("https://img/7.jpg")), listOf(WpAuthorItem("लेखक"))))
        val bare = WpPostDto(8, embedded = WpEmbedded(emptyList(), emptyList(), emptyList()))
        val (a, b) = repo(FakeApi(listOf(full, bare))).fetchLatestPosts().getOrThrow()
        // HTML tags are stripped from the title and its entities decoded, while the excerpt also
        // loses tags and the trailing newline. The content keeps its HTML.
        assertEquals(NewsArticle(7, "राज्य & देश", "सार", "<p>पाठ</p>", "https://img/7.jpg", latest, null, "लेखक",
            "2026-01-01T00:00:00", "https://portal.example/p7/"), a)
        // Empty embedded lists give the default logo image and the Editorial Desk author. Missing
        // text becomes empty strings, and the link falls back to the site root.
        assertEquals(NewsArticle(8, "", "", "", "https://portal.example/wp-content/uploads/default-logo.webp", latest, null,
            "Editorial Desk", "", "https://portal.example/"), b)
    }

    @Test fun slugLookupFallsBackToSearch() = runBlocking {
        val p = listOf(WpPostDto(1013))
        val exact = FakeApi(bySlug = p)
        assertEquals(1013L, repo(exact).fetchPostBySlug("state-election-result").getOrThrow().id)
        // An exact slug hit answers without any search.
        assertEquals(emptyList<String>(), exact.searches)
        val searched = FakeApi(posts = p)
        assertEquals(1013L, repo(searched).fetchPostBySlug("state-election-result").getOrThrow().id)
        // When the slug lookup is empty, one search runs with perPage 1 and the slug's dashes
        // turned into spaces.
        assertEquals(listOf("1:state election result"), searched.searches)
        // With both lookups empty, the Result fails with the not-found message.
        assertEquals("लेख नहीं मिला (Article not found)", repo(FakeApi()).fetchPostBySlug("nothing-here").exceptionOrNull()?.message)
    }
}
