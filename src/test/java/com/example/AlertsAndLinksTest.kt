/*
 * Robolectric tests of the new-post alerts, the tap on an alert, reading an article aloud, and
 * opening a post from a VIEW link. Each test drives MainActivity over the posts served by
 * StandInRule. Notifications are read from the shadow NotificationManager. The watcher's 15-minute
 * loop is stepped by idling the shadow main looper. TextToSpeech is reached by pulling the private
 * tts field out of the view model's TtsHelper.
 */
package com.example

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.example.ui.viewmodel.NewsViewModel
import com.example.util.TtsHelper
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The title of post 1025, used by both the alert check and the read-aloud check.
 */
private const val TITLE = "झारखंड विधानसभा का शीतकालीन सत्र आज से शुरू"

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class AlertsAndLinksTest {
    /**
     * Order 0 brings the server up before the compose rule launches MainActivity.
     */
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so each read uses the current activity's NotificationManager shadow.
     */
    private val nm get() = shadowOf(rule.activity.getSystemService(NotificationManager::class.java))
    private fun titles() = nm.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }
    /**
     * Waits up to 10 s for feed articles, so each test starts from a loaded home screen.
     */
    private fun loadedVm() = ViewModelProvider(rule.activity)[NewsViewModel::class.java]
        .also { vm -> rule.waitUntilState(10_000) { vm.feedState.value.articles.isNotEmpty() } }

    /** The watcher has looked once its next look (15 minutes on) waits on the main looper. */
    private fun awaitLook() {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            looper.idle()
            // The watcher's delay schedules its next wake-up 900,000 ms ahead. A task more than
            // 600,000 ms out therefore shows that the look is done and the loop is waiting. 200
            // tries of 50 ms give the fetch about 10 s.
            if (looper.lastScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() > 600_000) return
            Thread.sleep(50)
        }
        fail("the watcher did not look")
    }

    private fun nextLook() {
        // Moves the clock past POLL_INTERVAL_MS so the delay ends, then waits for that next look
        // to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        awaitLook()
    }

    @Test fun testAlertNamesFirstArticleAndItsTapOpensIt() {
        val vm = loadedVm()
        rule.onNodeWithTag("nav_item_settings").performClick()
        rule.onNodeWithTag("test_alert_button").performScrollTo().performClick()
        // single() also asserts that exactly one notification was posted.
        val n = nm.allNotifications.single()
        assertEquals(TITLE, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // savedIntent is the intent wrapped by the PendingIntent, carrying OPEN_ARTICLE_ID.
        val intent = shadowOf(n.contentIntent).savedIntent
        rule.activityRule.scenario.onActivity {
            val start = it.intent
            // Delivers the intent through onNewIntent to the running activity, as a tap would with
            // SINGLE_TOP.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent)
            it.intent = start // ActivityScenario finds its activity by the intent it started it with
        }
        rule.waitUntil(5_000) { vm.selectedArticle.value?.id == 1025L }
        rule.onNodeWithTag("article_detail").assertExists()
    }

    @Test fun watcherAlertsNewLatestPostOnlyWhileAlertsAreOn() {
        rule.onNodeWithTag("nav_item_settings").performClick()
        // The first look only records the latest post, so nothing has been posted before the first
        // publish.
        awaitLook()
        standIn.server.publish("पहली नई ख़बर")
        nextLook()
        assertEquals(listOf("पहली नई ख़बर"), titles())
        // With alerts off, the second post is still recorded but not notified, so the titles stay
        // at one.
        rule.onNodeWithTag("alerts_switch").performScrollTo().performClick()
        standIn.server.publish("दूसरी नई ख़बर")
        nextLook()
        assertEquals(listOf("पहली नई ख़बर"), titles())
    }

    @Test fun listenSpeaksArticleAndStopOrCloseStopsIt() {
        val vm = loadedVm()
        rule.onNodeWithTag("home_feed_list").performScrollToNode(hasTestTag("article_card_1025"))
        rule.onNodeWithTag("article_card_1025").performClick()
        val tts = TtsHelper::class.java.getDeclaredField("tts").apply { isAccessible = true }.get(vm.ttsHelper) as TextToSpeech
        val s = shadowOf(tts)
        // Calls onInit with SUCCESS so TtsHelper becomes ready before listening starts.
        s.onInitListener.onInit(TextToSpeech.SUCCESS)
        tts.setOnUtteranceProgressListener(null) // the engine is still reading: no onDone
        val listen = rule.onNodeWithTag("listen_button")
        listen.performScrollTo().assertTextContains("ख़बर सुनें").performClick()
        // speak joins the title and the text with ". ", so the spoken text begins with TITLE
        // followed by that separator.
        assertTrue(s.lastSpokenText.startsWith("$TITLE. ") && "विपक्ष ने बेरोज़गारी" in s.lastSpokenText)
        listen.assertTextContains("ऑडियो रोकें").performClick()
        assertTrue(s.isStopped)
        listen.assertTextContains("ख़बर सुनें").performClick()
        // A second tap speaks again, which clears the shadow's stopped state.
        assertFalse(s.isStopped)
        // Closing the article must both stop speech and clear the selected article.
        rule.onNodeWithContentDescription("बंद करें (Close)").performClick()
        assertTrue(s.isStopped)
        assertNull(vm.selectedArticle.value)
    }
}

@RunWith(AndroidJUnit4::class)
class LinkStartTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test fun viewLinkOpensTheNamedPost() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // The link's last path segment is the slug the app has to resolve to post 1013.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/state-election-result/"))
        ActivityScenario.launch<MainActivity>(link.setClass(ctx, MainActivity::class.java)).use {
            rule.waitUntil(10_000) { rule.onAllNodesWithTag("article_detail").fetchSemanticsNodes().isNotEmpty() }
            it.onActivity { a -> assertEquals(1013L, ViewModelProvider(a)[NewsViewModel::class.java].selectedArticle.value?.id) }
            rule.onNodeWithText("राज्य चुनाव के नतीजे घोषित").assertExists()
        }
    }
}
