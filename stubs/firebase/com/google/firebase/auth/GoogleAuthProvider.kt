// A plain offline stand-in of the Firebase Auth / Google sign-in API for this project, not the real service.
package com.google.firebase.auth

/** A credential for [FirebaseAuth.signInWithCredential]. */
class AuthCredential internal constructor(internal val idToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
