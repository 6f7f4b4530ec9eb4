/*
 * Signs the user in to Firebase with the ID token of the Google account last signed in on the
 * device, reports the current user and its changes as a flow, and signs out. Sign-in reuses an
 * account that is already signed in and does not start a Google account picker.
 */
package com.example.data.auth

import android.app.Activity
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/**
 * Google sign-in through Firebase Auth: the signed-in user, its changes, sign in and sign out.
 */
class AuthManager(context: Context) {
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()

    val currentUser: FirebaseUser?
        get() = auth.currentUser

    /**
     * Each collector registers its own listener, and Firebase calls it on registration, so the
     * first value is the current user; when collection ends, awaitClose removes the listener.
     */
    val authStateFlow: Flow<FirebaseUser?> = callbackFlow {
        val listener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            trySend(firebaseAuth.currentUser)
        }
        auth.addAuthStateListener(listener)
        awaitClose { auth.removeAuthStateListener(listener) }
    }

    /**
     * A missing account, token or user becomes a failed Result instead of a thrown exception.
     */
    suspend fun signInWithGoogle(activity: Activity): Result<FirebaseUser> = runCatching {
        val account = GoogleSignIn.getLastSignedInAccount(activity)
            ?: error("कोई Google खाता नहीं मिला (No Google account on this device)")
        val idToken = account.idToken ?: error("Google टोकन नहीं मिला (No Google ID token)")
        val result = auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await()
        result.user ?: error("साइन इन विफल (Sign-in failed)")
    }

    fun signOut() {
        auth.signOut()
    }
}
