// A plain offline stand-in of the Firebase Auth / Google sign-in API for this project, not the real service.
package com.google.android.gms.auth.api.signin

import android.accounts.AccountManager
import android.content.Context

class GoogleSignInAccount(val email: String?, val displayName: String?, val idToken: String?)

/** The device's first Google account counts as signed in; its ID token is its name (an e-mail). */
object GoogleSignIn {
    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? =
        AccountManager.get(context).getAccountsByType("com.google").firstOrNull()?.let {
            GoogleSignInAccount(it.name, it.name.substringBefore('@'), it.name)
        }
}
