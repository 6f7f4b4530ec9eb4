/*
 * Draws a search page from a SearchUiState: a top row with a back button, a single-line query
 * field and a search button, and below it one body. That body is a spinner, an error, a no-results
 * message or the result cards. The query lives in state the caller owns, so each keystroke goes
 * out through onQueryChange and the field shows only what comes back. Both the keyboard's search
 * key and the search button send the current state.query to onSearch. The back button and the
 * system back gesture both call onClose.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.NewsArticle
import com.example.ui.components.ArticleCard
import com.example.ui.theme.AkmRedPrimary
import com.example.ui.viewmodel.SearchUiState

/**
 * Search overlay: typing only updates the query; the keyboard's search action and the search
 * button run the search.
 */
@Composable
fun SearchScreen(
    state: SearchUiState,
    onQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    onOpenArticle: (NewsArticle) -> Unit,
    onBookmarkClick: (NewsArticle) -> Unit,
    onClose: () -> Unit
) {
    // While this screen is composed, system back is caught here and routed to onClose instead of
    // reaching outer back handlers.
    BackHandler(onBack = onClose)

    // The Scaffold's inner padding is applied to the whole column so the top row and results stay
    // clear of the system bars.
    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onClose) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "पीछे जाएं (Back)",
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
                // The field is controlled: its text is state.query, so if the caller does not
                // store the value from onQueryChange, typing leaves the field unchanged.
                OutlinedTextField(
                    value = state.query,
                    onValueChange = onQueryChange,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("search_field"),
                    placeholder = { Text("ख़बरें खोजें...") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onSearch(state.query) }),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = AkmRedPrimary,
                        cursorColor = AkmRedPrimary
                    )
                )
                // The button reads state.query at tap time, the same value the keyboard action
                // sends; an empty or blank query is passed on unchecked.
                IconButton(onClick = { onSearch(state.query) }) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = "खोजें (Search)",
                        tint = AkmRedPrimary
                    )
                }
            }

            when {
                // Branches are tried in order, so a running search hides any error or results; for
                // example, isSearching true with error set still shows only the spinner.
                state.isSearching -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("search_progress"),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = AkmRedPrimary)
                    }
                }
                // An error is shown only when no search is running, and it replaces the results
                // list entirely.
                state.error != null -> {
                    Text(
                        text = state.error,
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp)
                    )
                }
                // hasSearched separates an empty result from no search yet: with hasSearched false
                // and no results, the else branch draws an empty list, so nothing appears below
                // the search row.
                state.hasSearched && state.results.isEmpty() -> {
                    Text(
                        text = "कोई परिणाम नहीं मिला",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp)
                    )
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("search_results_list"),
                        contentPadding = PaddingValues(vertical = 6.dp)
                    ) {
                        // Items carry no key, so rows are identified by position and a new result
                        // set reuses per-row state by index.
                        items(state.results) { article ->
                            ArticleCard(
                                article = article,
                                onClick = { onOpenArticle(article) },
                                onBookmarkClick = { onBookmarkClick(article) }
                            )
                        }
                    }
                }
            }
        }
    }
}
