package com.example

import androidx.lifecycle.ViewModelProvider
import com.example.data.local.AkmDatabase
import com.example.stubs.StandInServer
import com.google.firebase.auth.FirebaseAuth
import org.junit.rules.ExternalResource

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
