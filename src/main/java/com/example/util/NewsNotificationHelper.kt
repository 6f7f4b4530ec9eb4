/*
 * Handles new-post alerts: it creates the notification channel, keeps an on/off switch in private
 * preferences, posts a notification that reopens MainActivity on an article, and runs a coroutine
 * that polls for the newest post. Every notification targets CHANNEL_ID, so initChannel has to run
 * first for alerts to show on API 26 or later. The watcher reads the preferences switch on each
 * look, so turning alerts off or on takes effect at the next poll.
 */
package com.example.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.MainActivity
import com.example.R
import com.example.data.api.AkmNewsApiService
import com.example.data.local.AkmDatabase
import com.example.data.model.NewsArticle
import com.example.data.repository.NewsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * New post alerts: the notification channel, the alerts switch, posting an article's notification
 * and the watcher that looks for a newer latest post.
 */
object NewsNotificationHelper {
    const val CHANNEL_ID = "akm_new_posts"
    /**
     * 15 × 60 × 1000 = 900,000 ms, so there is one look every 15 minutes. The tests step the main
     * looper by exactly this span.
     */
    const val POLL_INTERVAL_MS = 15 * 60 * 1000L
    private const val PREFS_NAME = "akm_news_prefs"
    private const val KEY_ENABLED = "new_post_alerts"

    /**
     * Channels exist only from API 26 (O) on. Creating the channel again with the same id does not
     * add a second one, so calling this on every start is harmless.
     */
    fun initChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "नई ख़बरें", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "नई ख़बर प्रकाशित होने पर सूचना"
            }
            // getSystemService can return null; the safe call then skips creation without an
            // error.
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    /**
     * Defaults to true, so alerts stay on until the user turns them off.
     */
    fun isNotificationEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true)

    fun setNotificationEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_ENABLED, enabled).apply()
    }

    fun postNotification(context: Context, article: NewsArticle) {
        // CLEAR_TOP with SINGLE_TOP hands the OPEN_ARTICLE_ID extra to a running MainActivity
        // through onNewIntent instead of stacking a new one. NEW_TASK is needed because context
        // need not be an Activity.
        val intent = Intent(context, MainActivity::class.java)
            .putExtra("OPEN_ARTICLE_ID", article.id)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The request code is the article id's low 32 bits, so each article gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras if the same id comes again.
        val pendingIntent = PendingIntent.getActivity(
            context,
            article.id.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A blank title falls back to the category name.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_akm_logo)
            .setContentTitle(article.title.ifBlank { article.category })
            .setContentText(article.excerpt)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        try {
            // The notification id matches the request code, so posting the same article again
            // replaces its earlier notification.
            NotificationManagerCompat.from(context).notify(article.id.toInt(), notification)
        } catch (e: SecurityException) {
            // POST_NOTIFICATIONS was not granted; the alert is dropped.
        }
    }

    /**
     * Looks at the latest post every [POLL_INTERVAL_MS] while [scope] is active. The first look
     * only remembers the latest post; a different latest post afterwards is notified while alerts
     * are on.
     */
    fun startBackgroundPostWatcher(context: Context, scope: CoroutineScope, api: AkmNewsApiService) {
        val appContext = context.applicationContext
        scope.launch {
            val repository = NewsRepository(api, AkmDatabase.getDatabase(appContext).articleDao())
            // Stays null until the first successful look, which is what keeps that first look
            // silent.
            var lastSeenId: Long? = null
            while (isActive) {
                // Asks for one post from page 1. A failed fetch or an empty page gives null and
                // leaves lastSeenId as it was.
                val latest = repository.fetchLatestPosts(page = 1, perPage = 1).getOrNull()?.firstOrNull()
                if (latest != null) {
                    val seen = lastSeenId
                    // For example, if seen is 1025 and latest is 1026, a notification is posted;
                    // if latest is 1025 again, nothing is posted. The check is inequality, so a
                    // different lower id also notifies.
                    if (seen != null && latest.id != seen && isNotificationEnabled(appContext)) {
                        postNotification(appContext, latest)
                    }
                    // This is updated even while alerts are off, so posts that appeared during
                    // that time are not notified once alerts come back on.
                    lastSeenId = latest.id
                }
                delay(POLL_INTERVAL_MS)
            }
        }
    }
}
