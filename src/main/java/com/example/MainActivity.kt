/*
 * Hosts the app's single activity and its root Compose UI. MainActivity picks the theme from the
 * view model's stored preference, or from the system setting when no preference is stored. It asks
 * for notification permission on API 33+ and passes launch and new intents to
 * handleDeepLinkIntent, which hands URI data or an article ID extra to the view model. AkmNewsApp
 * collects the view model's flows and draws one thing per composition: an open article first, then
 * the search overlay, then the categories overlay, and otherwise a scaffold with a top bar, bottom
 * tabs and the current tab's screen.
 */
package com.example

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.components.AkmTopBar
import com.example.ui.screens.ArticleDetailScreen
import com.example.ui.screens.CategoriesScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.RegionalScreen
import com.example.ui.screens.SavedScreen
import com.example.ui.screens.SearchScreen
import com.example.ui.screens.SettingsScreen
import com.example.ui.screens.ShortsScreen
import com.example.ui.theme.AkmRedPrimary
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.NewsViewModel

class MainActivity : ComponentActivity() {
    /**
     * Obtained through viewModels(), so the same instance survives configuration changes and is
     * shared by the Compose tree and the intent handling below.
     */
    private val viewModel: NewsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            val userDarkThemePref by viewModel.isDarkTheme.collectAsStateWithLifecycle()
            val systemDark = isSystemInDarkTheme()
            // A null preference means follow the system. For example, a stored null on a dark
            // system gives isDark = true, while a stored false forces light whatever the system
            // says.
            val isDark = userDarkThemePref ?: systemDark

            // Runtime notification permission launcher (Android 13 / API 33+); the result is ignored
            val notificationPermissionLauncher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.RequestPermission(),
                onResult = { }
            )

            // Keyed on Unit, so it runs when this content first enters composition, not on each
            // recomposition. Only the launch intent is handled here; later intents arrive through
            // onNewIntent.
            LaunchedEffect(Unit) {
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older
                // versions no request is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
                // Handle incoming link
                handleDeepLinkIntent(intent)
            }

            MyApplicationTheme(darkTheme = isDark, dynamicColor = false) {
                // The toggle sends the opposite of the effective theme. From a stored null on a
                // dark system it sends false, which turns follow-system into an explicit light
                // choice.
                AkmNewsApp(
                    viewModel = viewModel,
                    isDarkTheme = isDark,
                    onToggleDarkTheme = { viewModel.toggleDarkTheme(!isDark) }
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the activity's stored intent, so later reads of intent return this one instead
        // of the launch intent.
        setIntent(intent)
        handleDeepLinkIntent(intent)
    }

    /**
     * Handles the two routes independently: a data URI goes to handleDeepLink, and an
     * OPEN_ARTICLE_ID extra opens a matching article. A single intent can trigger both, and a null
     * intent is ignored.
     */
    private fun handleDeepLinkIntent(intent: Intent?) {
        if (intent == null) return
        val data = intent.data
        if (data != null) {
            viewModel.handleDeepLink(data)
        }

        // Also handle if called with an article ID extra
        val openArticleId = intent.getLongExtra("OPEN_ARTICLE_ID", -1L)
        // -1 is the default returned when the extra is absent, so it means no article was
        // requested.
        if (openArticleId != -1L) {
            // Find matching article in loaded list and open
            val list = viewModel.feedState.value.articles
            val article = list.find { it.id == openArticleId }
            if (article != null) {
                viewModel.openArticle(article)
            }
        }
    }
}

/**
 * Root composable that decides what to show from local overlay flags and the view model's state
 * flows. Each collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun AkmNewsApp(
    viewModel: NewsViewModel,
    isDarkTheme: Boolean,
    onToggleDarkTheme: () -> Unit
) {
    // These remember calls sit above the early returns so they run on every composition. Placed
    // below a return, they would leave composition while an overlay is shown and reset, for
    // example losing the selected tab after search closes.
    var currentTab by remember { mutableStateOf(NavTab.HOME) }
    var isSearchOpen by remember { mutableStateOf(false) }
    var isCategoriesOpen by remember { mutableStateOf(false) }

    val feedState by viewModel.feedState.collectAsStateWithLifecycle()
    val categoriesList by viewModel.categories.collectAsStateWithLifecycle()
    val regionState by viewModel.regionalState.collectAsStateWithLifecycle()
    val searchState by viewModel.searchState.collectAsStateWithLifecycle()
    val selectedArticle by viewModel.selectedArticle.collectAsStateWithLifecycle()
    val bookmarks by viewModel.bookmarkedArticles.collectAsStateWithLifecycle()
    val history by viewModel.readingHistory.collectAsStateWithLifecycle()
    val fontSizeScale by viewModel.fontSizeScale.collectAsStateWithLifecycle()
    val shorts by viewModel.shorts.collectAsStateWithLifecycle()
    val isShortsLoading by viewModel.isShortsLoading.collectAsStateWithLifecycle()

    val firebaseUser by viewModel.currentUser.collectAsStateWithLifecycle()
    val isSigningIn by viewModel.isSigningIn.collectAsStateWithLifecycle()
    val authError by viewModel.authError.collectAsStateWithLifecycle()
    val notificationsEnabled by viewModel.notificationsEnabled.collectAsStateWithLifecycle()
    val appLanguage by viewModel.appLanguage.collectAsStateWithLifecycle()

    // When an article is open, show the detail screen as an overlay
    if (selectedArticle != null) {
        // Overlays are checked in priority order and each returns early: an open article hides
        // search, categories and the tabs, and search hides categories. The !! is needed because a
        // delegated local property cannot be smart-cast after the null check.
        ArticleDetailScreen(
            article = selectedArticle!!,
            ttsHelper = viewModel.ttsHelper,
            fontSizeScale = fontSizeScale,
            onFontSizeChange = viewModel::setFontSizeScale,
            onClose = viewModel::closeArticle,
            onBookmarkClick = viewModel::toggleBookmark
        )
        return
    }

    // Show search overlay
    if (isSearchOpen) {
        // Closing only clears the local flag; nothing here resets the view model's search state.
        SearchScreen(
            state = searchState,
            onQueryChange = viewModel::onSearchQueryChanged,
            onSearch = viewModel::executeSearch,
            onOpenArticle = viewModel::openArticle,
            onBookmarkClick = viewModel::toggleBookmark,
            onClose = { isSearchOpen = false }
        )
        return
    }

    // Show Categories overlay
    if (isCategoriesOpen) {
        // Registered only while this overlay is composed, so system back closes categories instead
        // of acting on the tab screen.
        BackHandler { isCategoriesOpen = false }
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("দুনিয়ার খবর - বিভাগসমূহ", fontWeight = FontWeight.Bold, fontSize = 18.sp) },
                    navigationIcon = {
                        IconButton(onClick = { isCategoriesOpen = false }) {
                            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "পেছনে যান")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
                )
            }
        ) { innerPad ->
            Box(modifier = Modifier.padding(innerPad)) {
                // Choosing a category selects it in the view model, closes the overlay and
                // switches to HOME, so the choice is visible even if another tab was active.
                CategoriesScreen(
                    categories = categoriesList,
                    onCategoryClick = { cat ->
                        viewModel.selectCategory(cat)
                        isCategoriesOpen = false
                        currentTab = NavTab.HOME
                    }
                )
            }
        }
        return
    }

    if (currentTab != NavTab.HOME) {
        // Back from any non-home tab returns to HOME. On HOME no handler is registered, so back
        // falls through to the activity's default handling.
        BackHandler { currentTab = NavTab.HOME }
    }

    // The top bar's refresh depends on the tab: on SHORTS it reloads shorts, and on every other
    // tab, including REGIONAL, SAVED and SETTINGS, it refreshes the main feed.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AkmTopBar(
                onSearchClick = { isSearchOpen = true },
                onCategoriesClick = { isCategoriesOpen = true },
                onRefresh = { if (currentTab == NavTab.SHORTS) viewModel.loadShorts() else viewModel.refreshFeed() },
                onToggleDarkTheme = onToggleDarkTheme,
                isDarkTheme = isDarkTheme
            )
        },
        bottomBar = {
            NavigationBar(
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .testTag("akm_bottom_navigation"),
                containerColor = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.onSurface
            ) {
                // Items are built in enum declaration order, so reordering NavTab reorders the
                // bar. Each test tag uses the lowercased name, e.g. nav_item_regional.
                NavTab.entries.forEach { tab ->
                    val selected = currentTab == tab
                    // The same title serves as the label and as the icon's content description, so
                    // both follow appLanguage.
                    val tabTitle = tab.getTitle(appLanguage)
                    NavigationBarItem(
                        selected = selected,
                        onClick = { currentTab = tab },
                        icon = {
                            Icon(
                                imageVector = if (selected) tab.selectedIcon else tab.unselectedIcon,
                                contentDescription = tabTitle
                            )
                        },
                        label = {
                            Text(
                                text = tabTitle,
                                fontSize = 11.sp,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                            )
                        },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = AkmRedPrimary,
                            selectedTextColor = AkmRedPrimary,
                            indicatorColor = AkmRedPrimary.copy(alpha = 0.12f),
                            unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant
                        ),
                        modifier = Modifier.testTag("nav_item_${tab.name.lowercase()}")
                    )
                }
            }
        }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Covers every NavTab value; a new tab needs a branch here as well as a title in
            // getTitle.
            when (currentTab) {
                NavTab.HOME -> {
                    // Both shorts callbacks only switch to the SHORTS tab and do not pass which
                    // short was tapped.
                    HomeScreen(
                        feedState = feedState,
                        categories = categoriesList,
                        shorts = shorts,
                        onCategorySelect = viewModel::selectCategory,
                        onArticleClick = viewModel::openArticle,
                        onBookmarkClick = viewModel::toggleBookmark,
                        onWatchAllShorts = { currentTab = NavTab.SHORTS },
                        onShortClick = { currentTab = NavTab.SHORTS },
                        onRefresh = viewModel::refreshFeed,
                        onLoadMore = viewModel::loadMoreArticles
                    )
                }
                NavTab.SHORTS -> {
                    // Refresh here calls loadShorts, the same action the top bar triggers on this
                    // tab.
                    ShortsScreen(
                        shorts = shorts,
                        isLoading = isShortsLoading,
                        onRefresh = { viewModel.loadShorts() }
                    )
                }
                NavTab.REGIONAL -> {
                    RegionalScreen(
                        state = regionState,
                        onSelectRegion = viewModel::selectRegion,
                        onArticleClick = viewModel::openArticle,
                        onBookmarkClick = viewModel::toggleBookmark
                    )
                }
                NavTab.SAVED -> {
                    SavedScreen(
                        bookmarks = bookmarks,
                        history = history,
                        onOpenArticle = viewModel::openArticle,
                        onBookmarkClick = viewModel::toggleBookmark,
                        onClearHistory = viewModel::clearHistory
                    )
                }
                NavTab.SETTINGS -> {
                    // Unlike the top bar's lambda, this passes toggleDarkTheme directly, so the
                    // settings screen supplies the new value itself.
                    SettingsScreen(
                        isDarkTheme = isDarkTheme,
                        onToggleDarkTheme = viewModel::toggleDarkTheme,
                        fontSizeScale = fontSizeScale,
                        onFontSizeChange = viewModel::setFontSizeScale,
                        currentUser = firebaseUser,
                        isSigningIn = isSigningIn,
                        authError = authError,
                        onSignIn = viewModel::signInWithGoogle,
                        onSignOut = viewModel::signOut,
                        notificationsEnabled = notificationsEnabled,
                        onNotificationToggle = viewModel::setNotificationsEnabled,
                        onSendTestNotification = viewModel::sendTestNotification,
                        appLanguage = appLanguage,
                        onLanguageChange = viewModel::setAppLanguage
                    )
                }
            }
        }
    }
}
