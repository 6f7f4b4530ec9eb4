/*
 * Checks the shorts list in two ways. ShortsTest launches MainActivity with the StandInServer
 * running and waits for the view model's list to start with the server's shorts. It then checks
 * order, uniqueness and count, and taps through the shorts grid to one card and its watch button.
 * ShortsScraperTest serves a hand-built page from its own local HttpServer to
 * YouTubeShortsRepository. It checks which entries the repository keeps, which id and title it
 * picks for each, and that the default list follows the live entries.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.YouTubeShort
import com.example.data.repository.YouTubeShortsRepository
import com.example.ui.viewmodel.NewsViewModel
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ShortsTest {
    /**
     * Order 0 is the outer rule, so the server is running and the JVM properties are set before
     * MainActivity launches, and the server is stopped only after the activity closes.
     */
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun shortsTabListsLiveThenDefaultsAndWatchOpensTheTappedShort() {
        val vm = ViewModelProvider(rule.activity)[NewsViewModel::class.java]
        rule.waitUntilState(10_000) { vm.shorts.value.firstOrNull()?.videoId == "StandIn0001" }
        val ids = vm.shorts.value.map { it.videoId }
        // Live shorts lead the list and the defaults follow, with no id twice; index 2, a live
        // entry, must carry its live title.
        assertEquals(listOf("StandIn0001", "StandIn0002", "14fZhY7FcdU", "StandIn0004", "jMcGJoCjJ3w", "dlgp3joQr5o"), ids.take(6))
        assertEquals(ids.distinct(), ids)
        assertEquals(22, ids.size)
        assertEquals("Imran Pratapgarhi 3/10 (live copy) #shorts", vm.shorts.value[2].title)
        rule.onNodeWithTag("nav_item_shorts").performClick()
        val tags = rule.onNodeWithTag("shorts_grid").onChildren().fetchSemanticsNodes()
            .map { it.config.getOrNull(SemanticsProperties.TestTag) }
        assertEquals(ids.take(4).map { "short_card_$it" }, tags.take(4))
        // Index 21 is the last of the 22 shorts and is scrolled into view before it is tapped.
        rule.onNodeWithTag("shorts_grid").performScrollToIndex(21)
        rule.onNodeWithTag("short_card_Hs2hZpViDlU").performClick()
        rule.onNodeWithText("Navjot singh siddhu on modi ji #shorts #shortsvideo #youtubeshorts").assertIsDisplayed()
        rule.onNodeWithTag("watch_on_youtube_Hs2hZpViDlU").assertIsDisplayed().performClick()
        // Robolectric records started activities instead of launching them; the watch button must
        // have asked for a plain ACTION_VIEW of the short's URL.
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://www.youtube.com/shorts/Hs2hZpViDlU", started.dataString)
    }
}

@RunWith(AndroidJUnit4::class)
class ShortsScraperTest {
    private fun scrape(page: String): List<YouTubeShort> {
        // Port 0 lets the system pick a free port, and the port actually used is read back from
        // address below.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex ->
            val b = page.toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        s.start()
        System.setProperty("akm.shorts.url", "http://127.0.0.1:${s.address.port}/shorts")
        try {
            return runBlocking { YouTubeShortsRepository().getShorts() }
        } finally {
            s.stop(0)
            System.clearProperty("akm.shorts.url")
        }
    }

    private fun lockup(entity: String, tap: String?, title: String) =
        """{"shortsLockupViewModel":{"entityId":"shorts-shelf-item-$entity","accessibilityText":"a11y $entity",""" +
            (tap?.let { """"onTap":{"innertubeCommand":{"reelWatchEndpoint":{"videoId":"$it"}}},""" } ?: "") +
            """"overlayMetadata":{"primaryText":{"content":"$title"},"secondaryText":{"content":"5 views"}}}}"""

    /**
     * The entity "short" is too short to keep. EntityOnly1 has a 13-character tap id, and because
     * the tap id is preferred, the entry is dropped rather than falling back to its 11-character
     * entity id. An empty title falls back to the accessibility text. The 19 defaults come after
     * the two kept entries, and a page without ytInitialData yields only those defaults.
     */
    @Test fun keepsElevenCharIdsPrefersTapIdAndFallsBackToA11yTitle() {
        val data = listOf(
            lockup("short", null, "Short id"), lockup("EntityOnly1", "TooLongId1234", "Long id"),
            lockup("EntityId001", "TapVideo001", "Tap wins"), lockup("NoTitle0001", null, "")
        ).joinToString(",", """{"a":{"b":[""", "]}}")
        val live = scrape("<html><script>var ytInitialData = $data;</script></html>")
        assertEquals(listOf("TapVideo001" to "Tap wins", "NoTitle0001" to "a11y NoTitle0001"),
            live.take(2).map { it.videoId to it.title })
        val defaults = live.drop(2)
        assertEquals(listOf(19, "jMcGJoCjJ3w"), listOf(defaults.size, defaults[0].videoId))
        assertEquals(defaults, scrape("<html><script>var ytOtherData = $data;</script></html>"))
    }
}
