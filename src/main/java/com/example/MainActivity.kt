package com.example

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.NewsViewModel

class MainActivity : ComponentActivity() {
    private val viewModel: NewsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            val userDarkThemePref by viewModel.isDarkTheme.collectAsStateWithLifecycle()
            val systemDark = isSystemInDarkTheme()
            // A null preference means the user has not chosen a theme, so the app follows the
            // system setting.
            val isDark = userDarkThemePref ?: systemDark

            // Runtime notification permission launcher (Android 13 / API 33+); the result is ignored
            val notificationPermissionLauncher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.RequestPermission(),
                onResult = { }
            )

            // Keyed on Unit, this runs once when the composition starts, so the launch intent is
            // handled once per activity instance.
            LaunchedEffect(Unit) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
                // Handle incoming link
                handleDeepLinkIntent(intent)
            }

            MyApplicationTheme(darkTheme = isDark, dynamicColor = false) {
                // Toggling stores the opposite of the theme now shown, so the first toggle
                // replaces following the system with an explicit choice.
                AkmNewsApp(
                    viewModel = viewModel,
                    isDarkTheme = isDark,
                    onToggleTheme = { viewModel.toggleDarkTheme(!isDark) }
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent keeps the activity's intent in step with the latest link, so
        // later reads of intent see it too.
        setIntent(intent)
        handleDeepLinkIntent(intent)
    }

    private fun handleDeepLinkIntent(intent: Intent?) {
        if (intent == null) return
        val data = intent.data
        if (data != null) {
            viewModel.handleDeepLink(data)
        }

        // Also handle if called with an article ID extra
        val openArticleId = intent.getLongExtra("OPEN_ARTICLE_ID", -1L)
        // The value -1 means the extra is absent, so an article whose id is -1 can never be opened
        // this way.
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
