// A plain offline stand-in of the Firebase Auth / Google sign-in API for this project, not the real service.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One per process, in memory. A Google credential's ID token is the stand-in's token from
 * GoogleSignIn: the account's e-mail. Listeners hear of adding, sign-in and sign-out.
 */
class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    @Volatile
    var currentUser: FirebaseUser? = null
        private set
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val email = credential.idToken?.takeIf { it.isNotBlank() }
            ?: return Task(null, IllegalArgumentException("Invalid Google ID token"))
        val user = FirebaseUser(Integer.toHexString(email.hashCode()), email, email.substringBefore('@'))
        currentUser = user
        listeners.forEach { it.onAuthStateChanged(this) }
        return Task(AuthResult(user), null)
    }

    fun signOut() {
        currentUser = null
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    companion object {
        private val INSTANCE by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = INSTANCE
    }
}

class AuthResult(val user: FirebaseUser?)
