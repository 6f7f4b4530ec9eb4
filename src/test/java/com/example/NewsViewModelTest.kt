/*
 * Drives NewsViewModel under Robolectric against the StandInServer that StandInRule starts for
 * each test: feed paging, failure and retry, category switching, search, regional news, bookmarks
 * and history. The view model keeps one collector on each of its bookmark and history flows inside
 * its own scope, which end() cancels after each test. Every action is followed by until(), which
 * idles the main looper on each look so that results other threads post there get run.
 */
package com.example

import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.NewsArticle
import com.example.data.model.WpCategoryDto
import com.example.ui.viewmodel.NewsViewModel
import com.example.ui.viewmodel.SearchUiState
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The view model against the WordPress stand-in, driving the main looper. */
@RunWith(RobolectricTestRunner::class)
class NewsViewModelTest {
    @get:Rule val standIn = StandInRule()
    /**
     * Lazy because JUnit creates the test instance, and so runs its field initializers, before the
     * rule's before() starts the server and sets the JVM properties; first use in a test body
     * comes after that.
     */
    private val vm by lazy {
        NewsViewModel(ApplicationProvider.getApplicationContext()).also { v ->
            listOf(v.bookmarkedArticles, v.readingHistory).forEach { f -> v.viewModelScope.launch { f.collect() } }
        }
    }
    private val feed get() = vm.feedState.value
    private val saved get() = vm.bookmarkedArticles.value
    private val history get() = vm.readingHistory.value

    @After fun end() = vm.viewModelScope.cancel()

    /**
     * Polls ok about every 5 ms and fails with "timed out" after 10 seconds. Passing idle false
     * leaves tasks queued on the main looper, so a test can run them one at a time.
     */
    private fun until(idle: Boolean = true, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!ok()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            if (idle) shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
    private fun ids(l: List<NewsArticle>) = l.map { it.id }
    private fun loaded() = until { !feed.isLoading }

    /**
     * Page one holds 20 posts, 1025 down to 1006, and the breaking list is its five newest.
     */
    @Test fun feedPageOneWithFiveBreaking() {
        loaded()
        assertEquals((1025L downTo 1006L).toList(), ids(feed.articles))
        assertEquals((1025L downTo 1021L).toList(), ids(feed.breakingArticles))
        with(feed.articles[0]) { assertEquals(listOf("राजनीति", 2L, "राहुल वर्मा"), listOf(category, categoryId, authorName)) }
        assertTrue(feed.canLoadMore)
        assertNull(feed.error)
    }

    /**
     * While failing is set, every request answers 500; after it is cleared, refreshFeed must bring
     * page one's 20 articles and no error.
     */
    @Test fun feedErrorThenRetryLoads() {
        standIn.server.failing = true
        loaded()
        assertNotNull(feed.error)
        assertTrue(feed.articles.isEmpty())
        standIn.server.failing = false
        vm.refreshFeed(); until { !feed.isRefreshing }
        assertEquals(listOf(20, null), listOf(feed.articles.size, feed.error))
    }

    /**
     * With 20 per page and posts 1001 to 1025, page 2 adds the last 5 and canLoadMore stays true.
     * Page 3 comes back empty, which ends paging at 25 articles. A further call starts nothing,
     * and refreshFeed sets isRefreshing at once.
     */
    @Test fun loadMoreAppendsUntilAnEmptyPageAndRefreshReloadsPageOne() {
        loaded()
        vm.loadMoreArticles(); until { !feed.isLoadingMore }
        assertEquals((1025L downTo 1001L).toList(), ids(feed.articles))
        assertTrue(feed.canLoadMore)
        vm.loadMoreArticles(); until { !feed.isLoadingMore }
        assertEquals(listOf(25, 3), listOf(feed.articles.size, feed.page))
        assertFalse(feed.canLoadMore)
        vm.loadMoreArticles()
        assertFalse(feed.isLoadingMore)
        vm.refreshFeed()
        assertTrue(feed.isRefreshing)
        until { !feed.isRefreshing }
        assertEquals(listOf(20, 1, true), listOf(feed.articles.size, feed.page, feed.canLoadMore))
    }

    @Test fun categoryShowsItsPostsAndNullReturnsToLatest() {
        until { vm.categories.value.isNotEmpty() && !feed.isLoading }
        assertEquals(listOf(2L, 3L, 4L, 5L), vm.categories.value.map { it.id }.sorted())
        // Category 3's posts are every fourth id from 1023; selecting null returns to the latest
        // feed's page one.
        vm.selectCategory(vm.categories.value.single { it.id == 3L }); loaded()
        assertEquals(listOf(1023L, 1019, 1015, 1011, 1007, 1003), ids(feed.articles))
        assertTrue(feed.articles.all { it.categoryId == 3L })
        vm.selectCategory(null); loaded()
        assertEquals((1025L downTo 1006L).toList(), ids(feed.articles))
    }

    @Test fun switchingCategoryDropsPagesStillComingForTheOldOne() {
        val looper = shadowOf(Looper.getMainLooper())
        // Quiet once the first loads are in and the alert watcher's next look waits 15 minutes on.
        until { vm.categories.value.isNotEmpty() && !feed.isLoading && !vm.isShortsLoading.value &&
            vm.regionalState.value.articles.isNotEmpty() && looper.lastScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() > 600_000 }
        // a and b are categories 3 and 4, in whichever order the list holds them.
        val (a, b) = vm.categories.value.filter { it.id == 3L || it.id == 4L }
        // Starts a request, waits without idling until its answer is queued on the main looper,
        // switches to category to, then runs one queued task, expected to be that stale answer. An
        // empty feed on page 1 shows the answer was dropped; the new category's own load then
        // fills the feed.
        fun switchWhileAnswerWaits(request: () -> Unit, to: WpCategoryDto) {
            request()
            until(idle = false) { !looper.isIdle } // the old request's answer waits on the main looper
            vm.selectCategory(to)
            looper.runOneTask()
            assertEquals(listOf(emptyList<Long>(), 1), listOf(ids(feed.articles), feed.page))
            loaded()
            assertTrue(feed.articles.isNotEmpty() && feed.articles.all { it.categoryId == to.id })
        }
        // First a page-2 load for the latest feed, then a switch to b whose first page is still on
        // the way.
        switchWhileAnswerWaits({ vm.loadMoreArticles() }, a)
        switchWhileAnswerWaits({ vm.selectCategory(b) }, a)
    }

    /**
     * A blank query leaves the default state; a query with no match sets hasSearched with no
     * results and no error.
     */
    @Test fun search() {
        val s = vm.searchState
        vm.executeSearch("  ")
        assertEquals(SearchUiState(), s.value)
        vm.executeSearch("झारखंड"); until { !s.value.isSearching }
        assertEquals(listOf(1025L, 1019, 1009), ids(s.value.results))
        vm.executeSearch("कोईनहीं"); until { !s.value.isSearching }
        assertTrue(s.value.hasSearched && s.value.results.isEmpty() && s.value.error == null)
        standIn.server.failing = true
        vm.executeSearch("झारखंड"); until { !s.value.isSearching }
        assertNotNull(s.value.error)
    }

    @Test fun regionalNewsByRegionName() {
        val r = vm.regionalState
        until { r.value.articles.isNotEmpty() }
        assertEquals(listOf(1025L, 1019, 1009), ids(r.value.articles))
        vm.selectRegion("रांची"); until { !r.value.isLoading }
        assertEquals(listOf(1024L, 1016), ids(r.value.articles))
    }

    @Test fun bookmarkTogglesInAndOut() {
        loaded()
        val a = feed.articles[1]
        vm.toggleBookmark(a); until { saved.isNotEmpty() }
        assertEquals(listOf(a.copy(isBookmarked = true)), saved)
        vm.toggleBookmark(a); until { saved.isEmpty() }
    }

    @Test fun openingPutsArticleInHistoryNewestFirst() {
        loaded()
        val (a, b) = feed.articles
        vm.openArticle(a); until { history.size == 1 }
        assertEquals(a, vm.selectedArticle.value)
        assertEquals(listOf(a), history)
        // Lets time pass between the two opens; the assertion below expects the later one, b,
        // first.
        Thread.sleep(5)
        vm.openArticle(b); until { history.size == 2 }
        assertEquals(listOf(b.id, a.id), ids(history))
    }

    @Test fun clearHistoryKeepsBookmarks() {
        loaded()
        val (a, b) = feed.articles
        vm.toggleBookmark(a); until { saved.size == 1 }
        vm.openArticle(a); vm.openArticle(b); until { history.size == 2 }
        vm.clearHistory(); until { history.isEmpty() }
        vm.toggleBookmark(b); until { saved.size == 2 }
        assertEquals(setOf(a.id, b.id), ids(saved).toSet())
    }
}
