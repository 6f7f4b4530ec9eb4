/*
 * Walks MainActivity through home, article detail, categories, search, bookmarks, history,
 * regions, theme, language and the About rows. Each test checks the nodes on screen, found by test
 * tag, text or content description, and the NewsViewModel state behind them. Small helpers wait up
 * to 10 s for a tag count or a text, click by tag or description, and capture the Intent of the
 * next activity started. restart() imitates losing the process to show that choices survive.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.espresso.Espresso
import com.example.ui.viewmodel.NewsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The screens as a user reaches them: MainActivity against the WordPress stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppScreensTest {
    /**
     * Order 0 starts StandInRule's server before MainActivity launches.
     */
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Looked up on every call, because restart() replaces the view model.
     */
    private fun vm() = ViewModelProvider(rule.activity)[NewsViewModel::class.java]
    private fun count(tag: String) = rule.onAllNodesWithTag(tag).fetchSemanticsNodes().size
    /**
     * Waits for exactly n matching nodes, so n = 0 waits for a tag to disappear and n = 2 for an
     * article shown in two lists.
     */
    private fun waitTag(tag: String, n: Int = 1) = rule.waitUntil(10_000) { count(tag) == n }
    private fun waitText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Scrolls first, so rows below the fold can be clicked.
     */
    private fun click(tag: String) = rule.onNodeWithTag(tag).performScrollTo().performClick()
    private fun tab(name: String) = rule.onNodeWithTag("nav_item_$name").performClick()
    private fun openCard(id: Int) { waitTag("article_card_$id"); rule.onNodeWithTag("article_card_$id").performClick() }
    private fun desc(d: String) = rule.onNodeWithContentDescription(d).performClick()

    /** A restart: the view model is lost with the process, so the new one reads the preferences. */
    private fun restart() {
        // Without clearing the store, recreate() would hand back the same view model, and the
        // later checks would pass without reading preferences.
        rule.activity.viewModelStore.clear()
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    @Test
    fun opensArticleFromHomeAndBackReturns() {
        openCard(1025)
        listOf(
            "झारखंड विधानसभा का शीतकालीन सत्र आज से शुरू", "राहुल वर्मा",
            "झारखंड विधानसभा का शीतकालीन सत्र आज से शुरू हो गया। सत्र पाँच दिन चलेगा।",
            "सरकार इस सत्र में अनुपूरक बजट और तीन नए विधेयक पेश करेगी।",
            "विपक्ष ने बेरोज़गारी और कानून-व्यवस्था पर सरकार को घेरने की तैयारी की है।"
        ).forEach { rule.onNodeWithText(it).assertExists() }
        desc("अक्षर बड़ा करें")
        // One tap on the enlarge button must give exactly 1.1.
        assertEquals(1.1f, vm().fontSizeScale.value)
        // Share starts a chooser whose EXTRA_INTENT is a SEND intent with the post's link at the
        // end of its text.
        launched { desc("साझा करें (Share)") }.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.run {
            assertEquals(Intent.ACTION_SEND, action)
            assertTrue(getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://portal.example/jharkhand-assembly-winter-session/"))
        }
        // Back from the detail returns to the home feed, and no detail node remains.
        Espresso.pressBack()
        waitTag("article_card_1025")
        rule.onNodeWithTag("article_detail").assertDoesNotExist()
    }

    @Test
    fun categoriesOverlayPicksCategoryForHome() {
        waitTag("article_card_1025")
        desc("श्रेणियां (Categories)")
        waitTag("category_grid_4")
        // Back closes the overlay; it is then opened again for the pick.
        Espresso.pressBack()
        waitTag("category_grid_4", 0)
        desc("श्रेणियां (Categories)")
        waitTag("category_grid_4")
        // Picking category 4 closes the overlay, filters home to its posts (1021 shown, 1025 gone)
        // and selects its chip.
        rule.onNodeWithTag("category_grid_4").performClick()
        waitTag("article_card_1021")
        rule.onNodeWithTag("category_grid_4").assertDoesNotExist()
        rule.onNodeWithTag("article_card_1025").assertDoesNotExist()
        rule.onNodeWithTag("category_chip_4").assertIsSelected()
    }

    @Test
    fun searchFindsArticlesAndShowsEmptyMessage() {
        desc("खोजें (Search)")
        rule.onNodeWithTag("search_field").performTextInput("रांची")
        rule.onNodeWithTag("search_field").performImeAction()
        // The search should return 1024 and 1016 but not 1025.
        waitTag("article_card_1024")
        rule.onNodeWithTag("article_card_1016").assertExists()
        rule.onNodeWithTag("article_card_1025").assertDoesNotExist()
        // A query with no hits shows the empty-result message. Back then leaves search for the
        // home feed.
        rule.onNodeWithTag("search_field").performTextReplacement("कोईमेलनहीं")
        rule.onNodeWithTag("search_field").performImeAction()
        waitText("कोई परिणाम नहीं मिला")
        Espresso.pressBack()
        waitTag("home_feed_list")
    }

    @Test
    fun bookmarkShowsInSavedAndTogglesOut() {
        waitTag("bookmark_1025")
        // Bookmarks from the home card; toggling again in Saved removes the card and shows the
        // empty message.
        rule.onNodeWithTag("bookmark_1025").performClick()
        tab("saved")
        waitTag("article_card_1025")
        rule.onNodeWithTag("bookmark_1025").performClick()
        waitText("कोई सहेजा गया लेख नहीं")
        rule.onNodeWithTag("article_card_1025").assertDoesNotExist()
    }

    @Test
    fun readArticleGoesToHistoryAndClearingKeepsBookmark() {
        openCard(1025)
        desc("बुकमार्क (Bookmark)")
        // The bookmark is written asynchronously, so the test waits on selectedArticle before
        // closing.
        rule.waitUntilState(10_000) { vm().selectedArticle.value?.isBookmarked == true }
        desc("बंद करें (Close)")
        tab("saved")
        // Two cards share this tag: one in history after reading and one in bookmarks. Clearing
        // history leaves one card, and the bookmark list stays non-empty.
        waitTag("article_card_1025", 2)
        click("clear_history_button")
        waitText("कोई हालिया इतिहास नहीं")
        waitTag("article_card_1025", 1)
        rule.onNodeWithText("कोई सहेजा गया लेख नहीं").assertDoesNotExist()
    }

    @Test
    fun regionChipShowsItsNewsAndBackGoesHome() {
        tab("regional")
        waitTag("article_card_1025")
        // A region chip filters to that region's posts (1024 and 1016, not 1025) and shows as
        // selected.
        click("region_chip_रांची")
        waitTag("article_card_1024")
        rule.onNodeWithTag("article_card_1016").assertExists()
        rule.onNodeWithTag("article_card_1025").assertDoesNotExist()
        rule.onNodeWithTag("region_chip_रांची").assertIsSelected()
        Espresso.pressBack()
        waitTag("home_feed_list")
    }

    @Test
    fun themeToggleIsKeptOverRestart() {
        // Starts null, meaning no saved choice; the toggle then stores true, which must survive
        // the restart.
        assertEquals(null, vm().isDarkTheme.value)
        desc("थीम बदलें (Toggle theme)")
        rule.waitForIdle()
        assertEquals(true, vm().isDarkTheme.value)
        restart()
        assertEquals(true, vm().isDarkTheme.value)
        tab("settings")
        // The settings switch shows the saved value, and switching it off stores false.
        rule.onNodeWithTag("dark_theme_switch").assertIsOn().performClick()
        rule.onNodeWithTag("dark_theme_switch").assertIsOff()
        assertEquals(false, vm().isDarkTheme.value)
    }

    @Test
    fun englishRelabelsBottomBarAndSettingsAndIsKept() {
        tab("settings")
        // English relabels the bottom bar and the settings sections and removes the Hindi home
        // label. After restart() the English bar is still there.
        click("language_chip_en")
        val bar = { listOf("Home", "Shorts", "Saved", "Settings").forEach {
            rule.onNodeWithTag("nav_item_${it.lowercase()}").assert(hasText(it)) } }
        bar()
        rule.onNodeWithText("Reading & Display").assertExists()
        rule.onNodeWithText("About & Contact").assertExists()
        rule.onNodeWithText("होम").assertDoesNotExist()
        restart()
        bar()
    }

    @Test
    fun aboutRowsFireTheirIntents() {
        tab("settings")
        // The app version row is expected to read 1.0.
        rule.onNodeWithText("1.0").assertExists()
        val a = rule.activity
        // Email sends SENDTO to mailto plus the contact_email resource, the website row opens VIEW
        // on website_url, and share sends a chooser whose text contains app_share_url.
        launched { click("about_email") }.run {
            assertEquals(Intent.ACTION_SENDTO, action)
            assertEquals("mailto:" + a.getString(R.string.contact_email), data.toString())
        }
        launched { click("about_website") }.run {
            assertEquals(Intent.ACTION_VIEW, action)
            assertEquals(a.getString(R.string.website_url), data.toString())
        }
        launched { click("about_share") }.run {
            assertEquals(Intent.ACTION_CHOOSER, action)
            val send = getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(a.getString(R.string.app_share_url)))
        }
    }

    private fun launched(action: () -> Unit): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains starts already recorded, so the returned Intent is the one caused by action.
        while (app.nextStartedActivity != null) Unit
        action()
        return app.nextStartedActivity
    }
}
