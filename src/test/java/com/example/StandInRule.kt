package com.example

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import com.example.data.local.AkmDatabase
import com.example.stubs.StandInServer
import com.google.firebase.auth.FirebaseAuth
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in server (which points the app's settings at it) before the app starts, and
 * drops the process-wide singletons that would otherwise outlive one test's Android environment.
 */
class StandInRule : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandInServer().start()
    }

    override fun after() {
        server.stop()
        AkmDatabase::class.java.getDeclaredField("INSTANCE").apply {
            isAccessible = true
            (get(null) as AkmDatabase?)?.close()
            set(null, null)
        }
        FirebaseAuth.getInstance().signOut()
        // AndroidViewModelFactory keeps the first Application it saw, which would hand this test's
        // application to the next test's view models.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply {
            isAccessible = true
            set(null, null)
        }
    }
}

/**
 * Waits for state that other threads hand to the main looper (network and database results):
 * waitUntil alone never runs what they post there, so each look idles the looper first.
 */
fun ComposeTestRule.waitUntilState(timeoutMillis: Long, condition: () -> Boolean) =
    waitUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idle(); condition() }
