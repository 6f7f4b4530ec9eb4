/*
 * Holds the news app's screen state as StateFlows and turns UI calls into repository requests
 * launched in viewModelScope. Each action first updates its MutableStateFlow, for example by
 * setting a loading flag or clearing a list, and a coroutine then writes the fetched result or
 * error back into the same flow, so the UI only observes. Feed, search and regional news each keep
 * their own state object, while bookmarks and reading history come straight from repository flows
 * turned into StateFlows with stateIn. Theme and language choices are read from and written to one
 * SharedPreferences file, and construction starts the notification watcher and the first data
 * load.
 */
package com.example.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.api.AkmNewsApiService
import com.example.data.auth.AuthManager
import com.example.data.local.AkmDatabase
import com.example.data.model.NewsArticle
import com.example.data.model.WpCategoryDto
import com.example.data.model.YouTubeShort
import com.example.data.repository.NewsRepository
import com.example.data.repository.YouTubeShortsRepository
import com.example.util.NewsNotificationHelper
import com.example.util.TtsHelper
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NewsViewModel(application: Application) : AndroidViewModel(application) {
    private val api = AkmNewsApiService.create()
    val ttsHelper = TtsHelper(application)
    val authManager = AuthManager(application)

    /**
     * The repository gets both the network API and the Room article DAO, so reads, bookmarks and
     * history share one object.
     */
    private val repository = NewsRepository(api, AkmDatabase.getDatabase(application).articleDao())

    /**
     * Runs before the state flows below are initialized, so it may touch only fields declared
     * above it, such as api.
     */
    init {
        NewsNotificationHelper.initChannel(application)
        NewsNotificationHelper.startBackgroundPostWatcher(application, viewModelScope, api)
    }

    // Feed State
    private val _feedState = MutableStateFlow(FeedUiState())
    val feedState: StateFlow<FeedUiState> = _feedState.asStateFlow()

    // Categories
    private val _categories = MutableStateFlow<List<WpCategoryDto>>(emptyList())
    val categories: StateFlow<List<WpCategoryDto>> = _categories.asStateFlow()

    // Search State
    private val _searchState = MutableStateFlow(SearchUiState())
    val searchState: StateFlow<SearchUiState> = _searchState.asStateFlow()

    // Regional State
    private val _regionalState = MutableStateFlow(RegionalUiState())
    val regionalState: StateFlow<RegionalUiState> = _regionalState.asStateFlow()

    // Selected Article
    private val _selectedArticle = MutableStateFlow<NewsArticle?>(null)
    val selectedArticle: StateFlow<NewsArticle?> = _selectedArticle.asStateFlow()

    // Read User Preferences
    private val _fontSizeScale = MutableStateFlow(1.0f)
    val fontSizeScale: StateFlow<Float> = _fontSizeScale.asStateFlow()

    private val prefs = application.getSharedPreferences("akm_news_prefs", Application.MODE_PRIVATE)
    /**
     * Null means no theme has been stored yet; a stored Boolean is used once the key exists.
     */
    private val _isDarkTheme = MutableStateFlow<Boolean?>(
        if (prefs.contains("dark_theme")) prefs.getBoolean("dark_theme", false) else null
    )
    val isDarkTheme: StateFlow<Boolean?> = _isDarkTheme.asStateFlow()

    // App Language Support
    private val _appLanguage = MutableStateFlow(prefs.getString("app_language", "") ?: "")
    val appLanguage: StateFlow<String> = _appLanguage.asStateFlow()

    /**
     * The in-memory flow changes at once, while apply() writes the preference asynchronously.
     */
    fun setAppLanguage(lang: String) {
        _appLanguage.value = lang
        prefs.edit().putString("app_language", lang).apply()
    }

    // Authentication & Notifications
    val currentUser: StateFlow<FirebaseUser?> = authManager.authStateFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), authManager.currentUser)

    private val _isSigningIn = MutableStateFlow(false)
    val isSigningIn: StateFlow<Boolean> = _isSigningIn.asStateFlow()

    private val _authError = MutableStateFlow<String?>(null)
    val authError: StateFlow<String?> = _authError.asStateFlow()

    private val _notificationsEnabled = MutableStateFlow(NewsNotificationHelper.isNotificationEnabled(application))
    val notificationsEnabled: StateFlow<Boolean> = _notificationsEnabled.asStateFlow()

    /**
     * WhileSubscribed(5000) keeps the database query running for five seconds after the last
     * collector leaves, so a quick screen change does not restart it; the list is empty until the
     * first emission.
     */
    val bookmarkedArticles = repository.getBookmarkedArticles()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val readingHistory = repository.getReadingHistory()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val shortsRepository = YouTubeShortsRepository()
    private val _shorts = MutableStateFlow<List<YouTubeShort>>(emptyList())
    val shorts: StateFlow<List<YouTubeShort>> = _shorts.asStateFlow()
    private val _isShortsLoading = MutableStateFlow(false)
    val isShortsLoading: StateFlow<Boolean> = _isShortsLoading.asStateFlow()

    /**
     * Kotlin runs initializers in textual order, so this block must come after every flow that
     * loadInitialData touches, or those fields would still be null when it runs.
     */
    init {
        loadInitialData()
    }

    /**
     * Starts four independent coroutines whose results land in separate flows, so a failure in one
     * section does not block the others.
     */
    fun loadInitialData() {
        loadFeed(isRefresh = false)
        loadCategories()
        // Uses the region that RegionalUiState starts with, since selectRegion has not been called
        // yet.
        loadRegionalNews(_regionalState.value.selectedRegion)
        loadShorts()
    }

    /**
     * The loading flag is cleared only after getShorts returns a list, which then replaces the
     * whole shorts list.
     */
    fun loadShorts() {
        _isShortsLoading.value = true
        viewModelScope.launch {
            val res = shortsRepository.getShorts()
            _shorts.value = res
            _isShortsLoading.value = false
        }
    }

    /**
     * Tries three routes in order: a numeric post id from a query parameter opens that post,
     * otherwise a path starting with category/ selects a category, and otherwise the path is
     * fetched as a post slug.
     */
    fun handleDeepLink(uri: Uri?) {
        if (uri == null) return
        val host = uri.host?.lowercase() ?: ""
        if (host.contains("")) {
            val postId = uri.getQueryParameter("")?.toLongOrNull()
            if (postId != null) {
                viewModelScope.launch {
                    val res = repository.fetchPostById(postId)
                    if (res.isSuccess) {
                        openArticle(res.getOrThrow())
                    }
                }
                // Returning here keeps a link that carried a post id from also being treated as a
                // slug.
                return
            }

            // Or check path slug
            val path = uri.path?.trim(*charArrayOf()) ?: ""
            // A blank path or the path app leaves the link unhandled.
            if (path.isNotBlank() && path != "app") {
                // Look if path = "category/category_slug"
                if (path.startsWith("category/")) {
                    val catSlug = path.removePrefix("category/").trim(*charArrayOf())
                    // Only categories already loaded into _categories can match, so a link handled
                    // before loadCategories succeeds selects nothing and still returns without
                    // trying a slug.
                    val matchedCat = _categories.value.firstOrNull { it.slug == catSlug }
                    if (matchedCat != null) {
                        selectCategory(matchedCat)
                    }
                    return
                }

                // Fetch post by slug
                viewModelScope.launch {
                    // A failed lookup is ignored, leaving the current screen unchanged.
                    val res = repository.fetchPostBySlug(path)
                    if (res.isSuccess) {
                        openArticle(res.getOrThrow())
                    }
                }
            }
        }
    }

    /**
     * isRefreshing is cleared by loadFeed, on failure or when the fetched page still matches the
     * selected category.
     */
    fun refreshFeed() {
        _feedState.update { it.copy(isRefreshing = true) }
        loadFeed(isRefresh = true)
    }

    fun selectCategory(category: WpCategoryDto?) {
        // Compares with ==, so picking the same category, or null twice, causes no reload.
        if (_feedState.value.selectedCategory == category) return
        // Resets paging to page 1 and empties the list before the fetch so the old category's
        // articles never show under the new one.
        _feedState.update { it.copy(
            selectedCategory = category,
            articles = emptyList(),
            page = 1,
            canLoadMore = true,
            isLoading = true,
            error = null
        ) }
        loadFeed(isRefresh = false)
    }

    /**
     * Always fetches page 1 and replaces the article list; later pages come from loadMoreArticles.
     */
    private fun loadFeed(isRefresh: Boolean) {
        viewModelScope.launch {
            val state = _feedState.value
            // The category is captured when the coroutine starts so the result can be checked
            // against the selection when it arrives.
            val catId = state.selectedCategory?.id

            val result = if (catId != null) {
                repository.fetchPostsByCategory(catId, page = 1)
            } else {
                repository.fetchLatestPosts(page = 1)
            }

            result.onSuccess { fetchedArticles ->
                _feedState.update { s ->
                    // Breaking news: the first five latest posts, set once while no category is selected
                    val breaking = if (s.breakingArticles.isEmpty() && catId == null) {
                        // With three fetched articles the ticker gets three; once filled it stays
                        // fixed until the ViewModel is recreated.
                        fetchedArticles.take(5)
                    } else {
                        s.breakingArticles
                    }
                    // A page of a category that is no longer selected only fills the ticker
                    if (s.selectedCategory?.id != catId) return@update s.copy(breakingArticles = breaking)

                    // canLoadMore uses 15 as the full-page size: a first page of 15 articles
                    // allows paging, one of 12 does not.
                    s.copy(
                        isLoading = false,
                        isRefreshing = false,
                        articles = fetchedArticles,
                        breakingArticles = breaking,
                        page = 1,
                        canLoadMore = fetchedArticles.size >= 15,
                        error = null
                    )
                }
            }.onFailure { error ->
                _feedState.update { s ->
                    s.copy(
                        isLoading = false,
                        isRefreshing = false,
                        error = error.localizedMessage ?: "इंटरनेट कनेक्शन की जांच करें (Check connection)"
                    )
                }
            }
        }
    }

    /**
     * The guard stops a second page request while any load is running or after an empty page ended
     * paging.
     */
    fun loadMoreArticles() {
        val state = _feedState.value
        if (state.isLoading || state.isLoadingMore || !state.canLoadMore) return

        // Setting isLoadingMore before launching closes the window in which a second call could
        // pass the guard.
        _feedState.update { it.copy(isLoadingMore = true) }

        viewModelScope.launch {
            // Uses the page from the state captured before launch, so after page 1 this requests
            // page 2 and stores it only on success.
            val nextPage = state.page + 1
            val catId = state.selectedCategory?.id

            val result = if (catId != null) {
                repository.fetchPostsByCategory(catId, page = nextPage)
            } else {
                repository.fetchLatestPosts(page = nextPage)
            }

            result.onSuccess { newArticles ->
                _feedState.update { s ->
                    // A page of a category that is no longer selected is dropped
                    if (s.selectedCategory?.id != catId) return@update s.copy(isLoadingMore = false)
                    // Pages are appended in arrival order, and paging ends only when a page comes
                    // back empty.
                    s.copy(
                        isLoadingMore = false,
                        articles = s.articles + newArticles,
                        page = nextPage,
                        canLoadMore = newArticles.isNotEmpty()
                    )
                }
            }.onFailure {
                // On failure the page number is kept, so the next call retries the same page.
                _feedState.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    private fun loadCategories() {
        viewModelScope.launch {
            repository.fetchCategories().onSuccess { cats ->
                _categories.value = cats
            }
        }
    }

    /**
     * Clears the old region's articles before the search so they are not shown under the new name.
     */
    fun selectRegion(regionName: String) {
        _regionalState.update { it.copy(selectedRegion = regionName, articles = emptyList(), isLoading = true) }
        loadRegionalNews(regionName)
    }

    /**
     * Regional news is a text search for the region name, limited to 25 posts.
     */
    private fun loadRegionalNews(regionName: String) {
        viewModelScope.launch {
            repository.searchPosts(regionName, page = 1, perPage = 25).onSuccess { news ->
                _regionalState.update { it.copy(articles = news, isLoading = false, error = null) }
            }.onFailure { err ->
                _regionalState.update { it.copy(isLoading = false, error = err.localizedMessage) }
            }
        }
    }

    /**
     * Typing only stores the query; a blank query also clears results and hasSearched so the
     * empty-search view returns.
     */
    fun onSearchQueryChanged(query: String) {
        _searchState.update { it.copy(query = query) }
        if (query.isBlank()) {
            _searchState.update { it.copy(results = emptyList(), hasSearched = false) }
        }
    }

    /**
     * The default argument reads the stored query at call time, so the UI can trigger a search
     * without passing text.
     */
    fun executeSearch(query: String = _searchState.value.query) {
        if (query.isBlank()) return
        _searchState.update { it.copy(query = query, isSearching = true, hasSearched = true, error = null) }
        viewModelScope.launch {
            repository.searchPosts(query, perPage = 30).onSuccess { searchResults ->
                _searchState.update { it.copy(isSearching = false, results = searchResults) }
            }.onFailure { err ->
                _searchState.update { it.copy(isSearching = false, error = err.localizedMessage) }
            }
        }
    }

    /**
     * The article is shown at once; recording the read runs in the background and does not delay
     * the screen.
     */
    fun openArticle(article: NewsArticle) {
        _selectedArticle.value = article
        viewModelScope.launch {
            repository.recordArticleRead(article)
        }
    }

    /**
     * Speech is stopped before the article is cleared so reading aloud does not continue after the
     * screen closes.
     */
    fun closeArticle() {
        ttsHelper.stop()
        _selectedArticle.value = null
    }

    /**
     * The repository returns the new bookmark state, which is copied into the open article only
     * when its id still matches.
     */
    fun toggleBookmark(article: NewsArticle) {
        viewModelScope.launch {
            val newStatus = repository.toggleBookmark(article)
            // If the currently open article matches, update it
            if (_selectedArticle.value?.id == article.id) {
                _selectedArticle.value = _selectedArticle.value?.copy(isBookmarked = newStatus)
            }
        }
    }

    fun setFontSizeScale(scale: Float) {
        _fontSizeScale.value = scale
    }

    /**
     * Null is held only in memory; a value stored earlier stays in prefs and is loaded again on
     * the next start.
     */
    fun toggleDarkTheme(enable: Boolean?) {
        _isDarkTheme.value = enable
        if (enable != null) {
            prefs.edit().putBoolean("dark_theme", enable).apply()
        }
    }

    fun clearHistory() {
        viewModelScope.launch {
            repository.clearHistory()
        }
    }

    /**
     * The error is cleared before the attempt so an old message does not stay visible during a new
     * sign-in.
     */
    fun signInWithGoogle(activity: Activity) {
        _isSigningIn.value = true
        _authError.value = null
        viewModelScope.launch {
            val result = authManager.signInWithGoogle(activity)
            // The signing-in flag is cleared on success and failure alike; only failures set
            // authError.
            _isSigningIn.value = false
            result.onFailure { err ->
                _authError.value = err.localizedMessage
            }
        }
    }

    fun signOut() {
        authManager.signOut()
    }

    fun clearAuthError() {
        _authError.value = null
    }

    /**
     * Updates the flow first so the switch reflects the choice immediately, then persists it
     * through the helper.
     */
    fun setNotificationsEnabled(enabled: Boolean) {
        _notificationsEnabled.value = enabled
        NewsNotificationHelper.setNotificationEnabled(getApplication(), enabled)
    }

    /**
     * Uses the first feed article, or a placeholder article when the feed is still empty.
     */
    fun sendTestNotification() {
        val firstArticle = _feedState.value.articles.firstOrNull() ?: NewsArticle(
            99999L,
            "",
            "",
            "",
            "",
            "ताज़ा ख़बर",
            null,
            "",
            "",
            ""
        )
        NewsNotificationHelper.postNotification(getApplication(), firstArticle)
    }

    /**
     * Releases the text-to-speech engine, since the ViewModel owns the TtsHelper it created.
     */
    override fun onCleared() {
        super.onCleared()
        ttsHelper.shutdown()
    }
}
